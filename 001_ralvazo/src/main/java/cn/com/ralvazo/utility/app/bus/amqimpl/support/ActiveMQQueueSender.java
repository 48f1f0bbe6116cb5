/*
 * Sends serialized objects to named queues through the shared default session and can set a
 * reply-to queue with a consumer for the replies. Each constructor starts a Timer that runs
 * ClearConsumerTimerTask every 3000 ms, first after 3000 ms, and closes reply consumers registered
 * at least that long before. With a listener, a consumer is registered only after it handles a
 * reply; without one it is registered at send time.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

/**
 * 
 *   ActiveMQ 队列消息发送类
 */

public class ActiveMQQueueSender extends ActiveMQQueueBase {

	/**
	 * Milliseconds, used as both the sweep period and the minimum age before a reply consumer is
	 * closed.
	 */
	final long delay = 3000;						
	private Timer clearConsumerTimer = null;		
	private ClearConsumerTimerTask clearConsumerTimerTask = null;	

	/**
	 * 根据给定的 MQ服务的url创建消息队列。
	 */
	public ActiveMQQueueSender(String brokerURL) {
		super(brokerURL);
		// new Timer() starts a separate non-daemon thread for each sender instance.
		startupClearConsumerTimerTask();
	}

	/**
	 *   根据给定的 MQ服务的url以及指定的用户名，密码创建消息队列。
	 */
	public ActiveMQQueueSender(String username, String password, String brokerURL) {
		super(username, password, brokerURL);
		startupClearConsumerTimerTask();
	}

	/**
	 * 发送消息到指定名称的消息队列。其实就是创建相应队列消息的生产者实例，然后将该消息封装给指定名称的队列。
	 */
	public boolean sendMessage(String queueName, Serializable message) {
		return sendMessage(queueName, message, null, null);
	}

	/**
	 * 将消息发送到指定名称的消息队列。参数message为发送的JMS对象消息的内容，当recallQueueName不为空时表示需要回复，
	 * 会在该队列上创建回复消费者，收到的回复交给messageListener处理，随后由定时任务清除该消费者。
	 */
	public boolean sendMessage(String queueName, Serializable message, String recallQueueName, final MessageListener messageListener) {
		try {
			Session session = super.getSession();
			MessageProducer producer = getQueueMessageProducer(session, queueName);
			Destination recallDestination = null;
			ObjectMessage objMessage = super.createObjectMessage(session, message);
			// A null reply queue name means no reply-to is set and no reply consumer is created.
			if (null != recallQueueName) {
				recallDestination = super.getMessageQueue(session, recallQueueName);
				objMessage.setJMSReplyTo(recallDestination);
				// The consumer is created before the send so that an early reply is not missed.
				final MessageConsumer replyConsumer = session.createConsumer(recallDestination);
				if (null != messageListener) {
					replyConsumer.setMessageListener(new MessageListener() {
						public void onMessage(Message message) {
							messageListener.onMessage(message);
							// put overwrites the timestamp, so each reply restarts the age. For
							// example, a reply at 1000 ms survives the 3000 ms sweep (age 2000)
							// and is closed at the 6000 ms sweep.
							clearConsumerTimerTask.addReplyConsumerMap(replyConsumer);
						}
					});
				} else {
					// Without a listener the consumer is timestamped now and closed by the first
					// sweep at which it is 3000 ms old.
					clearConsumerTimerTask.addReplyConsumerMap(replyConsumer);
				}
			}
			try {
				producer.send(objMessage);
			} finally {
				// A new producer is created and closed on every call.
				producer.close();
			}
			return true;
		} catch (JMSException e) {
			
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 初始化并启动清除消费者实例定时任务。
	 */
	private void startupClearConsumerTimerTask() {
		clearConsumerTimerTask = new ClearConsumerTimerTask();
		clearConsumerTimer = new Timer();
		clearConsumerTimer.schedule(clearConsumerTimerTask, delay, delay);
	}

	/**
	 * 清除消息消费者定时任务类。主要用于隔延迟时间后关闭并清除登记过的回复消息消费者实例，
	 * 以免它们继续接收后续的回复消息。
	 */
	class ClearConsumerTimerTask extends TimerTask {

		/**
		 * Maps each reply consumer to the time it was registered, in milliseconds.
		 */
		private volatile Map<MessageConsumer, Long>	replyConsumerMap = null;		

		public ClearConsumerTimerTask() {
			replyConsumerMap = new ConcurrentHashMap<MessageConsumer, Long>();
		}

		/**
		 * 将指定的消息消费者实例以及当前系统时间存储起来。
		 */
		public synchronized void addReplyConsumerMap(MessageConsumer replyConsumer) {
			replyConsumerMap.put(replyConsumer, System.currentTimeMillis());
		}

		public void run() {
			long now = System.currentTimeMillis();
			MessageConsumer remove;
			List<MessageConsumer> removeList = new ArrayList<MessageConsumer>();
			for (Map.Entry<MessageConsumer, Long> replyConsumer : replyConsumerMap.entrySet()) {
				// Example: registered at 10000 ms, a sweep at 12999 ms gives 2999 and keeps it,
				// while a sweep at 13000 ms gives 3000 and closes it.
				if (delay <= now - replyConsumer.getValue()) {
					try {
						remove = replyConsumer.getKey();
						// If close throws, the consumer is not added to removeList, so the next
						// sweep tries it again.
						remove.close();
						removeList.add(remove);
					} catch (JMSException e) {
				
					}
				}
			}
			// Only consumers that closed successfully are removed, after the loop over the map is
			// done.
			for (MessageConsumer remove2 : removeList) {
				replyConsumerMap.remove(remove2);
			}
		}

	}
}
