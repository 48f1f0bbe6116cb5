package cn.com.ralvazo.utility.app.bus.impl.enums;

/**
 * 客户端某总线向服务端发送一个消息，
 * 服务端接收之后，返回给发送端的结果。
 * 注意：并非服务端处理的结果，只是表示
 * 服务端是否成功收到客户端发送过来的消息。
 */
public enum EnumBusSendResult {
	/**
	 * 客户端发送到服务端的消息成功(仅仅是服务端成功收到该消息)
	 */
	ok,
	/**
	 * 客户端发送到服务端的消息失败(仅仅是服务端未成功收到该消息)
	 */
	fail
}
