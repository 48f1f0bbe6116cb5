/*
 * Handler contract: takes one MessageVo and returns an untyped result object.
 */
package cn.com.ralvazo.utility.app.msg_bus;

public interface IMessageBus {
	Object onMessage(MessageVo vo);
}
