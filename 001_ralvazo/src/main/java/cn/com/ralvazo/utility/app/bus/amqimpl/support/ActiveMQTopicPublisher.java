/*
 * Sends one serializable object as a JMS object message to a named topic through the session from
 * the base class, and reports the outcome as true or false instead of throwing.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class ActiveMQTopicPublisher extends ActiveMQTopicBase 
{
    public ActiveMQTopicPublisher(String brokerURL) {
        super(brokerURL);
    }

    public ActiveMQTopicPublisher(String username, String password, String brokerURL) 
    {
        super(username, password, brokerURL);
    }

    public boolean pubMessage(String topicName, Serializable message) 
    {
        try 
        {
            Session session = super.getSession();
            // A new producer is created on every call and is closed after the send.
            MessageProducer producer = getTopicMessageProducer(session, topicName);
            try {
                producer.send(super.createObjectMessage(session, message));
            } finally {
                producer.close();
            }

            return true;
        } 
        catch (JMSException e) 
        {
            // Any JMSException, from getting the session through closing the producer, is printed
            // here and becomes a false return.
            e.printStackTrace();
        }

        return false;
    }
}
