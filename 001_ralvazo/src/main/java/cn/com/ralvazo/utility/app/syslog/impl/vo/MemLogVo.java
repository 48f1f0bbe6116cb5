/*
 * Serializable pair of a sequence number and one log line. The empty constructor leaves id at 0
 * and log as null, and the other constructor sets both fields directly.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo;

import java.io.Serializable;

/**
 * 内存日志输出中的一条日志：顺序号及日志内容
 */
public class MemLogVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String log;

	public MemLogVo() {
	}

	public MemLogVo(long id, String log) {
		this.id = id;
		this.log = log;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
}
