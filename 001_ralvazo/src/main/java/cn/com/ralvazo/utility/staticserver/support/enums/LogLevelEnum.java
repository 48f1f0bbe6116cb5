/*
 * Ranks the five log levels from DEBUG as 1 to FATAL as 5, exposed through getValue, and turns
 * configured level names back into constants.
 */
package cn.com.ralvazo.utility.staticserver.support.enums;

/**
 * 日志级别枚举类
 */
public enum LogLevelEnum {
	/** 调试级别 */
	DEBUG(1),
	/** 信息级别 */
	INFO(2),
	/** 警告级别 */
	WARN(3),
	/** 错误级别 */
	ERROR(4),
	/** 中断级别 */
	FATAL(5);

	/** 对应枚举具体值 */
	private Integer value = null;

	private LogLevelEnum(Integer value) {
		this.value = value;
	}

	/** 当前枚举值 */
	public Integer getValue() {
		return this.value;
	}

	/**
	 * 类型解析
	 * 
	 * @param logLevel
	 * @return LogLevelEnum
	 */
	public static LogLevelEnum parse(String logLevel) {
		LogLevelEnum result = null;
		// Matching ignores case, so "warn" gives WARN; an unknown name gives null, and a null
		// argument throws NullPointerException at toUpperCase.
		if ("DEBUG".equals(logLevel.toUpperCase())) {
			result = LogLevelEnum.DEBUG;
		} else if ("INFO".equals(logLevel.toUpperCase())) {
			result = LogLevelEnum.INFO;
		} else if ("WARN".equals(logLevel.toUpperCase())) {
			result = LogLevelEnum.WARN;
		} else if ("ERROR".equals(logLevel.toUpperCase())) {
			result = LogLevelEnum.ERROR;
		} else if ("FATAL".equals(logLevel.toUpperCase())) {
			result = LogLevelEnum.FATAL;
		}
		return result;
	}
}
