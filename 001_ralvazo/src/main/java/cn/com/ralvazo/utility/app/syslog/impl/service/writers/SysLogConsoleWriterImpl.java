/*
 * Prints each log string to standard output unchanged; init does nothing and the forceWrite flag
 * is ignored.
 */
package cn.com.ralvazo.utility.app.syslog.impl.service.writers;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriter;

import java.io.IOException;

public class SysLogConsoleWriterImpl implements ISysLogWriter {

	public SysLogConsoleWriterImpl() {}
	
	@Override
	public void init() {}

	@Override
	public void write(String log, boolean forceWrite) throws IOException {
		System.out.print(log);
	}
	
}
