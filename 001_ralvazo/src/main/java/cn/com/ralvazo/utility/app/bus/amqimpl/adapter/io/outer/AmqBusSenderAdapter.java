/*
 * Sends messages over ActiveMQ on behalf of a generic bus interface. init builds either a topic
 * publisher or a queue sender from the bus record, and for queues also starts a timer that prunes
 * echo bookkeeping. broadcast, send and echo each look up the bus's listeners through the run
 * info, then build a BusSenderInfoVo with a fresh UUID id and the payload as XML bytes. Each
 * checks broker queue depth over JMX, then hands the message off and logs it. echo also tracks the
 * request in the AmqOneBus send-echo map, collects replies into its echo map, and polls there
 * until timeout; the timer task shares both maps, so init must run before any send.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.adapter.io.outer;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusSenderInfoVo;
import cn.com.ralvazo.utility.app.bus.amqimpl.service.AmqBusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.amqimpl.service.AmqOneBus;
import cn.com.ralvazo.utility.app.bus.amqimpl.support.ActiveMQJMX;
import cn.com.ralvazo.utility.app.bus.amqimpl.support.ActiveMQQueueSender;
import cn.com.ralvazo.utility.app.bus.amqimpl.support.ActiveMQTopicPublisher;
import cn.com.ralvazo.utility.app.bus.config.ConfigBus;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusSendResult;
import cn.com.ralvazo.utility.app.bus.impl.log.Log4jBusLogoImpl;
import cn.com.ralvazo.utility.app.bus.impl.util.BusSearchListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.activemq.broker.jmx.QueueViewMBean;

/**
 * 消息总线适配（Sender方）
 * @see	IBusSenderAdapter
 */
public class AmqBusSenderAdapter implements IBusSenderAdapter {

	/**
	 * Set by init; supplies the AmqOneBus for each bus id, whose listener list and echo maps every
	 * send path and the timer task read.
	 */
	private AmqBusRunInfoVo runInfo = null;
	private TGlobalBusVo busVo = null;
	/**
	 * init creates only one of sender and publisher, chosen by the bus type.
	 */
	private ActiveMQQueueSender sender = null;
	private ActiveMQTopicPublisher publisher = null;
	private static IBusLog busLog = new Log4jBusLogoImpl();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Created only for queue buses, and fires every delay milliseconds.
	 */
	private Timer clearEchoDataTimer = null;
	private ClearEchoDataTimerTask clearEchoDataTimerTask = null;
	
	/**
	 * Serves both as the timer period and as the expiry threshold inside ClearEchoDataTimerTask.
	 */
	long delay = ConfigBus.MAX_SLEEP_TIME; // 定时器的间隔时间
	
	/** ActiveMQJMX 服务地址 **/
	private String jmxServiceUrl = null;
	
	/** ActiveMQJMX 获取 QueueViewMBean 的队列名称(BusId) **/
	private String jmxObjectName = null;
	
	/** ActiveMQJMX **/
	private ActiveMQJMX amqJmx = null;
	
	
	/**
	 * 无参构造函数
	 */
	public AmqBusSenderAdapter(){
		
	}
	
	/**
	 * 初始化，可以获取到当前数据量
	 * 
	 * @param jmxServiceUrl	地址
	 * @param jmxObjectName	对象名称
	 */
	public AmqBusSenderAdapter(String jmxServiceUrl, String jmxObjectName){
		this.jmxServiceUrl = jmxServiceUrl;
		this.jmxObjectName = jmxObjectName;
		// amqJmx is built only here; with the no-argument constructor the URL and name stay null,
		// so getQueueSizeL returns 0 before it would touch amqJmx.
		this.amqJmx = new ActiveMQJMX(this.jmxServiceUrl, this.jmxObjectName);
	}
	
	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo) throws Exception {
		// The cast throws ClassCastException if the run info is not an AmqBusRunInfoVo.
		this.runInfo = (AmqBusRunInfoVo) runInfo;
		this.busVo = busVo;
		
		String brokerURL = "tcp://"+busVo.getIp()+":"+busVo.getPort();
		
		// 如果为 topic
		if("topic".equals(busVo.getBusType())) {
			publisher = new ActiveMQTopicPublisher(busVo.getUserName(), busVo.getPassWord(), brokerURL);
		}else {
			// Any bus type other than exactly "topic", null included, takes this queue branch.
			sender = new ActiveMQQueueSender(busVo.getUserName(), busVo.getPassWord(), brokerURL);
			
			// 启动定时清除数据的 Timer
			startupClearConsumerTimerTask();
		}
	}
	
	
	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId) throws Exception {
		// progId is not used; this simply delegates to the two-argument init.
		init(runInfo, busVo);
	}
	
	
	@Override
	public SendResultVo broadcast(BusDataPackageVo dataPackage) throws Exception {
		SendResultVo result = new SendResultVo();
		List<TGlobalBusListenerVo> needSendListener = null;
		
		try {
			// Any Throwable during the listener lookup is wrapped and rethrown as an Exception
			// naming the listener id or mask.
			AmqOneBus onebus = this.runInfo.getAmqBusByKey(dataPackage.getBusId());
			//此消息id上的所有用户
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();
			
			needSendListener = BusSearchListener.searchBroadcastcastListener(dataPackage.getListenerIdOrMask(), allListener);
			
			// An empty match only prints a notice; the message is still published below.
			if(needSendListener.size() == 0) {
				System.out.println("没有找到应该接收的listerner");
			}
		}
        catch (Throwable t) {
        	result.setSendResult(EnumBusSendResult.fail);
            result.setFailReason("获得 " + dataPackage.getListenerIdOrMask() + " 对应的Listener时出错。");
            result.setThrowReason(t);
            throw new Exception("获得 " + dataPackage.getListenerIdOrMask() + " 对应的Listener时出错。", t);
        }
		
		BusSenderInfoVo senderInfo = new BusSenderInfoVo();
		senderInfo.setBusId(dataPackage.getBusId());
		senderInfo.setSenderId(dataPackage.getSenderId());
		// Each message gets a new random UUID as its id, which echo later uses as the key for
		// matching replies.
		senderInfo.setMessageId(this.getSessionId());
		senderInfo.setSendDate(new java.util.Date().getTime());
		senderInfo.setSendMode(EnumBusMsgSendMode.broadcast.name());
		senderInfo.setWrapType("");
		senderInfo.setListenerIdOrMask(dataPackage.getListenerIdOrMask());
		senderInfo.setPriority(0);
		// The payload is serialised to XML bytes; serialisation errors surface as an Exception.
		senderInfo.setData(this.toByteArray(dataPackage.getData()));
		
		// At or above MAX_QUEUE_SIZE this records a fail reason on the result, and the publish
		// below still runs.
		long queueSize = this.getQueueSizeL();
		if(ConfigBus.MAX_QUEUE_SIZE <= queueSize) {
			result.setFailReason("队列里的信息已经达到最大值："+queueSize);
		}
        
        // The topic name comes from this adapter's own busVo, while the listener lookup used the
        // package's bus id.
        this.publisher.pubMessage(busVo.getBusId(), senderInfo);
        
		busLog.logSendMsg(senderInfo);
		
		return result;
	}

	@Override
	public SendResultVo send(BusDataPackageVo dataPackage) throws Exception {
		SendResultVo result = new SendResultVo();
		TGlobalBusListenerVo needSendListener = null;
		
		AmqOneBus onebus = this.runInfo.getAmqBusByKey(dataPackage.getBusId());
		//此消息id上的所有用户
		List<TGlobalBusListenerVo> allListener = onebus.getListeners();
		// Point-to-point needs a single matching listener; a null match is rejected before any
		// message is built.
		needSendListener = BusSearchListener.searchSendListener(dataPackage.getListenerIdOrMask(), allListener);
		
		if (needSendListener == null) {
			throw new IllegalArgumentException("无法找到" + dataPackage.getListenerIdOrMask() + "对应的 Listener。");
		}
		
		BusSenderInfoVo senderInfo = new BusSenderInfoVo();
		senderInfo.setBusId(dataPackage.getBusId());
		senderInfo.setSenderId(dataPackage.getSenderId());
		senderInfo.setMessageId(this.getSessionId());
		senderInfo.setSendDate(new java.util.Date().getTime());
		senderInfo.setSendMode(EnumBusMsgSendMode.p2p.name());
		senderInfo.setWrapType("");
		senderInfo.setListenerIdOrMask(dataPackage.getListenerIdOrMask());
		senderInfo.setPriority(0);
		senderInfo.setData(this.toByteArray(dataPackage.getData()));
		
		long queueSize = this.getQueueSizeL();
		if(ConfigBus.MAX_QUEUE_SIZE <= queueSize) {
			result.setFailReason("队列里的信息已经达到最大值："+queueSize);
		}
        
        // Sent to the queue named by this adapter's busVo bus id.
        this.sender.sendMessage(busVo.getBusId(), senderInfo);
        
		busLog.logSendMsg(senderInfo);
		
		return result;
	}
	
	
	@Override
	public Object echo(BusDataPackageVo dataPackage, long timeout) throws Exception {
		TGlobalBusListenerVo needSendListener = null;
		
		AmqOneBus onebus = this.runInfo.getAmqBusByKey(dataPackage.getBusId());
		//此消息id上的所有用户
		List<TGlobalBusListenerVo> allListener = onebus.getListeners();
		
		needSendListener = BusSearchListener.searchSendListener(dataPackage.getListenerIdOrMask(), allListener);
		
		if (needSendListener == null) {
			throw new IllegalArgumentException("无法找到" + dataPackage.getListenerIdOrMask() + "对应的 Listener。");
		}
		
		BusSenderInfoVo senderInfo = new BusSenderInfoVo();
		senderInfo.setBusId(dataPackage.getBusId());
		senderInfo.setSenderId(dataPackage.getSenderId());
		senderInfo.setMessageId(this.getSessionId());
		senderInfo.setSendDate(new java.util.Date().getTime());
		senderInfo.setSendMode(EnumBusMsgSendMode.echo.name());
		senderInfo.setWrapType("");
		senderInfo.setListenerIdOrMask(dataPackage.getListenerIdOrMask());
		senderInfo.setPriority(0);
		senderInfo.setData(this.toByteArray(dataPackage.getData()));
		
		long queueSize = this.getQueueSizeL();
		if(ConfigBus.MAX_QUEUE_SIZE <= queueSize) {
			// Unlike send and broadcast, echo refuses to send when the queue is full, before any
			// echo bookkeeping is recorded.
			throw new IllegalArgumentException("队列里的信息已经达到最大值："+queueSize);
        }
        
		//发送前将数据放入map中，sessionId为key，value为当前的系统毫秒数字，后续用于清除map里的超时数据
        onebus.putSendEchoDatas(senderInfo.getMessageId(), System.currentTimeMillis());
        // The send-echo entry is stored just before this call, so a fast reply already passes the
        // listener's check. Replies arrive on a destination built from the sender id; sender id S1
        // gives bus_recall_S1.
        sender.sendMessage(busVo.getBusId(), senderInfo, "bus_recall_"+dataPackage.getSenderId(), new MessageListener() {
			@Override
			public void onMessage(Message msg){
				// This cast sits outside the try, so a message that is not an ObjectMessage throws
				// from onMessage.
				ObjectMessage message = (ObjectMessage) msg;
				
				try{
					BusReceiverInfoVo receiver = (BusReceiverInfoVo) message.getObject();
					//判断原始发送数据的map是否包含key，如果包含则添加，否则直接过滤，不处理
					if(onebus.getSendEchoDatas().containsKey(receiver.getMessageId())){
						onebus.putEchoDatas(receiver.getMessageId(), receiver);
					}
				} catch (JMSException e){
					// Errors are only printed; the waiting echo call then just times out.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		busLog.logSendMsg(senderInfo);
		
		// Blocks the caller for up to timeout milliseconds.
		return receiveMessage(onebus, senderInfo, timeout);
	}
	
	/**
	 *	获取回应数据，如果在给定的超时时间内找不到应该回应，则抛出找不到回复的异常
	 * 
	 * @param onebus
	 * @param senderInfo
	 * @param timeout
	 * @return
	 * @throws Exception
	 */
	private Object receiveMessage(AmqOneBus onebus, BusSenderInfoVo senderInfo, long timeout) throws Exception {
        // Checks the echo map every MIN_SLEEP_TIME milliseconds until the reply appears or elapsed
        // time reaches timeout. If MIN_SLEEP_TIME were 100, a 3000 ms timeout allows about 30
        // checks; a timeout of 0 or less skips every check and goes straight to the exception.
        long start = System.currentTimeMillis();
        
        Object reply = null;
        boolean hasFound = false;
        
        while (true) {
        	long cur = System.currentTimeMillis();
            if (cur - start < timeout) {
            	if(onebus.getEchoDatas().containsKey(senderInfo.getMessageId())){
            		// The reply is read but left in the map; the timer task removes it later.
            		reply = onebus.getEchoDatas().get(senderInfo.getMessageId());
            		hasFound = true;
            		break;
            	}
                Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
            } else {
            	break; // 超时跳出
            }
        }
        if (hasFound == false) {
        	// The message carries the formatted send time and the message id, so the unanswered
        	// request can be traced in the logs.
        	throw new Exception(this.dateFormat.format(senderInfo.getSendDate())+":发送的echo消息，sessionId是"+senderInfo.getMessageId()+"在超时时间内没有收到回复！");
        }
        busLog.logReplyEchoMsg(senderInfo);
        return reply;
    }
	
	/**
	 * 获得队列长度，目前默认为0
	 */
	@Override
	public int getQueueSize() {
		return 0;
	}
	
	/**
	 * 获得队列长度，通过ActiveMQJMX的queueViewMBean对象获取队列中的Message数量
	 * 
	 * @return 队列长度
	 */
	public long getQueueSizeL(){
		
		// Returns 0 when JMX is not configured or reports a connection problem, so the callers'
		// size checks pass.
		if(null == jmxServiceUrl || null == jmxObjectName || jmxServiceUrl.isEmpty() || jmxObjectName.isEmpty() || amqJmx.isConnectionException()){
            return 0;
		}
		
		QueueViewMBean queueViewMBean = amqJmx.getQueueViewMBean(busVo.getBusId());
		
		// A missing MBean for the bus counts as an empty queue.
		long size = null == queueViewMBean ? 0 : queueViewMBean.getQueueSize();
		
		return size;
	}
	
	public int getSendEchoSize() {
		// Counts echo requests still tracked for this adapter's bus, whether answered or not.
		int size = this.runInfo.getAmqBusByKey(this.busVo.getBusId()).getSendEchoDatas().size();
		return size;
	}
	
	private byte[] toByteArray(Object obj) throws Exception {
		try {
			XmlConfig config = new XmlConfig();
			// The object is wrapped under a root element named root and encoded with the charset
			// from the same XmlConfig.
			String s = Beans.xmlUtil.objectToXml("root", obj, config);
			
			return s.getBytes(config.getCharset());
		}
		catch (Exception e) {
			throw new Exception("对象转xml发生错误", e);
		}
	}
	
	private String getSessionId() throws Exception {
        try {
        	// A random UUID string such as 3f2a…, unique per message, used as the message id.
        	String sessionId =  UUID.randomUUID().toString();
        	return sessionId;
        } catch (Exception e) {
            throw new Exception("获取MessageID失败");
        }
	}
	
	/**
	 * 启动装载 ClearConsumerTimerTask 的定时器
	 */
	private void startupClearConsumerTimerTask() {
		clearEchoDataTimerTask = new ClearEchoDataTimerTask();
		
		clearEchoDataTimer = new Timer();
		// First run comes after one delay, then every delay milliseconds, on the Timer's own
		// thread.
		clearEchoDataTimer.schedule(clearEchoDataTimerTask, delay, delay);
	}
	
	/**
	 * 周期性的（每过 MAX_SLEEP_TIME 时间周期一次）清理过期的echo数据信息的定时内部类
	 */
	class ClearEchoDataTimerTask extends TimerTask {

		@Override
		public void run() {
			// Entries older than delay are removed; entries older than delay / 2 are removed only
			// if a reply arrived. With delay 10000, an entry sent 6000 ms ago with a reply goes
			// now, and one without a reply stays until 10000 ms.
			long now = System.currentTimeMillis();
			
			AmqOneBus onebus = runInfo.getAmqBusByKey(busVo.getBusId());
			
			// Keys are collected first and removed after the loop, so the entry set is not
			// modified while it is being iterated.
			List<String> removeList = new ArrayList<String>();
			
			//遍历所有发送出去的数据的key，其中包括没有返回值的数据
			for (Map.Entry<String, Long> sendEchoData : onebus.getSendEchoDatas().entrySet()) {
				boolean isRemove = false;
				
				// 超过一个 MAX_SLEEP_TIME 时间周期
				if(delay <= now - sendEchoData.getValue()){
					isRemove = true;
				}else if(delay / 2 <= now - sendEchoData.getValue()){ // 超过一个MAX_SLEEP_TIME / 2 时间周期，并且已经收到返回的echo数据
					if(onebus.getEchoDatas().containsKey(sendEchoData.getKey())){// 若echoDatas中包含超过 MAX_SLEEP_TIME / 2 时间周期的 key ,则移除相应的内容
						isRemove = true;
					}
				}
				
				if(isRemove){
					removeList.add(sendEchoData.getKey());
				}
			}
			
			//执行原始发送数据的map修改
			for (String remove : removeList) {
				onebus.getSendEchoDatas().remove(remove);
				// The key is dropped from both maps; a reply arriving after this is filtered out
				// by the echo listener.
				onebus.getEchoDatas().remove(remove);
			}
		}
	}
	
}
