package cn.com.ralvazo.utility.app.filter.api.enums;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
 * 验证码生成模式
 */
@Author(author="chen ming")
public enum EnumSeedMode {
	/**
	 * 默认模式
	 */
	def,
	/**
	 * 简单模式
	 */
	easy,
	/**
	 * 严格模式
	 */
	strict,
	/**
	 * 以时间戳的模式生成种子
	 */
	time
}
