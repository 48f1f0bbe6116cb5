/*
 * In-process bus contract: set up by message name; sends MessageVo, with optional callback.
 */
package cn.com.ralvazo.utility.app.msg_bus;

public interface IInnerMessageBusService {
	void init(String msgName);
	void sendMessage(MessageVo vo);
	void sendMessage(MessageVo vo,IMessageBusCallBack cb);
}
