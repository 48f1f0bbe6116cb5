/*
 * Pairs a package name prefix with a log level, defaulting to an empty name and the debug level.
 * The setters store values unchecked, so either field can be set to null.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo;

import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogLevel;

import java.io.Serializable;

/**
 * 旧版日志配置中的包配置：包名前缀及其日志级别
 */
public class SysLogPackageConfigVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String packageName = "";
	private EnumSysLogLevel level = EnumSysLogLevel.debug;

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public EnumSysLogLevel getLevel() {
		return level;
	}
	public void setLevel(EnumSysLogLevel level) {
		this.level = level;
	}
}
