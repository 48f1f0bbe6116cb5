package cn.com.ralvazo.utility.app.bus.impl.enums;

/**
 * 监听器的消息处理之后，需要告诉总线，
 * 是继续派发给下一个监听器
 * 还是终止派发
 */
public enum EnumBusListenerResultState {
	/**
	 * 继续派发给下一个监听器
	 */
	deal_continue,
	/**
	 * 终止派发
	 */
	deal_break
}
