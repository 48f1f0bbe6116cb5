package cn.com.ralvazo.utility.app.filter.api.enums;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
 * 校验模式
 */
@Author(author="chen ming")
public enum EnumCheckMode {
	/**
	 * 严格模式
	 */
	strict,
	/**
	 * 宽松模式
	 */
	easy,
	
}
