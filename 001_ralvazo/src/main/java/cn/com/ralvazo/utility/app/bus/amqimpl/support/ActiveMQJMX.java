/*
 * Connects to a remote JMX service and returns proxies for the broker MBean and for a queue MBean
 * found by name. The MBean server connection is a static field, so the first successful connect is
 * shared by all instances. After a failed connect, the per-instance flag stops that instance from
 * trying again. Every failure path prints the error and returns null.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.support;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.activemq.broker.jmx.BrokerViewMBean;
import org.apache.activemq.broker.jmx.QueueViewMBean;

/**
 * 
 *   ActiveMQ JMX服务类
 */

public class ActiveMQJMX {

	//JMX监控地址
	private String jmxServiceUrl = null;			
	private String jmxObjectName = null;				
	/**
	 * Once true it is never reset, so this instance makes no further connection attempts.
	 */
	private boolean isConnectionException = false;	

	/**
	 * 根据JMX监控服务配置构建Active基本类的实例。
	 */
	public ActiveMQJMX(String jmxServiceUrl, String jmxObjectName) {
		this.jmxServiceUrl = jmxServiceUrl;
		this.jmxObjectName = jmxObjectName;
	}

	/**
	 * Static, so an instance configured with another URL still uses whatever connection already
	 * exists.
	 */
	private static  MBeanServerConnection connection = null;
	
	/**
	 *  获取远程MBean服务器连接器
	 * */
	public void getJMXConnector() {
		if (null == connection && !isConnectionException) {
			try {

				// A null environment map is passed, and the connector itself is not kept, only its
				// MBean server connection.
				JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(this.jmxServiceUrl), null);
				connection = connector.getMBeanServerConnection();
			} catch (Exception e) {
				
				isConnectionException = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建代理获取JMX MBean节点下面的Broker管理Bean实例信息。
	 */
	public BrokerViewMBean getBrokerViewMBean() {
		getJMXConnector();
		if (null == connection) {
			return null;
		}
		try {
			ObjectName name = new ObjectName(this.jmxObjectName);
			// The proxy forwards each call to the remote MBean; the final true also lets it act as
			// a notification broadcaster.
			return (BrokerViewMBean) MBeanServerInvocationHandler.newProxyInstance(connection, name, BrokerViewMBean.class, true);
		} catch (Exception e) {
	
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *   创建Queue的代理获取JMX MBean节点下面的Queue管理Bean实例信息。
	 * */
	public QueueViewMBean getQueueViewMBean(String queue) {
		QueueViewMBean queueViewMBean;
		try {
			// If getBrokerViewMBean returns null, the call throws and the catch below returns
			// null.
			ObjectName[] queues = getBrokerViewMBean().getQueues();
			if (null == queues) {
				return null;
			}
			for (ObjectName queueName : queues) {
				queueViewMBean = (QueueViewMBean) MBeanServerInvocationHandler.newProxyInstance(connection, queueName, QueueViewMBean.class, true);
				// Scans the queues in order, querying each one's name remotely, and returns the
				// first queue whose name equals the argument.
				if (queue.equals(queueViewMBean.getName())) {
					return queueViewMBean;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *   查询连接是否异常
	 * */
	public boolean isConnectionException() {
		return isConnectionException;
	}
}
