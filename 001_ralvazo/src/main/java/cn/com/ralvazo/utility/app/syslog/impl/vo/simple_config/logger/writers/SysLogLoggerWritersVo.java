/*
 * Groups a logger's writers: a console flag, off by default, and a list of writer objects that
 * starts empty.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogLoggerWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SysLogLoggerWritersVo implements Serializable{
	private static final long serialVersionUID = 8404407687837640329L;
	
	private boolean enableConsole = false;		// 是否启用consolewriter

	private List<ISysLogLoggerWriter> writers  = new ArrayList<ISysLogLoggerWriter>();

	public boolean isEnableConsole() {
		return enableConsole;
	}
	public void setEnableConsole(boolean enableConsole) {
		this.enableConsole = enableConsole;
	}
	/**
	 * Returns the live list, so callers can add writers to it directly.
	 */
	public List<ISysLogLoggerWriter> getWriters() {
		return writers;
	}
	public void setWriters(List<ISysLogLoggerWriter> writers) {
		this.writers = writers;
	}
}
