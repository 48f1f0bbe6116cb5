/*
 * Listens on queues through the shared default session and replies to a message's reply-to
 * destination. Each receiveMessage creates consumerCount consumers that forward to the given
 * listener, then records the queue and listener pair. When the transport reports an exception, the
 * listener closes the connection and retries every second until a connection is up. It then
 * re-registers each recorded pair and keeps in the list any pair that fails.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.transport.TransportListener;

/**
 * 
 *  ActiveMQ 队列消息接收
 */

public class ActiveMQQueueReceiver extends ActiveMQQueueBase {

	/**
	 * A record of the subscriptions that the transport listener replays after reconnecting.
	 */
	public volatile Vector<ReceiverMessageInfo> receiverMessageInfoList = new Vector<ReceiverMessageInfo>();
	
	/**
	 * Defaults to 1; the setter ignores values of 1 or less, so setConsumerCount(0) leaves 1,
	 * setConsumerCount(3) gives 3, and a raised count cannot be set back to 1.
	 */
	private int consumerCount = 1;		

	/**
	 * 根据给定的 MQ服务的url创建消息消费者队列。
	 */
	public ActiveMQQueueReceiver(String brokerURL) {
		super(brokerURL);
		// Field initializers run before this body, so transportListener is already set here, and
		// it is registered before any connection exists.
		setTransportListener(transportListener);
	}

	/**
	 * 根据给定的 MQ服务的url以及指定的用户名，密码创建消息消费者队列。
	 */
	public ActiveMQQueueReceiver(String username, String password, String brokerURL) {
		super(username, password, brokerURL);
		setTransportListener(transportListener);
	}


	/**
	 * 设置消息消费者的副本数。
	 */
	public void setConsumerCount(int consumerCount) {
		if (1 < consumerCount) {
			this.consumerCount = consumerCount;
		}
	}

	/**
	 * 监听指定名称的消息队列。其实就是对指定队列按副本数创建消息消费者实例，并记录下队列与监听器，
	 * 以便连接异常恢复后重新监听。
	 */
	public boolean receiveMessage(String queueName, final MessageListener listener) {
		try {
			for (int i = 0; i < consumerCount; i++) {
				// getSession returns the same default session on every pass, so all copies share
				// one session, and JMS delivers a session's messages one at a time.
				Session session = super.getSession();
				MessageConsumer consumer = super.getConsumer(session, getMessageQueue(session, queueName));
				consumer.setMessageListener(new MessageListener() {
					public void onMessage(Message message) {
						listener.onMessage(message);
					}
				});
			}
			// Recorded only after every consumer was created; if one fails midway, the consumers
			// already made remain but the pair is not recorded and false is returned.
			receiverMessageInfoList.add(new ReceiverMessageInfo(queueName, listener));
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 回复消息。其实就是向原消息指定的回复目标发送响应。
	 */
	public boolean replyMessage(Message msg, Serializable object) {
		try {
			Session session = super.getSession();
			ObjectMessage message = super.createObjectMessage(session, object);
			// The producer targets the destination the sender put in JMSReplyTo, and finally
			// closes it even when send fails.
			MessageProducer producer = session.createProducer(msg.getJMSReplyTo());
			try {
				producer.send(message);
			} finally {
				producer.close();
			}
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 连接异常时每秒重连一次，成功后重新注册所有监听
	private TransportListener transportListener = new TransportListener() {
		public void onCommand(Object command) {
		}

		public void onException(IOException error) {
			// Closing the connection also closes its sessions, so getSession later builds a fresh
			// session on the new connection.
			closeConnection();
			// Runs on the thread that reported the exception and has no retry limit.
			while (true) {
				try {
					getConnection();
					if (!isConnectionClosedOrFailed()) {
						// The list is copied and cleared first because receiveMessage records each
						// pair again on success; with two pairs where one fails, the success is
						// re-added by receiveMessage and the failure below, so the list holds two
						// again without duplicates.
						Object[] receiverMessageInfoArray = new Object[receiverMessageInfoList.size()];
						receiverMessageInfoList.copyInto(receiverMessageInfoArray);
						receiverMessageInfoList.clear();
						for (Object obj : receiverMessageInfoArray) {
							ReceiverMessageInfo receiverMessageInfo = (ReceiverMessageInfo) obj;
							if (!receiveMessage(receiverMessageInfo.getQueueName(), receiverMessageInfo.getListener())) {
								receiverMessageInfoList.add(receiverMessageInfo);
							}
						}
						// Exits after one pass even if some pairs failed; those stay recorded for
						// the next exception.
						break;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					// Waits one second between reconnect attempts.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void transportInterupted() {
		}

		public void transportResumed() {
		}
	};

	/**
	 * Pairs a queue name with its listener so the subscription can be recreated after a reconnect.
	 */
	class ReceiverMessageInfo {
		String queueName = null;
		MessageListener listener = null;

		public ReceiverMessageInfo(String queueName, MessageListener listener) {
			this.queueName = queueName;
			this.listener = listener;
		}
		public String getQueueName() {
			return queueName;
		}
		public void setQueueName(String queueName) {
			this.queueName = queueName;
		}
		public MessageListener getListener() {
			return listener;
		}
		public void setListener(MessageListener listener) {
			this.listener = listener;
		}
	}

}
