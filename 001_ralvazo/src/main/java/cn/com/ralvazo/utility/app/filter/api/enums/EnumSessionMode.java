package cn.com.ralvazo.utility.app.filter.api.enums;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
 * 缓存模式
 */
@Author(author="chen ming")
public enum EnumSessionMode {
	/**
	 * 使用java本地内存
	 */
	cache,
	/**
	 * redis模式
	 */
	redis
}
