/*
 * Ranks the four access-control flows from OPEN as 1 to FILE as 4, exposed through getValue, and
 * turns configured names back into constants.
 */
package cn.com.ralvazo.utility.staticserver.support.enums;

/**
 * 安全服务级别枚举定义
 */
public enum SecurityLevelEnum {
	/** 开放描述：完全无安全权限设置直接开发资源访问权限流程 */
	OPEN(1),
	/** 普通描述：默认即通过用户安全权限和IP黑白名单的访问权限流程 */
	STANDARD(2),
	/** 栏目描述：加入栏目级别的访问流量统计和访问权限控制的访问权限流程 */
	CHANNEL(3),
	/** 文件描述：加入资源级别的访问流量统计和访问权限控制的访问权限流程 */
	FILE(4);

	/** 对应枚举具体值 */
	private Integer value = null;

	private SecurityLevelEnum(Integer value) {
		this.value = value;
	}

	/** 当前枚举值 */
	public Integer getValue() {
		return this.value;
	}
	
	/**
	 * 类型解析
	 * @param logLevel
	 * @return SecurityLevelEnum
	 */
	public static SecurityLevelEnum parse(String logLevel) {
		SecurityLevelEnum result = null;
		// The parameter holds a security level name; matching ignores case, so "channel" gives
		// CHANNEL, an unknown name gives null, and null throws NullPointerException.
		if("OPEN".equals(logLevel.toUpperCase()))
			result = SecurityLevelEnum.OPEN;
		else if("STANDARD".equals(logLevel.toUpperCase()))
			result = SecurityLevelEnum.STANDARD;
		else if("CHANNEL".equals(logLevel.toUpperCase()))
			result = SecurityLevelEnum.CHANNEL;
		else if("FILE".equals(logLevel.toUpperCase()))
			result = SecurityLevelEnum.FILE;
		return result;
	}
}
