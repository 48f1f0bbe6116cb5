/*
 * Callback contract receiving a message bus class and an untyped parameter.
 */
package cn.com.ralvazo.utility.app.msg_bus;

public interface IMessageBusCallBack {
	void afterOnMessage(Class msgBusClass,Object param);
}
