/*
 * A logger's writer entry, with a name and an enable flag.
 */
package cn.com.ralvazo.utility.app.syslog.impl;

public interface ISysLogLoggerWriter {
	
	public boolean isEnable();

	public void setEnable(boolean enable);
	
	public String getName();

	public void setName(String name);

}
