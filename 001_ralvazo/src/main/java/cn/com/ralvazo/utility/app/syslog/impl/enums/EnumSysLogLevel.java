/*
 * Severity levels for package entries; config files match these names ignoring case.
 */
package cn.com.ralvazo.utility.app.syslog.impl.enums;

public enum EnumSysLogLevel {
	debug, info, warn, error, fatal;
}
