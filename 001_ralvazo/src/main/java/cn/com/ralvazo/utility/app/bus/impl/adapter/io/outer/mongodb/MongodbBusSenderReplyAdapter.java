/*
 * Listens for reply records on a MongoDB cursor and files each reply, keyed by session id, into
 * the echo data map of the matching bus. init must run first, because it creates the service that
 * run relies on. run calls receiveMessage over and over, and receiveMessage loops until it throws;
 * after each failure run waits, then opens a fresh cursor. The stored record bytes are XML under a
 * "root" element, and toObject turns them back into objects.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.config.ConfigBus;
import cn.com.ralvazo.utility.app.bus.impl.log.Log4jBusLogoImpl;
import cn.com.ralvazo.utility.app.bus.impl.service.OneBus;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MongodbBusSenderReplyAdapter implements IBusReceiverAdapter {

	private BusRunInfoVo runInfo = null;
	private TGlobalBusVo busVo = null;
	private String progId = "";
	private MongoDbBusService mongoDbBusService = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static IBusLog busLog = new Log4jBusLogoImpl();

	@Override
	public void run() {
		// receiveMessage only leaves by throwing, so every pass of this loop ends in the catch.
		// The wait starts from MIN_SLEEP_TIME and doubles on each failure until it has reached
		// MAX_SLEEP_TIME, which is then kept. With 1000 and 3000 the waits run 2000, 4000, 3000,
		// 3000.
		long sleepTime = ConfigBus.MIN_SLEEP_TIME;
		while (true) {
			try {
				receiveMessage();
			} catch (Exception e) {
				// 出异常就加倍时长sleep，最长不超过MAX_SLEEP_TIME
				if (sleepTime >= ConfigBus.MAX_SLEEP_TIME) {
					sleepTime = ConfigBus.MAX_SLEEP_TIME;
				} else {
					sleepTime *= 2;// 时长加倍
				}
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// 异常后记录日志
				e.printStackTrace();
			}
		}
	}

	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId) {
		this.runInfo = runInfo;
		this.busVo = busVo;
		this.progId = progId;
		// The service is created here, so calling run before init fails inside receiveMessage and
		// falls into the backoff loop.
		this.mongoDbBusService = new MongoDbBusService();
	}

	private void receiveMessage() throws Exception {
		// This cursor comes from createReplyTail for this bus. When no record is waiting, the loop
		// polls it again after MIN_SLEEP_TIME and keeps the cursor open.
		DBCursor rs = mongoDbBusService.createReplyTail(busVo);
		while (true) {
			if (rs.hasNext()) {
				DBObject data = (DBObject)rs.next();
				BusDataPackageVo dataPackage = objectToDataPackage(data);
				// The stored record carries no bus id, so the configured bus id is set before
				// dispatch.
				dataPackage.setBusId(busVo.getBusId());
				this.onReceive(dataPackage);
			}else {
				Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
			}
			
		}
	}


	/**
	 * 接收到消息
	 * 
	 * @param dataPackage
	 */
	@Override
	public void onReceive(BusDataPackageVo dataPackage) throws Exception {
		// 以sessionId为key放入回复消息Map
		OneBus onebus = (OneBus) this.runInfo.getBuses().get(dataPackage.getBusId());
		// A reply whose bus id is not in the bus map of runInfo is dropped without an error.
		if (onebus != null) {
			System.out.println("初始加入回复消息Map" + dataPackage.getSessionId());
			onebus.getEchoDatas().put(dataPackage.getSessionId(), dataPackage.getData());
		}
	}

	/*
	 * 把数据库对象(DBObject)变成总线数据对象(dataPackage)
	 */
	private BusDataPackageVo objectToDataPackage(DBObject data) throws Exception {
		BusDataPackageVo packageVo = new BusDataPackageVo();
		// session_id must be a Long and data a byte array; otherwise the cast throws and run backs
		// off.
		packageVo.setSessionId((Long)data.get("session_id"));
		packageVo.setData(toObject((byte[])data.get("data")));
		packageVo.setSendDate((Date)data.get("send_date"));
		return packageVo;
	}

	private byte[] toByteArray(Object obj) throws Exception {
		try {
			String s;
			XmlConfig config = new XmlConfig();
			s = Beans.xmlUtil.objectToXml("root", obj, config);
			return s.getBytes(config.getCharset());
		} catch (Exception e) {
			throw new Exception("对象转xml发生错误", e);
		}
	}

	/**
	 * 将二进制数组转换成一个java对象
	 * 
	 * @param bytes
	 * @return 转换得到的对象
	 * @throws Exception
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
