/*
 * Keeps a named key-value cache in a local HashMap and, when its DCacheCenter is remote, mirrors
 * it into one Redis hash (single server or cluster) named by namespace and cache name. A read
 * tries the local map, then Redis, then the message bus, and copies any value it finds into the
 * local map. Every write or removal on the server publishes the encoded key on a per-cache
 * channel. A daemon listener started in the constructor drops that key from every subscribed
 * instance's local map, so instances sharing a namespace stay in step. Subclasses choose eviction
 * through the protected hooks.
 */
package cn.com.ralvazo.utility.dcache;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPubSub;

public class Cache<K, V> {
	DCacheCenter cacheCenter;
	private String name;
	private String remoteName;
	private String targetBusId = null;
	String channel;
	private int size;
	protected Map<K, V> dataMap = new HashMap<K, V>();
	/**
	 * Keys a lookup has already found missing; while a key is listed, get skips the Redis round
	 * trip for it. A set, a remove or an invalidation message for that key clears the entry.
	 */
	private Set<K> knownNullKeys = new HashSet<K>();
	/**
	 * hit counts local-map hits; access counts only calls that returned a non-null value.
	 */
	long hit = 0;
	long access = 0;

	/**
	 * targetBusId is kept only when the center already has a bus; otherwise it stays null.
	 */
	public Cache(DCacheCenter dCacheCenter, String name, int size, String targetBusId) {
		this.cacheCenter = dCacheCenter;
		this.name = name;
		this.size = size;
		subChannel();
		if (cacheCenter.getBusCenter() != null && targetBusId != null) {
			this.targetBusId = targetBusId;
		}
	}
	
	public Cache(DCacheCenter dCacheCenter, String name, int size) {
		this(dCacheCenter, name, size, null);
	}
	
	/**
	 * Runs during construction, so the center's namespace and its Redis connection must be set
	 * before the cache is registered; a cache on a non-remote center gets no channel or listener.
	 */
	private void subChannel() {
		if (cacheCenter.isRemote()) {
			remoteName = cacheCenter.getNameSpace() + "." + name;
			channel = "dcc_" + remoteName;
			Thread listener = new Thread() {
				@Override
				public void run() {
					if (cacheCenter.isCluster()) {
						cacheCenter.getCluster().subscribe(new JedisPubSub() {
							@Override
							public void onMessage(String channel, String message) {
								recieveMessage(channel, message);
							}
						}, channel);
					} else {
						cacheCenter.getSingle().subscribe(new JedisPubSub() {
							@Override
							public void onMessage(String channel, String message) {
								recieveMessage(channel, message);
							}
						}, channel);
					}
				}

				// Removes the key straight from dataMap without calling onRemove, so subclass key
				// lists still hold it. The publishing instance receives its own message as well
				// and drops its fresh local copy.
				final void recieveMessage(String channel, String message) {
					try {
						@SuppressWarnings("unchecked")
						K key = (K) cacheCenter.decode(message);
						synchronized (Cache.this) {
							dataMap.remove(key);
							removeKnownNullKey(key);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			// subscribe blocks for the life of the subscription, hence its own thread; as a daemon
			// it does not keep the JVM alive.
			listener.setDaemon(true);
			listener.start();
		}
	}

	public synchronized V get(K key) throws IOException {
		return get(key, false);
	}

	/**
	 * With forceRemote true the local map is skipped. A local miss or a null value falls through
	 * to Redis, then to the bus.
	 */
	public synchronized V get(K key, boolean forceRemote) throws IOException {
		V value = null;
		if (!forceRemote && dataMap.containsKey(key)) {
			value = dataMap.get(key);
			hitKey(key);
		}
		// A Redis miss marks the key as known-null, so the next get goes straight to the bus step.
		if (value == null && cacheCenter.isRemote() && !knownNullKeys.contains(key)) {
			if (cacheCenter.isCluster()) {
				value = getFromCluster(key);
			} else {
				value = getFromSingle(key);
			}
			if (value != null) {
				dataMap.put(key, value);
				onUpdate(key);
			} else {
				knownNullKey(key);
			}
		}
		// A bus hit goes through set, which also writes the value back to Redis and publishes it.
		if (value == null && cacheCenter.getBusCenter() != null) {
			value = getFromBus(key);
			if (value != null) {
				set(key, value);
			} else {
				knownNullKey(key);
			}
		}
		if(value != null) {
			access++;
			onAccess(key);
		}
		return value;
	}

	/**
	 * Eviction runs only when the map already holds more than size entries, so it can reach
	 * size+1. If the hook frees nothing, a RuntimeException is thrown before any write.
	 */
	public synchronized void set(K key, V value) throws IOException {
		if (dataMap.size() > size) {
			evictKeyHandler();
			if (dataMap.size() > size) {
				throw new RuntimeException(this.getClass().getName() + "[" + name + "] oversize : " + dataMap.size());
			}
		}
		dataMap.put(key, value);
		if (cacheCenter.isRemote()) {
			removeKnownNullKey(key);
			if (cacheCenter.isCluster()) {
				setToCluster(key, value);
			} else {
				setToSingle(key, value);
			}
		}
		onUpdate(key);
		noticeBus(key, value);
	}

	public synchronized void remove(K key) throws IOException {
		dataMap.remove(key);
		if (cacheCenter.isRemote()) {
			removeKnownNullKey(key);
			if (cacheCenter.isCluster()) {
				removeFromCluster(key);
			} else {
				removeFromSingle(key);
			}
		}
		onRemove(key);
		noticeBus(key, null);
	}

	protected void onAccess(K key) {
	}
	
	protected void onUpdate(K key) {
	}

	protected void onRemove(K key) {
	}

	protected void evictKeyHandler() {
	}

	private void hitKey(K key) {
		hit++;
	}

	private void knownNullKey(K key) {
		knownNullKeys.add(key);
	}

	final void removeKnownNullKey(K key) {
		if (knownNullKeys.contains(key)) {
			knownNullKeys.remove(key);
		}
	}

	// 从单实例Key-Value服务器中获取
	@SuppressWarnings("unchecked")
	private V getFromSingle(K key) throws IOException {
		// Borrows a pooled connection and closes it to return it to the pool.
		Jedis jedis = cacheCenter.getSingle();
		V value = (V) cacheCenter.decode(jedis.hget(remoteName, cacheCenter.encode(key)));
		jedis.close();
		return value;
	}

	// 从Key-Value服务器集群中获取
	@SuppressWarnings("unchecked")
	private V getFromCluster(K key) throws IOException {
		JedisCluster jedisCluster = cacheCenter.getCluster();
		V value = (V) cacheCenter.decode(jedisCluster.hget(remoteName, cacheCenter.encode(key)));
		return value;
	}

	//　从消息总线获取
	@SuppressWarnings("unchecked")
	private V getFromBus(K key) throws IOException {
		// Sends the request as a map of strings and reads the reply's XML from its /root element.
		// An IOException propagates; any other failure is printed and treated as a miss.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("nameSpace", cacheCenter.getNameSpace());
		data.put("name", name);
		data.put("oper", "get");
		data.put("key", cacheCenter.encode(key));
		try {
			BusReceiverInfoVo ret = (BusReceiverInfoVo) this.cacheCenter.getBusCenter().echo(targetBusId, "", "", null,data, DCacheCenter.TIMEOUT);
			V value = (V) Beans.xmlUtil.xmlToObject(ret.getData(), "/root");
			return value;			
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 保存于Key-Value服务器
	private void setToSingle(K key, V value) throws JsonProcessingException {
		String ks = cacheCenter.encode(key);
		Jedis jedis = cacheCenter.getSingle();
		jedis.hset(remoteName, ks, cacheCenter.encode(value));
		// Publishes the encoded key, not the value; listeners reload from the hash on their next
		// get.
		jedis.publish(channel, ks);
		jedis.close();
	}

	// 保存于Key-Value服务器集群
	private void setToCluster(K key, V value) throws IOException {
		String ks = cacheCenter.encode(key);
		JedisCluster jedisCluster = cacheCenter.getCluster();
		jedisCluster.hset(remoteName, ks, cacheCenter.encode(value));
		jedisCluster.publish(channel, ks);
	}

	// 从单实例Key-Value服务器移除
	private void removeFromSingle(K key) throws JsonProcessingException {
		String ks = cacheCenter.encode(key);
		Jedis jedis = cacheCenter.getSingle();
		jedis.hdel(remoteName, ks);
		jedis.publish(channel, ks);
		jedis.close();
	}

	// 从Key-Value服务器集群中移除
	private void removeFromCluster(K key) throws IOException {
		String ks = cacheCenter.encode(key);
		JedisCluster jedisCluster = cacheCenter.getCluster();
		jedisCluster.hdel(remoteName, ks);
		jedisCluster.publish(channel, ks);
	}

	private void noticeBus(K key, V value) throws IOException {
	}
}
