/*
 * Holds the system log settings as public static fields with defaults. The static block has
 * Beans.configUtil.setAllStaticFiledName overwrite them, and it only prints any failure.
 */
package cn.com.ralvazo.utility.app.syslog.config;

import cn.com.ralvazo.utility.Beans;

/**系统日志相关配置*/
public class ConfigSysLog {
	
	/**默认编码方式*/
	public static String ENCODER = "GBK";	
	/**日志配置文件xml的根节点*/
	public static String SYSLOG_CONFIG_XML_ROOT = "root";	
	/**日志配置文件名称*/
	public static String SYSLOG_CONFIG_FILENAME = "sys_log_config.xml";	
	/**日志文件生成的根目录*/
	public static String SYSLOG_ROOT_PATH = "";
	/**日志根目录占位符*/
	public static String SYSLOG_ROOT_PATH_REPLACE_NAME = "${log_root_path}";	
	/**路径配置中依赖配置文件的默认命名类型*/
	public static String SYSLOG_CONFIG_DATE_PATTERN = "yyyy-MM-dd";
	
	static{
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigSysLog.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes the current static values of this class to a file in a fixed local directory through
	 * saveToFileAllStaticFiledName.
	 */
	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigSysLog.class, "E:/work2014/eclipse/ralvazo-utility/src/test/resources");
	}
	
	
	

}
