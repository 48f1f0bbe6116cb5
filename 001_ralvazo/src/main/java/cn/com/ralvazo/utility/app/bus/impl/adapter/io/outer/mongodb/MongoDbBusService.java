/*
 * Manages the MongoDB capped collections that carry bus messages between processes: busId plus
 * _sender for outgoing messages and busId plus _receiver for replies. The init methods create each
 * collection once and seed it with a session_id -1 row. The tail methods then open tailable
 * cursors that return only rows whose session_id exceeds the largest one present when the cursor
 * opens, and insertData appends the rows those cursors pick up. needTheMsg stores, per program id
 * and listener, the highest session_id accepted so far, so a repeated or older message can be
 * skipped.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb;

import cn.com.ralvazo.utility.app.bus.config.ConfigBus;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.search.ReceiverInfoSvo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.search.SenderInfoSvo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.ReceiverInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.SenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.util.MongodbUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.OrderByVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;

import com.mongodb.BasicDBObject;
import com.mongodb.BasicDBObjectBuilder;
import com.mongodb.Bytes;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoException;

import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MongoDbBusService{
	
	/**
	 * 初始化发送端所对应表的长轮询监听表，若不存在则创建，存在也不处理。
	 * 
	 * @param runInfo
	 * @param busVo
	 * @throws UnknownHostException
	 */
	public void initSendTable(BusRunInfoVo runInfo, TGlobalBusVo busVo) throws UnknownHostException{
		// Connection and credentials come from the bus VO, and BusMongodbDb caches the client by
		// bus name.
		DB db = BusMongodbDb.getBusDb(busVo.getBusName(), busVo.getIp(), 
				busVo.getPort(), busVo.getUserName(), busVo.getPassWord(), ConfigBus.GLOBAL_BUS_DB_NAME);

		String senderTableName = busVo.getBusId() + "_sender";

		// Runs only when the collection is missing, so an existing collection keeps its original
		// size and max settings even if the bus VO changes.
		if (!db.collectionExists(senderTableName)) {
			// A capped collection keeps insertion order and drops its oldest documents when full,
			// which tailable cursors require; size is the byte limit and max, a document limit, is
			// added only when positive.
			BasicDBObjectBuilder options = BasicDBObjectBuilder.start().add(
					"capped", true).add("size", busVo.getTableSize());
			if (busVo.getTableMaxRecord().intValue() > 0) {
				options.add("max", busVo.getTableMaxRecord());
			}
			db.createCollection(senderTableName, options.get());
			// The seed row guarantees createTail finds at least one row; on a fresh table the
			// maximum is -1, so the tail then returns every message with session_id 0 or higher.
			SenderInfoVo senderInfo = new SenderInfoVo();
			senderInfo.setSessionId(-1L);
			DBCollection collection1 = db.getCollection(senderTableName);
			MongodbUtil.insert(collection1, senderInfo);
		}
	}

	/**
	 * 初始化接收端所对应的表的长轮询监听表，若不存在则创建，存在也不处理。
	 * 
	 * @param runInfo
	 * @param busVo
	 * @throws MongoException
	 * @throws UnknownHostException
	 */
	public void initReceiveTable(BusRunInfoVo runInfo, TGlobalBusVo busVo)
			throws UnknownHostException, MongoException {
		DB db = BusMongodbDb.getBusDb(busVo.getBusName(), busVo.getIp(), 
				busVo.getPort(), busVo.getUserName(), busVo.getPassWord(), ConfigBus.GLOBAL_BUS_DB_NAME);

		String senderTableName = busVo.getBusId() + "_receiver";

		// Same creation steps as initSendTable, for the reply collection whose seed row
		// createReplyTail depends on.
		if (!db.collectionExists(senderTableName)) {
			BasicDBObjectBuilder options = BasicDBObjectBuilder.start().add(
					"capped", true).add("size", busVo.getTableSize());
			if (busVo.getTableMaxRecord().intValue() > 0) {
				options.add("max", busVo.getTableMaxRecord());
			}
			db.createCollection(senderTableName, options.get());

			ReceiverInfoVo receiverInfoVo = new ReceiverInfoVo();
			receiverInfoVo.setSessionId(-1L);
			DBCollection collection1 = db.getCollection(senderTableName);
			MongodbUtil.insert(collection1, receiverInfoVo);
		}
	}
	
	
	public void insertQueue(BusRunInfoVo runInfo, TGlobalBusVo busVo, BusDataPackageVo dataPackage) {
		
	}
	/**
	 * 消息数据保存到 MongoDb中
	 * @param senderInfo
	 * @throws MongoException 
	 * @throws UnknownHostException 
	 */
	public void insertData(SenderInfoVo senderInfo, TGlobalBusVo busVo) throws UnknownHostException, MongoException {
		DB db = BusMongodbDb.getBusDb(busVo.getBusName(), busVo.getIp(), 
				busVo.getPort(), busVo.getUserName(), busVo.getPassWord(), ConfigBus.GLOBAL_BUS_DB_NAME);
		String senderTableName = busVo.getBusId() + "_sender";
		DBCollection collection = db.getCollection(senderTableName);
		// A row written here is returned by an open createTail cursor only if its session_id is
		// above the maximum seen when that cursor was opened.
		MongodbUtil.insert(collection, senderInfo);
	}

	/**
	 * 回执消息数据保存到 MongoDb中
	 * @param receiverInfoVo
	 * @throws MongoException 
	 * @throws UnknownHostException 
	 */
	public void insertData(ReceiverInfoVo receiverInfoVo, TGlobalBusVo busVo) throws UnknownHostException, MongoException {
		DB db = BusMongodbDb.getBusDb(busVo.getBusName(), busVo.getIp(), 
				busVo.getPort(), busVo.getUserName(), busVo.getPassWord(), ConfigBus.GLOBAL_BUS_DB_NAME);
		String senderTableName = busVo.getBusId() + "_receiver";
		DBCollection collection = db.getCollection(senderTableName);
		// Rows written here feed cursors opened by createReplyTail, under the same session_id
		// rule.
		MongodbUtil.insert(collection, receiverInfoVo);
	}

	/**
	 * 创建长轮询监听
	 * @param busVo
	 */
	public DBCursor createTail(TGlobalBusVo busVo) throws UnknownHostException, MongoException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		DBCursor rs = null;
		DB db = BusMongodbDb.getBusDb(busVo.getBusName(), busVo.getIp(), 
				busVo.getPort(), busVo.getUserName(), busVo.getPassWord(), ConfigBus.GLOBAL_BUS_DB_NAME);
		// The tail follows the _sender collection, the one insertData(SenderInfoVo, ...) writes
		// to.
		String receiverTableName = busVo.getBusId() + "_sender";
		DBCollection table = db.getCollection(receiverTableName);

		//创建查询条件取得 表[xx_sender]中的 session_id 的最大值，以确定从此id往后进行长连接 ，避免之前的数据被重复再处理。
		SenderInfoSvo infoSvo = new SenderInfoSvo();

		List<OrderByVo> orderFields = new ArrayList<OrderByVo>();
		OrderByVo orderby = new OrderByVo();
		orderby.setFieldName("session_id");
		orderby.setSortDirection(EnumSortAscOrDesc.desc);
		orderFields.add(orderby);
		infoSvo.setOrderFields(orderFields);
		// A descending sort on session_id puts the largest value first, and get(0) needs at least
		// one row, which the seed row supplies; for example rows -1, 3 and 8 give 8, so the cursor
		// skips all three and starts with the next row above 8.
		SearchResultVo<SenderInfoVo> result = MongodbUtil.search(table, SenderInfoVo.class, infoSvo);
		SenderInfoVo temp = result.getResult().get(0);
		long maxSessionId = temp.getSessionId();
		//创建
		BasicDBObject query = new BasicDBObject();
		query.put("session_id", new BasicDBObject("$gt", maxSessionId));
		System.out.println("接收方创建长轮询监听["+receiverTableName+"]：" + query);
		//创建一个 tail cursor 
		rs = table.find(query);
		// TAILABLE keeps the cursor open at the end of the capped collection, AWAITDATA makes it
		// wait for new rows instead of returning at once, and NOTIMEOUT stops the server closing
		// it while idle.
		rs.addOption(Bytes.QUERYOPTION_TAILABLE);
		rs.addOption(Bytes.QUERYOPTION_NOTIMEOUT);
		rs.addOption(Bytes.QUERYOPTION_AWAITDATA);
		
		return rs;
	}
	
	/**
	 * 创建长轮询监听
	 * @param busVo
	 */
	public DBCursor createReplyTail(TGlobalBusVo busVo) throws UnknownHostException, MongoException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		DBCursor rs = null;
		DB db = BusMongodbDb.getBusDb(busVo.getBusName(), busVo.getIp(), 
				busVo.getPort(), busVo.getUserName(), busVo.getPassWord(), ConfigBus.GLOBAL_BUS_DB_NAME);
		String receiverTableName = busVo.getBusId() + "_receiver";
		// Same steps as createTail, but over the _receiver collection, so it follows replies
		// written by insertData(ReceiverInfoVo, ...).
		DBCollection table = db.getCollection(receiverTableName);

		//创建查询条件取得 表[xx_receiver]中的 session_id 的最大值，以确定从此id往后进行长连接 ，避免之前的数据被重复再处理。
		ReceiverInfoSvo infoSvo = new ReceiverInfoSvo();

		List<OrderByVo> orderFields = new ArrayList<OrderByVo>();
		OrderByVo orderby = new OrderByVo();
		orderby.setFieldName("session_id");
		orderby.setSortDirection(EnumSortAscOrDesc.desc);
		orderFields.add(orderby);
		infoSvo.setOrderFields(orderFields);
		SearchResultVo<ReceiverInfoVo> result = MongodbUtil.search(table, ReceiverInfoVo.class, infoSvo);
		// get(0) relies on the seed row written by initReceiveTable.
		ReceiverInfoVo temp = result.getResult().get(0);
		long maxSessionId = temp.getSessionId();
		//创建
		BasicDBObject query = new BasicDBObject();
		query.put("session_id", new BasicDBObject("$gt", maxSessionId));
		System.out.println("回复创建长轮询监听["+receiverTableName+"]：" + query);
		//创建一个 tail cursor 
		rs = table.find(query);
		rs.addOption(Bytes.QUERYOPTION_TAILABLE);
		rs.addOption(Bytes.QUERYOPTION_NOTIMEOUT);
		rs.addOption(Bytes.QUERYOPTION_AWAITDATA);
		
		return rs;
	}
	
	/**
	 * 判断是否需要处理该消息：按 progId 与 listener 查询已处理的最大session_id，若无记录则插入，若当前session_id更大则更新，否则忽略。
	 * @param dataPackage
	 * @param progId
	 * @return 是否需要处理
	 * @throws MongoException
	 * @throws UnknownHostException
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 */
	public synchronized boolean needTheMsg(BusDataPackageVo dataPackage, TGlobalBusVo busVo, String progId) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, UnknownHostException, MongoException{
		// synchronized serialises the count, insert and update below for callers sharing this
		// service instance, so two threads cannot both insert a first row for the same key.
		boolean flag = true;
		DB db = BusMongodbDb.getBusDb(busVo.getBusName(), busVo.getIp(), 
				busVo.getPort(), busVo.getUserName(), busVo.getPassWord(), ConfigBus.GLOBAL_BUS_DB_NAME);
		SenderInfoVo senderInfo = new SenderInfoVo();
		// The key joins progId and the listener id or mask with an underscore, so each program
		// tracks its own progress per listener.
		senderInfo.setListenerIdOrMask(progId+"_"+dataPackage.getListenerIdOrMask());
		senderInfo.setSessionId(dataPackage.getSessionId());
		DBCollection collection = db.getCollection(ConfigBus.GLOBAL__MAX_SESSION_ID_NAME);
		BasicDBObject dbObject = new BasicDBObject();
		dbObject.put("listener_id_or_mask", (progId+"_"+dataPackage.getListenerIdOrMask()));
		// The first time a key is seen, the incoming session_id is stored and the message is
		// accepted.
		if(MongodbUtil.count(collection, dbObject) == 0){//不存在
			MongodbUtil.insert(collection, senderInfo);
		}else{//存在
			SenderInfoSvo infoVo = new SenderInfoSvo();
			infoVo.setListenerIdOrMask(progId+"_"+dataPackage.getListenerIdOrMask());
			SearchResultVo<SenderInfoVo> result = MongodbUtil.search(collection, SenderInfoVo.class, infoVo);
			// Only the first matching row is read; the count check above guarantees there is one.
			SenderInfoVo temp = result.getResult().get(0);
			// With 5 stored, an incoming 5 or 4 returns false with no write, while 7 overwrites
			// the stored value with 7 and returns true, so each key accepts messages only in
			// rising session_id order.
			if(temp.getSessionId() >= dataPackage.getSessionId()){
				//当前sessionId应该被忽略掉，不再处理，设置flag为false
				flag = false;
			}else{//更新
				temp.setSessionId(dataPackage.getSessionId());
				MongodbUtil.update(collection, temp);
			}
		}
		
		return flag;
	}
}
