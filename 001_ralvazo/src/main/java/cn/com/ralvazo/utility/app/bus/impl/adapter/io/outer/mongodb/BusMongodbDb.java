/*
 * Keeps one MongoDB client per bus name in a static map and hands out authenticated database
 * handles from it. getBusDb goes through getMongoDbPool, so every call for a bus name after the
 * first reuses the client built on that first call, even if a different ip or port is passed.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb;

import cn.com.ralvazo.utility.app.bus.config.ConfigBus;

import com.mongodb.DB;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoException;
import com.mongodb.ServerAddress;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class BusMongodbDb {

	/**
	 * Keyed by bus name only; this class never removes entries.
	 */
	private static Map<String, Mongo> poolMap = new HashMap<String, Mongo>();
	
	public static Mongo getMongoDbPool(String busName, String ip, int port) throws UnknownHostException, MongoException {

		Mongo mPool = null;
		Mongo o = poolMap.get(busName);
		if (o == null) {
			System.setProperty("MONGO.POOLSIZE", ConfigBus.MONGO_POOLSIZE);
			MongoClientOptions.Builder builder = new MongoClientOptions.Builder();
			builder.socketKeepAlive(true);
			builder.socketTimeout(12000);
			builder.connectionsPerHost(100000);
			builder.maxWaitTime(500000);
			builder.socketTimeout(300000);
			builder.connectTimeout(150000);
			builder.threadsAllowedToBlockForConnectionMultiplier(5000);

			// The address is formatted as host:port, for example localhost and 27017 give
			// localhost:27017.
			o= new MongoClient(
					new ServerAddress(
							String.format("%s:%s", ip, port)), builder.build());

			poolMap.put(busName, o);
		}


		mPool = (Mongo) o;

		return mPool;
	}
	
	public static DB getBusDb(String busName, String ip, int port, String username, String password, String dbName) throws MongoException, UnknownHostException {
		DB db = getMongoDbPool(busName, ip, port).getDB(dbName);
		
		// Authentication is attempted only on a handle that is not yet authenticated; a false
		// result from authenticate becomes a MongoException naming the bus and the database.
		if(!db.isAuthenticated()) {
			boolean canlogin = false;
			canlogin = db.authenticate(username, password.toCharArray());
			if(canlogin) {
				return db;
			}else {
				throw new MongoException("monogodb取得" + busName+"的" + dbName + "发生错误：用户名密码不正确！");
			}
		}else {
			return db;
		}
	}
}
