package cn.com.ralvazo.utility.app.filter.api.enums;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
 * 匹配模式
 */
@Author(author="chen ming")
public enum EnumMatchPattern {
	/**
	 * 请求页面地址 equals pageName
	 */
	equals,
	/**
	 * 请求页面地址 contains pageName
	 */
	contains
}
