/*
 * Package prefix and minimum level for one logger. equals and hashCode use both fields, so a hash
 * set keeps one entry per pair of level and name.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger;

import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogLevel;

import java.io.Serializable;

/**
 * logger的包配置：包名前缀及其最低日志级别（放在LinkedHashSet中，按级别和包名判断重复）
 */
public class SysLogLoggerPackageVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private EnumSysLogLevel level = EnumSysLogLevel.debug;
	private String packageName = "";

	public EnumSysLogLevel getLevel() {
		return level;
	}
	public void setLevel(EnumSysLogLevel level) {
		this.level = level;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Enum hashCode is identity-based, so this hash is stable only within one running JVM and
		// can differ between runs.
		result = prime * result + ((level == null) ? 0 : level.hashCode());
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SysLogLoggerPackageVo other = (SysLogLoggerPackageVo) obj;
		// Comparing with != is enough because each enum constant is a single instance, and a null
		// level equals only another null level.
		if (level != other.level)
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		return true;
	}
}
