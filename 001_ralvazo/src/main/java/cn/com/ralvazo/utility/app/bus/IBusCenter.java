package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;

/**
 * 总线中心接口
 */
public interface IBusCenter {
	/**
	 * 初始化总线框架
	 */
	public void init(String progName,String progId) throws Exception;

	/**
	 * Shared run-time state: bus configuration and listener information.
	 */
	public BusRunInfoVo getBusRunInfo();

	/**
	 * 广播消息
	 * @param senderId 发送者id, 只在监听器中有效
	 * @param listenerIdMask 监听器id或掩码, 只在监听器中有效
	 * @param wrapType 消息解析器id
	 * @param data 需要发送的消息内容
	 * @return  SendResultVo 中一定有 messageId 你也可以用此 messageId 先接受了 Listener 返回的结果才去做一些事情
	 */
	public  SendResultVo broadcast(String busId, String senderId,
	                               String listenerIdMask, String wrapType, Object data)
			throws Exception;

	/**
	 * 给指定对象发送消息
	 * @param senderId 发送者id, 只在监听器中有效
	 * @param listenerId 监听器id, 只在监听器中有效
	 * @param wrapType 消息解析器id
	 * @param data 需要发送的消息内容
	 * @return  SendResultVo 中一定有 messageId 你也可以用此 messageId 先接受了 Listener 返回的结果才去做一些事情
	 */
	public SendResultVo send(String busId, String senderId,
	                                 String listenerId, String wrapType, Object data)
			throws Exception;

	/**
	 * 调用指定的listener，并等待返回结果
	 * @param senderId 发送者id, 只在监听器中有效
	 * @param listenerId 监听器id, 只在监听器中有效
	 * @param wrapType 消息解析器id
	 * @param data 需要发送的消息内容
	 * @return Listener 中返回的消息内容，没有返回则返回的是"";
	 */
	public Object echo(String busId, String senderId, String listenerId, String wrapType,
						   Object data, long timeout) throws Exception;
	/**
	 * Number of messages waiting on the given bus.
	 */
	int getQueueSize(String busId) ;
}
