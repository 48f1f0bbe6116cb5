/*
 * Wraps a lazily built static Jedis pool with small get and set helpers for strings and serialized
 * objects. Each helper borrows one connection, selects the requested database index (0 by
 * default), runs one command and returns the connection in finally, so it goes back even when the
 * command throws. Writes take a validity in seconds: positive uses setex, zero or less stores
 * without expiry.
 */
package cn.com.ralvazo.utility.app.filter.api.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.app.filter.config.ConfigApiFilter;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Author(author="chen ming")
public class RedisDbUtil {

	private static JedisPool pool = null;

	/**
	 * Built on first use from the configured host and port; later config changes do not affect an
	 * existing pool.
	 */
	private static JedisPool getPool() {
		if (pool == null) {
			JedisPoolConfig config = new JedisPoolConfig();
			// 控制一个pool可分配多少个jedis实例，通过pool.getResource()来获取；
			// 如果赋值为-1，则表示不限制；如果pool已经分配了maxActive个jedis实例，则此时pool的状态为exhausted(耗尽)。
			config.setMaxTotal(500);
			// 控制一个pool最多有多少个状态为idle(空闲的)的jedis实例。
			config.setMaxIdle(5);
			// 表示当borrow(引入)一个jedis实例时，最大的等待时间，如果超过等待时间，则直接抛出JedisConnectionException；
			config.setMaxWaitMillis(100000L);
			// 在borrow一个jedis实例时，是否提前进行validate操作；如果为true，则得到的jedis实例均是可用的；
			config.setTestOnBorrow(true);
			
			// An empty password picks the constructor without auth; otherwise a 10000 ms timeout
			// and the password are passed.
			if(Beans.strUtil.isEmpty(ConfigApiFilter.REDIS_DB_PASSWORD)){			
				pool = new JedisPool(config, ConfigApiFilter.REDIS_DB_HOST, ConfigApiFilter.REDIS_DB_PORT);
			}else{
				pool = new JedisPool(config, ConfigApiFilter.REDIS_DB_HOST, ConfigApiFilter.REDIS_DB_PORT, 10000,ConfigApiFilter.REDIS_DB_PASSWORD);
			}
		}
		return pool;
	}

	/**
	 * Ignores the pool argument and only closes the Jedis, like the single-argument overload.
	 */
	@Deprecated
	private static void free(JedisPool pool, Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}

	/**
	 * Closing a pooled Jedis hands it back to its pool rather than dropping the connection.
	 */
	private static void free(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}
	

	@SuppressWarnings("deprecation")
	public static Object getBytes(byte[] key) throws Exception {
		return getBytes(key, 0);
	}

	@SuppressWarnings("deprecation")
	public static Object getBytes(byte[] key, int dbIndex) throws Exception {
		JedisPool pool = null;
		Jedis jedis = null;
		try {
			pool = getPool();
			jedis = pool.getResource();
			jedis.select(dbIndex);
			byte[] bs = jedis.get(key);
			Object obj = null;
			// A missing or zero-length value yields null without deserializing.
			if (bs != null && bs.length > 0) {
				obj = SerializeUtil.unserialize(bs);
			}
			return obj;
		} finally {
			free(jedis);
		}
	}

	@SuppressWarnings("deprecation")
	public static String getJson(String key) {
		return getJson(key, 0);
	}

	@SuppressWarnings("deprecation")
	public static String getJson(String key, int dbIndex) {
		JedisPool pool = null;
		Jedis jedis = null;
		try {
			pool = getPool();
			jedis = pool.getResource();
			jedis.select(dbIndex);
			return jedis.get(key);
		} finally {
			free(jedis);
		}
	}

	/**
	 * Plain string reads share getJson, since both are a raw get.
	 */
	public static String get(String key) {
		return getJson(key, 0);
	}

	public static String get(String key, int dbIndex) {
		return getJson(key, dbIndex);
	}

	@SuppressWarnings("deprecation")
	public static void setBytes(byte[] key, Object obj, int valid) throws Exception {
		setBytes(key, obj, valid, 0);
	}

	@SuppressWarnings("deprecation")
	public static void setBytes(byte[] key, Object obj, int valid, int dbIndex) throws Exception {
		JedisPool pool = null;
		Jedis jedis = null;
		try {
			pool = getPool();
			jedis = pool.getResource();
			jedis.select(dbIndex);
			byte[] bs = SerializeUtil.serialize(obj);
			if (valid > 0) {
				jedis.setex(key, valid, bs);
			} else {
				jedis.set(key, bs);
			}
		} finally {
			free(jedis);
		}
	}

	public static void setJson(String key, Object obj, int valid) throws Exception {
		setJson(key, obj, valid, 0);
	}

	/**
	 * Converts with the shared JSON util, then stores the text like any string value.
	 */
	public static void setJson(String key, Object obj, int valid, int dbIndex) throws Exception {
		String json = Beans.jsonUtil.objectToJson(obj);
		set(key, json, valid, dbIndex);
	}

	public static void set(String key, String value, int valid) {
		set(key, value, valid, 0);
	}

	@SuppressWarnings("deprecation")
	public static void set(String key, String value, int valid, int dbIndex) {
		JedisPool pool = null;
		Jedis jedis = null;
		try {
			pool = getPool();
			jedis = pool.getResource();
			jedis.select(dbIndex);
			if (valid > 0) {
				jedis.setex(key, valid, value);
			} else {
				jedis.set(key, value);
			}
		} finally {
			free(jedis);
		}
	}

}
