/*
 * Abstract base that owns one ActiveMQConnectionFactory and lazily builds one connection and one
 * default session, which are reused across calls. getSession calls createSession, which calls
 * getConnection, and each rebuilds its object when it is missing or closed, so callers only ask
 * for the session. Delivery mode, transaction flag, acknowledge mode and client ID are read only
 * when a connection, session or producer is created, so a change affects only objects created
 * afterwards. Both close methods clear their field even when close fails, which forces a rebuild
 * on next use.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import java.io.Serializable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.transport.TransportListener;

/*
 * 
 *  ActiveMQ 连接与会话的基本流程，用完记得关闭所有连接
 */
public abstract class ActiveMQBase {

	private ActiveMQConnectionFactory connectionFactory = null;
	private ActiveMQConnection connection = null;
	/**
	 * Defaults to persistent; ActiveMQQueueBase applies it to each producer it creates.
	 */
	private int deliveryMode = javax.jms.DeliveryMode.PERSISTENT;	
	private boolean transacted = false;		
	private int acknowledgeMode = Session.AUTO_ACKNOWLEDGE;		
	/**
	 * Applied only to newly created connections.
	 */
	private String clientID = null;							
	private ActiveMQSession session = null;

	/**
	 *  根据给定的 MQ服务的url创建连接工厂实例
	 *  brokerURL MQ服务的url地址，内容类似于:tcp://localhost:61616
	 */
	public ActiveMQBase(String brokerURL) {
		connectionFactory = new ActiveMQConnectionFactory(brokerURL);
	}

	/**
	 * 根据给定的 MQ服务的url以及指定的用户名，密码创建连接工厂实例
	 * 
	 * @param username MQ服务的用户名
	 * @param password MQ服务的密码
	 * @param brokerURL MQ服务的url地址，内容类似于:tcp://localhost:61616
	 */
	public ActiveMQBase(String username, String password, String brokerURL) {
		connectionFactory = new ActiveMQConnectionFactory(username, password, brokerURL);
	}

	/**
	 * 设置当前连接的 Transport 实例，一个 Transport 实例会 捕获连接工厂创建连接是与 MQ服务之间所发生的事件。
	 */
	public void setTransportListener(TransportListener transportListener) {
		// The factory passes this listener to the connections it creates, so it must be set before
		// the first getConnection.
		connectionFactory.setTransportListener(transportListener);
	}

	/**
	 * 创建默认的连接（如果当前连接不存在或者已经关闭就会自动创建）-如果 clientID 值不为空则会设置连接的 clientID。
	 */
	public ActiveMQConnection getConnection() throws JMSException {
		// A connection whose transport has failed is rebuilt as well as a closed one.
		if (null == connection || isConnectionClosedOrFailed()) {
			connection = (ActiveMQConnection) connectionFactory.createConnection();
			if (null != clientID) {
				// JMS requires the client ID to be set right after creation and before any other
				// use, hence before start.
				connection.setClientID(clientID);
			}
			// Without start the connection delivers no messages to consumers.
			connection.start();
		}
		return connection;
	}

	/**
	 * 判断当前的连接是否关闭或者失效。
	 */
	public boolean isConnectionClosedOrFailed() {
		return null == connection || connection.isClosed() || connection.isClosing() || connection.isTransportFailed();
	}

	/**
	 * 关闭默认的连接。
	 */
	public boolean closeConnection() {
		try {
			if (null != connection) {
				connection.close();
			}
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Cleared even if close threw, so the next getConnection always builds a new
			// connection.
			connection = null;
		}
	}

	/**
	 * 在默认连接上创建一个新的会话。
	 */
	public ActiveMQSession createSession() throws JMSException {
		// Each call opens a new session that is not stored; the caller owns it and must close it.
		// getSession is the cached variant.
		ActiveMQSession session = (ActiveMQSession) getConnection().createSession(getTransacted(), getAcknowledgeMode());
		return session;
	}

	/**
	 * 获取默认的会话（如果当前会话不存在或者已经关闭就会自动创建）。
	 */
	public ActiveMQSession getSession() throws JMSException {
		// The null check comes first so isSessionClosed is never reached with a null session.
		if (null == session || isSessionClosed()) {
			session = createSession();
		}
		return session;
	}

	/**
	 * 判断当前会话是否关闭。
	 */
	public boolean isSessionClosed() {
		// Assumes a non-null session; getSession only calls it after its null check.
		return session.isClosed();
	}

	/**
	 * 关闭默认会话。
	 */
	public boolean closeSession() {
		try {
			if (null != session) {
				session.close();
			}
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Cleared in finally so a failed close still leads to a fresh session on next use.
			session = null;
		}
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public int getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public boolean getTransacted() {
		return transacted;
	}

	public void setTransacted(boolean transacted) {
		this.transacted = transacted;
	}

	public int getAcknowledgeMode() {
		return acknowledgeMode;
	}

	public void setAcknowledgeMode(int acknowledgeMode) {
		this.acknowledgeMode = acknowledgeMode;
	}

	/**
	 * 根据给定的会话实例返回指定名称的消息队列。
	 */
	protected Destination getMessageQueue(Session session, String queueName) {
		Destination destination;
		try {
			// On failure this prints the error and returns null, which callers pass on as the
			// destination.
			destination = session.createQueue(queueName);
			return destination;
		} catch (JMSException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建JMS对象消息的实体，封装传送的对象。
	 */
	protected ObjectMessage createObjectMessage(Session session, Serializable object) throws JMSException {
		// The payload must be Serializable because it is carried inside an ObjectMessage.
		ObjectMessage message = session.createObjectMessage();
		message.setObject(object);
		return message;
	}
}
