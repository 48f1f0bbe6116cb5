/*
 * Adds queue helpers to ActiveMQBase: a producer bound to a named queue that uses the configured
 * delivery mode, and a plain consumer for a given destination.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

/*
 *  消息队列模型描述及实现类
 */

public abstract class ActiveMQQueueBase extends ActiveMQBase {

	/**
	 * * 根据给定的 MQ服务的url创建连接工厂实例
	 * brokerURL MQ服务的url地址，内容类似于:tcp://localhost:61616
	 */
	public ActiveMQQueueBase(String brokerURL) {
		super(brokerURL);
	}

	/**
	 * 根据给定的 MQ服务的url以及指定的用户名，密码创建连接工厂实例
	 * @param username MQ服务的用户名
	 * @param password MQ服务的密码
	 * @param brokerURL MQ服务的url地址，内容类似于:tcp://localhost:61616
	 */
	public ActiveMQQueueBase(String username, String password, String brokerURL) {
		super(username, password, brokerURL);
	}

	/**
	 * 创建队列消息生产者。会根据给定的会话实例以及消息队列名称创建
	 */
	protected MessageProducer getQueueMessageProducer(Session session, String queueName) throws JMSException {
		MessageProducer producer = session.createProducer(getMessageQueue(session, queueName));
		// The delivery mode is read now, so a later setDeliveryMode does not change producers that
		// already exist.
		producer.setDeliveryMode(getDeliveryMode());
		return producer;
	}

	/**
	 * 创建基本的消息消费者。其实就是根据给定的会话实例以及消息目标创建一个最基本的消息消费者。
	 */
	protected MessageConsumer getConsumer(Session session, Destination destination) throws JMSException {
		// The consumer is returned to the caller, who is responsible for closing it.
		MessageConsumer consumer = session.createConsumer(destination);
		return consumer;
	}
}
