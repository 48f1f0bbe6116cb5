package cn.com.ralvazo.utility.app.bus.impl.enums;

/**
 * Lists the kinds of message the bus exchanges between client and server buses.
 */
public enum EnumBusMsgSendMode {
	/**
	 * 登录：向发送者总线注册
	 */
	login,
	/**
	 * 注册：向监听器总线注册
	 */
	register,
	/**
	 * 客户端总线向所有服务端总线广播消息
	 */
	broadcast,
	/**
	 * 客户端总线向某一个服务端总线p2p发送消息
	 */
	p2p,
	/**
	 * 成功发送后，持续等待服务端的回复
	 * 直到超时或者收到回复
	 */
	echo,
	/**
	 * 服务端回复客户端的消息
	 */
	reply,
	
	/**
	 * 客户端ping服务端，查询服务端的运行状态
	 */
	ping,
	/**
	 * 服务端返回给客户端的ping/pong信息，
	 * pong为服务端的运行状态信息
	 */
	pong
}
