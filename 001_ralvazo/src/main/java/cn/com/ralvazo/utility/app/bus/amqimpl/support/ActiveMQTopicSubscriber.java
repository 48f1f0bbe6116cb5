/*
 * Makes durable topic subscriptions under a fixed client ID and keeps a list of those that
 * succeeded so they can be rebuilt after the transport fails. Each constructor sets the client ID
 * and registers the transport listener on the base class. On a transport IOException the listener
 * closes the connection and retries once a second until a new connection is up. It then empties
 * the list and runs subMessage again for each saved entry.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import java.io.IOException;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.activemq.transport.TransportListener;

public class ActiveMQTopicSubscriber extends ActiveMQTopicBase 
{
    /** 记录订阅的消息，网络故障断线时重新订阅用*/
    public volatile Vector<SubMessageInfo> subMessageInfoList = new Vector<SubMessageInfo>();

    private TransportListener transportListener = new TransportListener(){

        public void onCommand(Object command) {
        }

        public void onException(IOException error) {

            ActiveMQTopicSubscriber.this.closeConnection();

            // The only way out of this loop is a successful reconnect, so the callback blocks the
            // thread that reported the error until the broker is reachable again.
            while (true) 
            {
                try 
                {
                    //重新连接
                    ActiveMQTopicSubscriber.this.getConnection();

                    if (!ActiveMQTopicSubscriber.this.isConnectionClosedOrFailed()) 
                    {
                        //拷贝subMessageInfoList一份，并清空subMessageInfoList
                        Object[] subMessageInfoArray = new Object[ActiveMQTopicSubscriber.this.subMessageInfoList.size()];
                        subMessageInfoList.copyInto(subMessageInfoArray);
                        // Clearing is needed because subMessage appends every successful
                        // subscription again; without it each entry would be listed twice after
                        // one reconnect.
                        ActiveMQTopicSubscriber.this.subMessageInfoList.clear();

                        //重新订阅
                        for (Object obj : subMessageInfoArray) 
                        {
                            SubMessageInfo subMessageInfo = (SubMessageInfo)obj;
                            if (!subMessage(subMessageInfo.getTopicName(), subMessageInfo.getName(), subMessageInfo.getListener()))
                            {
                                // subMessage records only successes, so a failed entry is put back
                                // by hand and is tried again on the next transport failure.
                                ActiveMQTopicSubscriber.this.subMessageInfoList.add(subMessageInfo);
                            }
                        }

                        break;
                    }
                } 
                catch (Exception e1) 
                {
                    e1.printStackTrace();
                }
                //失败，稍后重试
                try 
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void transportInterupted() {
        }

        public void transportResumed() {
        }
    };

    public ActiveMQTopicSubscriber(String brokerURL, String clientId) 
    {
        super(brokerURL);

        // The client ID is set before any subscription is made, since a JMS durable subscription
        // is identified by client ID together with subscription name.
        setClientID(clientId);
        setTransportListener(transportListener);
    }

    public ActiveMQTopicSubscriber(String username, String password, String brokerURL, String clientId) 
    {
        super(username, password, brokerURL);

        setClientID(clientId);
        setTransportListener(transportListener);
    }

    /**
     * The subscription is recorded only after the listener is set, so a subscribe that fails on its
     * first attempt is never replayed after a reconnect.
     */
    public boolean subMessage(String topicName, String name, MessageListener listener)
    {
        try 
        {
            Session session = super.getSession();
            MessageConsumer consumer = super.getDurableSubscriber(session, topicName, name);
            consumer.setMessageListener(listener);
            subMessageInfoList.add(new SubMessageInfo(topicName, name, listener));
            return true;
        } 
        catch (JMSException e) 
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds the three arguments of one successful subMessage call so the reconnect handler can
     * repeat it.
     */
    class SubMessageInfo
    {
        String topicName = null;
        String name = null;
        MessageListener listener = null;

        public SubMessageInfo(String topicName, String name, MessageListener listener) 
        {
            this.topicName = topicName;
            this.name = name;
            this.listener = listener;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public MessageListener getListener() {
            return listener;
        }

        public void setListener(MessageListener listener) {
            this.listener = listener;
        }
    }
}
