/*
 * Pairs a logger configuration with the list of writer instances built for it; both start as fresh
 * defaults, so neither getter returns null unless a setter is given null.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriter;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 根据配置文件实例化的一些信息
 *
 */
public class SysLogRunInfoVo {
	
	private SysLogLoggerVo syslog = new SysLogLoggerVo();
	private List<ISysLogWriter> writers = new ArrayList<ISysLogWriter>();
	
	
	public SysLogLoggerVo getSyslog() {
		return syslog;
	}
	public void setSyslog(SysLogLoggerVo syslog) {
		this.syslog = syslog;
	}
	public List<ISysLogWriter> getWriters() {
		return writers;
	}
	public void setWriters(List<ISysLogWriter> writers) {
		this.writers = writers;
	}
}
