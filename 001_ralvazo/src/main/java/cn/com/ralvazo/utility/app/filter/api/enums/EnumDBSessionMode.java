/*
 * Chooses whether redis-mode session calls go straight to redis or through the bus.
 */
package cn.com.ralvazo.utility.app.filter.api.enums;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
 * 后台存储session方式
 * direct:直接调用redis相关方法获取session
 * bus:通过消息总线调用
 */
@Author(author="chen ming")
public enum EnumDBSessionMode {
	direct,
	bus
}
