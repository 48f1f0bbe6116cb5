/*
 * Helps topic-based subclasses build JMS endpoints on a session the caller supplies: a producer
 * for a named topic that takes its delivery mode from the base class, and a durable subscriber for
 * a named topic.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;

public abstract class ActiveMQTopicBase extends ActiveMQBase 
{
    public ActiveMQTopicBase(String brokerURL) {
        super(brokerURL);
    }

    public ActiveMQTopicBase(String username, String password, String brokerURL) 
    {
        super(username, password, brokerURL);
    }

    protected MessageProducer getTopicMessageProducer(Session session, String topicName) throws JMSException
    {
        Topic topic = session.createTopic(topicName);
        MessageProducer producer = session.createProducer(topic);
        producer.setDeliveryMode(getDeliveryMode());

        return producer;
    }

    /**
     * A fresh Topic is made from the name on each call, and name labels the durable subscription
     * on the broker.
     */
    protected MessageConsumer getDurableSubscriber(Session session, String topicName, String name) throws JMSException
    {
        MessageConsumer consumer = session.createDurableSubscriber(session.createTopic(topicName), name);

        return consumer;
    }
}
