/*
 * Declares the logging hooks a bus calls at sender start-up, at receiver start-up, on each send,
 * on each echo reply and when a listener receives a message.
 */
package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusSenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.SenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

/**
 * 应用日志接口
 *
 */
public interface IBusLog {
	/**
	 * 应用程序启动本总线, 即总线已经准备好了可以发送消息
	 * @param busVo 总线信息
	 */
	public void logSenderInit(TGlobalBusVo busVo);

	/**
	 * 应用程序启动总线监听
	 * @param busVo 总线信息
	 */
	public void logReceiverInit(TGlobalBusVo busVo);

	/**
	 * Send logging is overloaded for three message shapes: a stored sender record, the amqimpl
	 * domain sender record, and the in-memory data package.
	 */
	public void logSendMsg(SenderInfoVo vo);
	public void logSendMsg(BusSenderInfoVo vo);

	public void logSendMsg(BusDataPackageVo busDataPackage);

	/**
	 * Echo-reply logging accepts the same three message shapes as logSendMsg.
	 */
	public void logReplyEchoMsg(SenderInfoVo vo);
	public void logReplyEchoMsg(BusSenderInfoVo vo);
	public void logReplyEchoMsg(BusDataPackageVo busDataPackage);

	
	/**
	 * 应用程序接收了总线中的一个消息
	 * @param listenerAppId 接收消息的应用程序Id
	 * @param listener 处理消息的监听器
	 * @param bus 总线信息
	 */
	public void logReceiverMsg(String listenerAppId, TGlobalBusListenerVo listener, TGlobalBusVo bus);
}
