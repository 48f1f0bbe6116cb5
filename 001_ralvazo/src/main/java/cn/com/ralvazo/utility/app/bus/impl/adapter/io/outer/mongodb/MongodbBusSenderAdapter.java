/*
 * Publishes bus messages to MongoDB for the receiving side to consume. broadcast and send look up
 * listeners, build a SenderInfoVo carrying a per-bus session id from BusSequenceRedisAdapter and
 * XML-encoded data, and put it on msgQueue, which a SenderThread started in init drains into
 * MongoDbBusService. echo bypasses the queue: it inserts directly, with up to three attempts, and
 * then polls the bus's echoDatas map for a reply stored under the same session id until the
 * timeout runs out. init must be called first, because it creates the send and receive collections
 * and starts the sending thread.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.config.ConfigBus;
import cn.com.ralvazo.utility.app.bus.impl.adapter.seq.redis.BusSequenceRedisAdapter;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusSendResult;
import cn.com.ralvazo.utility.app.bus.impl.log.Log4jBusLogoImpl;
import cn.com.ralvazo.utility.app.bus.impl.service.OneBus;
import cn.com.ralvazo.utility.app.bus.impl.service.SenderThread;
import cn.com.ralvazo.utility.app.bus.impl.util.BusSearchListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.SenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MongodbBusSenderAdapter implements IBusSenderAdapter {

	private BusRunInfoVo runInfo = null;
	private TGlobalBusVo busVo = null;

	private MongoDbBusService mongoDbBusService = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static IBusLog busLog = new Log4jBusLogoImpl();
	
	/**
	 * Shared with the SenderThread created in init; its capacity is ConfigBus.MAX_QUEUE_SIZE.
	 */
	private FIFOLinkedList<SenderInfoVo> msgQueue=new FIFOLinkedList<SenderInfoVo>(ConfigBus.MAX_QUEUE_SIZE);
	private Thread thread;//发送线程
	private SenderThread senderThread;

	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo) throws Exception {
		this.runInfo = runInfo;
		this.busVo = busVo;
		mongoDbBusService = new MongoDbBusService();
		mongoDbBusService.initSendTable(runInfo, busVo);//创建数据库、集合
		mongoDbBusService.initReceiveTable(runInfo, busVo);//创建数据库、集合
		senderThread=new SenderThread(msgQueue,mongoDbBusService,busVo);
		thread=new Thread(senderThread);
		thread.start(); //启动发送线程
	}

	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo,String progId) throws Exception {
		// progId is ignored; the sender does not need it.
		init(runInfo, busVo);
	}

	
	@Override
	public int getQueueSize() {
		return msgQueue.size();
	}
	
	@Override
	public SendResultVo broadcast(BusDataPackageVo dataPackage) throws Exception {
		SendResultVo result = new SendResultVo();
		List<TGlobalBusListenerVo> needSendListener = null;
		try {
			// An unknown bus id leaves onebus null. The resulting exception is caught below and
			// rethrown as a listener lookup failure.
			OneBus onebus = runInfo.getBuses().get(dataPackage.getBusId());
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();

			needSendListener = BusSearchListener.searchBroadcastcastListener(dataPackage.getListenerIdOrMask(), allListener);
			// Finding no matching listener only prints a note; the message is still queued.
			if(needSendListener.size()==0){
				System.out.println("没有找到应该接收的listerner");
			}
		} catch (Throwable t) {
			result.setSendResult(EnumBusSendResult.fail);
			result.setFailReason("获得 " + dataPackage.getListenerIdOrMask() + " 对应的Listener时出错。");
			result.setThrowReason(t);
			throw new Exception("获得 " + dataPackage.getListenerIdOrMask() + " 对应的Listener时出错。", t);
		}

		SenderInfoVo senderInfo = new SenderInfoVo();
		senderInfo.setBusId(dataPackage.getBusId());
		senderInfo.setSenderId(dataPackage.getSenderId());
		// A new sequence adapter is created for each call, and it produces a session id scoped to
		// the bus.
		senderInfo.setSessionId(new BusSequenceRedisAdapter().getSessionId(dataPackage.getBusId()));
		senderInfo.setSendDate(new Date());
		senderInfo.setSendMode(EnumBusMsgSendMode.broadcast.name());
		
		senderInfo.setWrapType("");
		senderInfo.setListenerIdOrMask(dataPackage.getListenerIdOrMask());
		// 设置优先级
		senderInfo.setPriority(0);
		senderInfo.setData(toByteArray(dataPackage.getData()));
		// A full queue only records a fail reason on the result; the message is still added on the
		// next line.
		if(msgQueue.size()>=ConfigBus.MAX_QUEUE_SIZE){
			result.setFailReason("队列里的信息已经达到最大值："+msgQueue.size());
		}
		msgQueue.add(senderInfo);//放入队列中
		// Tells the sending thread that there is work to take from the queue.
		senderThread.beginStart();
		busLog.logSendMsg(senderInfo);
		return result;
	}
	
	@Override
	public SendResultVo send(BusDataPackageVo dataPackage) throws Exception {
		SendResultVo result = new SendResultVo();
		TGlobalBusListenerVo needSendListener = null;
		// Unlike broadcast, an unknown bus id here is not caught, so the NullPointerException
		// reaches the caller.
		OneBus onebus = runInfo.getBuses().get(dataPackage.getBusId());
		List<TGlobalBusListenerVo> allListener = onebus.getListeners();
		needSendListener = BusSearchListener.searchSendListener(dataPackage.getListenerIdOrMask(), allListener);
		if (needSendListener == null) {
			throw new IllegalArgumentException("无法找到" + dataPackage.getListenerIdOrMask() + "对应的 Listener。");
		}

		SenderInfoVo senderInfo = new SenderInfoVo();
		senderInfo.setBusId(dataPackage.getBusId());
		senderInfo.setSenderId(dataPackage.getSenderId());
		senderInfo.setSessionId(new BusSequenceRedisAdapter().getSessionId(dataPackage.getBusId()));
		senderInfo.setSendDate(new Date());
		senderInfo.setSendMode(EnumBusMsgSendMode.p2p.name());
		senderInfo.setWrapType("");
		senderInfo.setListenerIdOrMask(dataPackage.getListenerIdOrMask());
		// 设置优先级
		senderInfo.setPriority(0);
		senderInfo.setData(toByteArray(dataPackage.getData()));
		if(msgQueue.size()>=ConfigBus.MAX_QUEUE_SIZE){
			result.setFailReason("队列里的信息已经达到最大值："+msgQueue.size());
		}
		msgQueue.add(senderInfo);//放入队列中，由发送线程取出发送
		senderThread.beginStart();
		busLog.logSendMsg(senderInfo);
		return result;
	}
	
	/**
	 *  发送echo消息，并在超时时间内等待回复。
	 * @param dataPackage
	 * @param timeout
	 * @return
	 * @throws Exception
	 */
	@Override
	public Object echo(BusDataPackageVo dataPackage, long timeout) throws Exception {
		SendResultVo result = new SendResultVo();
		TGlobalBusListenerVo needSendListener = null;
		OneBus onebus = runInfo.getBuses().get(dataPackage.getBusId());
		List<TGlobalBusListenerVo> allListener = onebus.getListeners();
		needSendListener = BusSearchListener.searchSendListener(dataPackage.getListenerIdOrMask(), allListener);
		if (needSendListener == null) {
			throw new IllegalArgumentException("无法找到" + dataPackage.getListenerIdOrMask() + "对应的 Listener。");
		}

		SenderInfoVo senderInfo = new SenderInfoVo();
		senderInfo.setBusId(dataPackage.getBusId());
		senderInfo.setSenderId(dataPackage.getSenderId());
		senderInfo.setSessionId(new BusSequenceRedisAdapter().getSessionId(dataPackage.getBusId()));
		senderInfo.setSendDate(new Date());
		senderInfo.setSendMode(EnumBusMsgSendMode.echo.name());
		senderInfo.setWrapType("");
		senderInfo.setListenerIdOrMask(dataPackage.getListenerIdOrMask());
		// 设置优先级
		senderInfo.setPriority(0);
		senderInfo.setData(toByteArray(dataPackage.getData()));
		// 存入到mongodb中
		sendDataToMongoDb(senderInfo,result);
		busLog.logSendMsg(senderInfo);
		return receiveMessage(onebus,senderInfo,timeout);
	}
	
	/**
	 * Polls echoDatas every MIN_SLEEP_TIME until an entry for the session id appears, then removes
	 * and returns it. A timeout of 0 or less fails at once, because the elapsed time is already at
	 * least the timeout on the first check. With a timeout of 3000, no reply within 3000 ms
	 * throws.
	 */
	private Object receiveMessage(OneBus onebus,SenderInfoVo senderInfo,long timeout)throws Exception{
		long start=System.currentTimeMillis(); //获得当前的毫秒数
		Map<Long, Object> echoDatas=onebus.getEchoDatas();
		Object reply=null;
		boolean hasFound=false;
		while(true){
			long cur=System.currentTimeMillis();
			if((cur-start)>=timeout){//如果超时
				break;
			}else{
				if(echoDatas.containsKey(senderInfo.getSessionId())){
					reply=echoDatas.remove(senderInfo.getSessionId());
					hasFound=true;
					break;
				}else{
					Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
				}
			}
		}
		if(!hasFound){//若回复没有找到
			// Removes any entry that might have arrived after the last check, so nothing is left
			// in the map for a session that has already failed.
			echoDatas.remove(senderInfo.getSessionId());
			throw new Exception(dateFormat.format(senderInfo.getSendDate())+":发送的echo消息，sessionId是"+senderInfo.getSessionId()+"在超时时间内没有收到回复！");
		}
		busLog.logReplyEchoMsg(senderInfo); //记录到日志当中
		return reply;
	}
	
	/**
	 * Makes up to three inserts with a sleep after each failure, then sets the result to ok or
	 * fail. On failure it also throws, with the last IOException as the cause.
	 */
	private void sendDataToMongoDb(SenderInfoVo senderInfo,SendResultVo result) throws Exception{
		IOException ex = null;
		// 最多尝试三次写入mongodb
		for (int i = 0; i < 3; i++) {
			ex = null;
			try {
				mongoDbBusService.insertData(senderInfo,busVo);
				break;
			} catch (Throwable e) {
				try {
					Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				ex=new IOException(dateFormat.format(senderInfo.getSendDate())+":发送三次后，仍然无法连接到mongodb:"+busVo.getIp()+"服务器，发送"+senderInfo.getSenderId()+"的消息总线"+senderInfo.getBusId()+"失败！");
				e.printStackTrace();
			}
		}
		if(ex!=null){
			result.setSendResult(EnumBusSendResult.fail);
			result.setFailReason("把senderInfoVo存入mongodb出错");
			result.setThrowReason(ex);
			throw new Exception("把senderInfoVo存入mongodb出错", ex);
		}else{
			result.setSendResult(EnumBusSendResult.ok);
		}
	}
	
	/**
	 * Produces the same XML encoding under "root" that the receiver's toObject reads back.
	 */
	private byte[] toByteArray(Object obj) throws Exception {
		try {
			XmlConfig config = new XmlConfig();
			String s = Beans.xmlUtil.objectToXml("root", obj, config);
			return s.getBytes(config.getCharset());
		} catch (Exception e) {
			throw new Exception("对象转xml发生错误", e);
		}
	}

	private Object toObject(byte[] bytes) throws Exception {
		try {
			Object obj = null;
			obj = Beans.xmlUtil.xmlToObject(bytes, "/root");
			return obj;
		} catch (Exception e) {
			throw new Exception("xml转对象发生错误", e);
		}
	}
}
