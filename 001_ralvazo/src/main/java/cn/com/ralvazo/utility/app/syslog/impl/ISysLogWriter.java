/*
 * A log output target. It gets one formatted entry per write call.
 */
package cn.com.ralvazo.utility.app.syslog.impl;

import java.io.IOException;

/**日志写入处理类*/
public interface ISysLogWriter {
	
	public void init();
	
	public void write(String log,boolean forceWrite) throws IOException;

}
