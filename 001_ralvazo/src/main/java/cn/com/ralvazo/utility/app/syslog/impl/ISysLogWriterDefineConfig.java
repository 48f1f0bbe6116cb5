/*
 * A named writer definition, stored and looked up by name.
 */
package cn.com.ralvazo.utility.app.syslog.impl;

/**日志写出配置。*/
public interface ISysLogWriterDefineConfig {
	
	public String getName();
	public void setName(String name);

}
