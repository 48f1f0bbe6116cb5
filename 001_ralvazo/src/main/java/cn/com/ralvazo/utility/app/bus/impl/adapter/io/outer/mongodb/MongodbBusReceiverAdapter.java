/*
 * Consumes bus messages from a MongoDB tailable cursor and hands each one to listener classes
 * loaded by name. run loops forever around receiveMessage, which opens the cursor once through
 * MongoDbBusService.createTail, turns each document into a BusDataPackageVo and passes it to
 * onReceive, which routes it by send mode. Broadcast messages go to every matching listener, while
 * p2p and echo messages go to the single listener found for the id or mask. For echo messages, the
 * listener's result is encoded as XML and written back to MongoDB under the incoming session id.
 * init must run before run, because it sets the run info, bus, program id and service that every
 * other method reads.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.config.ConfigBus;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusListenerResultState;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.log.Log4jBusLogoImpl;
import cn.com.ralvazo.utility.app.bus.impl.service.OneBus;
import cn.com.ralvazo.utility.app.bus.impl.util.BusSearchListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.ReceiverInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MongodbBusReceiverAdapter implements IBusReceiverAdapter {

	private BusRunInfoVo runInfo = null;
	private TGlobalBusVo busVo = null;
	/**
	 * Program id of this process: echo messages whose sender id equals it are skipped, and it is
	 * also passed to needTheMsg and to the receive log.
	 */
	private String progId = "";

	private MongoDbBusService mongoDbBusService = null;
	/**
	 * SimpleDateFormat is not thread-safe, so each adapter keeps its own instance; it only formats
	 * dates inside failure messages.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static IBusLog busLog = new Log4jBusLogoImpl();
	
	@Override
	public void run() {
		// Backoff between cursor restarts. The check happens before doubling, so the value can
		// overshoot MAX once before being clamped. For example, with MIN 100 and MAX 300 the waits
		// are 200, 400, then 300 from then on. It is never reset, because receiveMessage only
		// leaves by throwing.
		long sleepTime = ConfigBus.MIN_SLEEP_TIME;
		while(true){
			try {
				//receiveMessage方法首先执行一个初始化后，其中循环里面用的是TailCursor
				receiveMessage();//一定是不退出方法的。
			} catch (Exception e) {
				if (sleepTime>=ConfigBus.MAX_SLEEP_TIME){
					sleepTime= ConfigBus.MAX_SLEEP_TIME;
				}else{
					sleepTime=sleepTime*2;
				}
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}		
	}

	/**
	 * 初始化总线适配器组件。
	 * @param runInfo
	 * @param busVo
	 * @param progId
	 */
	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo,String progId) {
		this.runInfo = runInfo;
		this.busVo = busVo;		
		this.progId=progId;
		mongoDbBusService = new MongoDbBusService();
	}

	private void receiveMessage() throws Exception {
		//mongoDbBusService.createTail(busVo) 实际上就执行一次，以下的cursor.hasNext()才会被一直不停的执行。
		DBCursor rs = mongoDbBusService.createTail(busVo);
		while (true) {
			if (rs.hasNext()) {
				DBObject data = rs.next();
				BusDataPackageVo dataPackage = objectToDataPackage(data);
				//利用rs.next()获得对象后，传到onReceive里面，进行下一步处理。
				onReceive(dataPackage);
			} else {
				// No document is ready, so sleep before polling hasNext again instead of spinning
				// on the cursor.
				Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
			}
		}
	}

	/**
	 * 处理接收到的消息。
	 * @param dataPackage
	 *            消息数据包。
	 */
	@Override
	public void onReceive(BusDataPackageVo dataPackage) throws Exception {
		// Any mode other than broadcast or p2p, echo included, is handled as echo.
		if (dataPackage.getSendMode().equals(EnumBusMsgSendMode.broadcast)) {//判断是广播、p2p还是echo
			receiveBroadcast(dataPackage);			
		} else if(dataPackage.getSendMode().equals(EnumBusMsgSendMode.p2p)){
        	receiveP2p(dataPackage);
        }else {
			receiveEcho(dataPackage);
		}
	}
	/**
	 * 接收echo消息，dataPackage包含了所需的所有信息。
	 * @param dataPackage
	 * @throws Exception
	 */
	private void receiveEcho(BusDataPackageVo dataPackage) throws Exception {
		TGlobalBusListenerVo needSendListener = null;
		// A bus id not present in runInfo's buses makes this method return without doing anything,
		// so the message is dropped silently.
		OneBus onebus = runInfo.getBuses().get(dataPackage.getBusId());
		if (onebus != null) {
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();
			needSendListener = BusSearchListener.searchSendListener(dataPackage.getListenerIdOrMask(), allListener);
			if (needSendListener == null) {
				// This exception leaves receiveMessage, so run sleeps and reopens the cursor.
				throw new IllegalArgumentException("无法找到" + dataPackage.getListenerIdOrMask() + "对应的 Listener。");
			}
			String clazz = needSendListener.getClassName();
			try {
				// 由于有的程序只发送消息，而不接收消息，此时会发生找不到类的异常
				boolean hasClass = false;
				// Probe for the listener class first: a process that only sends may not have it on
				// its classpath, and then the message is skipped without error.
				try {
					Class.forName(clazz);
					hasClass = true;
				} catch (Exception e) {
					// 如果找不到类，就不执行任何代码
				}
				// Messages this process sent itself are not answered.
				if(dataPackage.getSenderId().equals(progId))//sender id 和 progId相同时不处理自己发出的消息
					hasClass=false;
				if (hasClass && mongoDbBusService.needTheMsg(dataPackage,busVo,progId)) {
					// A new listener instance is created for every message and initialised with
					// runInfo before onMsg is called.
					AbstractBusListener listener = (AbstractBusListener) Class.forName(clazz).newInstance();
					listener.init(runInfo);
					ListenerResultVo listenerResult = new ListenerResultVo();
					listener.onMsg(dataPackage, dataPackage.getData(), listenerResult);
					// The reply keeps the request's session id, which is what lets the waiting
					// sender match it to its echo.
					ReceiverInfoVo infoVo = new ReceiverInfoVo();
					infoVo.setSessionId(dataPackage.getSessionId());
					infoVo.setSendDate(new Date());
					infoVo.setData(toByteArray(listenerResult.getResultData()));
					sendDataToMongoDb(infoVo);
					busLog.logReceiverMsg(progId, needSendListener, busVo);
				}
			} catch (Throwable t) {
				// Catches Throwable, so Errors raised by the listener are also wrapped with the
				// bus and listener ids.
				throw new Exception("总线：" + dataPackage.getBusId() + " echo消息：" + dataPackage.getListenerIdOrMask() + " 到 listener:"
						+ needSendListener.getListenerId() + " 时失败。", t);
			}
		}
	}
	
	/**
	 * Same lookup and class probe as receiveEcho, but with no self-sender check and no reply
	 * written back.
	 */
	private void receiveP2p(BusDataPackageVo dataPackage) throws Exception {
		TGlobalBusListenerVo needSendListener = null;
		OneBus onebus = runInfo.getBuses().get(dataPackage.getBusId());
		if (onebus != null) {
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();
			needSendListener = BusSearchListener.searchSendListener(dataPackage.getListenerIdOrMask(), allListener);
			if (needSendListener == null) {
				throw new IllegalArgumentException("无法找到" + dataPackage.getListenerIdOrMask() + "对应的 Listener。");
			}
			String clazz = needSendListener.getClassName();
			try {
				// 由于有的程序只发送消息，而不接收消息，此时会发生找不到类的异常
				boolean hasClass = false;
				try {
					Class.forName(clazz);
					hasClass = true;
				} catch (Exception e) {
					// 如果找不到类，就不执行任何代码
				}
				if (hasClass && mongoDbBusService.needTheMsg(dataPackage,busVo,progId)) {
					AbstractBusListener listener = (AbstractBusListener) Class.forName(clazz).newInstance();
					listener.init(runInfo);
					ListenerResultVo listenerResult = new ListenerResultVo();
					listener.onMsg(dataPackage, dataPackage.getData(), listenerResult);
					
					busLog.logReceiverMsg(progId, needSendListener, busVo);
				}
			} catch (Throwable t) {
				throw new Exception("总线：" + dataPackage.getBusId() + " send消息：" + dataPackage.getListenerIdOrMask() + " 到 listener:"
						+ needSendListener.getListenerId() + " 时失败。", t);
			}
		}
	}
	
	/**
	 * 接收广播消息，dataPackage包含了所需的所有信息。
	 * @param dataPackage
	 * @throws IllegalArgumentException
	 * @throws UnknownHostException
	 * @throws MongoException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private void receiveBroadcast(BusDataPackageVo dataPackage) throws IllegalArgumentException,
			UnknownHostException, MongoException, InstantiationException, IllegalAccessException,
			InvocationTargetException, Exception {
		List<TGlobalBusListenerVo> needSendListener = new ArrayList<TGlobalBusListenerVo>();
		OneBus onebus = runInfo.getBuses().get(dataPackage.getBusId());
		if (onebus != null) {
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();
			needSendListener = BusSearchListener.searchBroadcastcastListener(dataPackage.getListenerIdOrMask(), allListener);
			// needTheMsg is checked once for the whole broadcast, not once per listener.
			if (mongoDbBusService.needTheMsg(dataPackage,busVo,progId)){
				for (TGlobalBusListenerVo gblvo : needSendListener) {
					try {
						String clazz = gblvo.getClassName();
						AbstractBusListener listener = (AbstractBusListener) Class.forName(clazz).newInstance();
						listener.init(runInfo);
						ListenerResultVo listenerResult = new ListenerResultVo();
						listener.onMsg(dataPackage, dataPackage.getData(), listenerResult);

						// deal_break stops delivery to the remaining listeners and also skips
						// logging for the current one.
						if (listenerResult.getDealState() == EnumBusListenerResultState.deal_break) {
							return;
						}
						
						busLog.logReceiverMsg(progId, gblvo, busVo);
					} catch (Throwable t) {
						// The first failing listener aborts delivery to all listeners after it in
						// the list.
						throw new Exception("总线：" + dataPackage.getBusId() + " 广播消息：" + dataPackage.getListenerIdOrMask() + " 到 listener:"
								+ gblvo.getListenerId() + " 时失败。", t);
					}
				}
			}
		}
	}

	/**
	 * Makes up to three inserts, sleeping MIN_SLEEP_TIME after each failure. ex is reset at the
	 * start of every attempt, so fail, fail, succeed leaves it null and nothing is thrown; three
	 * failures throw with the last IOException as cause.
	 */
	private void sendDataToMongoDb(ReceiverInfoVo receiverInfoVo) throws Exception {
		IOException ex = null;
		// 最多尝试三次写入mongodb
		for (int i = 0; i < 3; i++) {
			ex = null;
			try {
				mongoDbBusService.insertData(receiverInfoVo, busVo);
				break;
			} catch (Throwable e) {
				try {
					Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				ex = new IOException(dateFormat.format(receiverInfoVo.getSendDate()) + ":回复三次后，仍然无法连接到mongodb:" + busVo.getIp() + "服务器，回复sessionId是"
						+ receiverInfoVo.getSessionId() + "的消息失败！");
			}
		}
		if (ex != null) {
			throw new Exception("把receiverInfoVo存入mongodb出错", ex);
		}
	}
	
	/**
	 * Maps document fields onto the package. priority and session_id must hold Integer and Long
	 * values, because the casts unbox them; any other type or a missing field throws, and run then
	 * restarts the cursor.
	 */
	private BusDataPackageVo objectToDataPackage(DBObject data) throws Exception {
		BusDataPackageVo packageVo = new BusDataPackageVo();
		packageVo.setBusId((String) data.get("sender_id"));
		packageVo.setData(toObject((byte[]) data.get("data")));
		packageVo.setListenerIdOrMask((String) data.get("listener_id_or_mask"));
		packageVo.setPriority((int) data.get("priority"));
		packageVo.setSendDate((Date) data.get("send_date"));
		packageVo.setBusId((String) data.get("bus_id"));
		packageVo.setSenderId((String) data.get("sender_id"));
		// valueOf needs the exact enum constant name; the sender side writes
		// EnumBusMsgSendMode.name(), which matches.
		packageVo.setSendMode(EnumBusMsgSendMode.valueOf((String) data.get("send_mode")));
		packageVo.setSessionId((long) data.get("session_id"));
		packageVo.setWrapType((String) data.get("wrap_type"));
		return packageVo;
	}

	/**
	 * Encodes the object as XML under a "root" element, then converts it to bytes using the
	 * charset from XmlConfig.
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

	/**
	 * Reverse of toByteArray: parses the bytes and reads the object found at the "/root" path.
	 */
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
