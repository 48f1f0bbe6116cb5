/*
 * A cache backed by a main ICacheData store and a second store, bnl. A key found in bnl is
 * answered as a miss without reading the main store or calling the builder. A lookup checks bnl,
 * then the main store, then an optional ObjectBuilder, and last an optional ICacheKeyExpand, which
 * maps the key to another key that is looked up recursively. A miss throws when
 * throwExceptionWhenNull is set and no other key exists. Puts, refreshes, removals and built
 * values raise CacheEvents through Beans.cacheCenter, and an optional ICacheMonitor counts gets,
 * refreshes and clears. init builds these parts by reflection from a CacheConfig.
 */
package cn.com.ralvazo.utility.cache.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.CacheConfig;
import cn.com.ralvazo.utility.cache.CacheEvent;
import cn.com.ralvazo.utility.cache.CacheOperation;
import cn.com.ralvazo.utility.cache.ICache;
import cn.com.ralvazo.utility.cache.ICacheData;
import cn.com.ralvazo.utility.cache.ICacheDataLoader;
import cn.com.ralvazo.utility.cache.ICacheKeyExpand;
import cn.com.ralvazo.utility.cache.ICacheListener;
import cn.com.ralvazo.utility.cache.ICacheMonitor;
import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.cache.impl.lru.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class Cache<K, T, C> implements ICache<K, T, C> {
	private static Logger logger = Logger.getLogger(Cache.class);
	private ICacheMonitor monitor = null;
	private ICacheKeyExpand<K> keyExpand = null;
	private List<ICacheListener> listeners = null;
	/**
	 * init overwrites this with the config's flag.
	 */
	private boolean throwExceptionWhenNull = true;
	private CacheConfig cfg = null;

	/**
	 * The no-arg constructor makes this a MapCache sized Integer.MAX_VALUE.
	 */
	private ICacheData<K, T> cache = null;
	private ICacheData<K, T> bnl = null;

	private ObjectBuilder<K, T, C> objectBuilder = null;

	private Object name = "";

	/**
	 * The supplied store keeps whatever size it already has; only bnl is sized here.
	 */
	public Cache(ICacheData<K, T> cache) {
		this.cache = cache;
		bnl = new LruCache<>();
		bnl.setSize(Integer.MAX_VALUE);
	}

	public Cache() {
		cache = new MapCache<>();
		cache.setSize(Integer.MAX_VALUE);
		bnl = new LruCache<>();
		bnl.setSize(Integer.MAX_VALUE);
	}

	public ICacheData<K, T> getCache() {
		return cache;
	}

	public void setCache(ICacheData<K, T> c) {
		cache = c;
	}

	public ICacheData<K, T> getBnl() {
		return bnl;
	}

	public void setBnl(ICacheData<K, T> c) {
		bnl = c;
	}

	/**
	 * Removing the key from bnl lets later reads reach the main store. An add event is raised
	 * here, but the monitor is not called.
	 */
	public void putObject(K key, T value) {
		getCache().put(key, value);
		getBnl().remove(key);
		notice(key, value, CacheOperation.add);
	}

	/**
	 * getOtherKey is called twice: once to test for null and once to look up. The lookup goes
	 * through getObject(K), so it runs with a null context, and it can chain if the other key
	 * misses too.
	 */
	private T getCacheValue(K key) throws Exception {
		if (null != keyExpand && null != keyExpand.getOtherKey(key))
			return getObject(keyExpand.getOtherKey(key));
		return null;
	}

	/**
	 * Throwing is suppressed whenever another key exists. For example, with the flag on and the
	 * expander mapping "A" to "B", a miss on "A" goes on to "B" and does not throw.
	 */
	private boolean isMustThrowException(K key) throws Exception {
		return (throwExceptionWhenNull && (null == keyExpand || null == keyExpand.getOtherKey(key)));
	}

	public T getObject(K key, C context) throws Exception {
		// A bnl hit is counted as a get without a value (a fail), and neither the main store nor
		// the builder is used.
		if (getBnl().contains(key)) {
			if (monitor != null) {
				monitor.doMonitor(getName(), key, null, CacheOperation.get);
			}

			if (isMustThrowException(key))
				throw new Exception("Not found the object that ID=[" + key.toString() + "], KEY class=["
						+ key.getClass().getName() + "]");
			return getCacheValue(key);
		}

		// Any null from the store counts as a miss, so a key whose built value was null goes back
		// to the builder on every call.
		T obj = getCache().get(key);
		if (null != obj) {
			if (monitor != null) {
				monitor.doMonitor(getName(), key, obj, CacheOperation.get);
			}
			return obj;
		}

		if (null != objectBuilder) {
			// The built value is stored, and an add event is raised, even when it is null.
			T value = objectBuilder.build(key, context);
			getCache().put(key, value);
			notice(key, value, CacheOperation.add);
			if (null != value) {
				if (monitor != null) {
					monitor.doMonitor(getName(), key, value, CacheOperation.get);
				}
				return value;
			}

			if (monitor != null) {
				monitor.doMonitor(getName(), key, null, CacheOperation.get);
			}
			if (isMustThrowException(key))
				throw new Exception("Not found the object that ID=[" + key.toString() + "], KEY class=["
						+ key.getClass().getName() + "]");
			return getCacheValue(key);
		}

		// With no builder, the miss is counted here, and a hit on the other key counts again in
		// the recursive call. For example, a miss on "A" that resolves through "B" adds 2 to
		// allCount and 1 to foundCount for this cache.
		if (monitor != null) {
			monitor.doMonitor(getName(), key, null, CacheOperation.get);
		}
		T value = getCacheValue(key);
		if (null != value)
			return value;

		// Unlike the builder path, this checks only the flag, so it throws whenever the other-key
		// lookup returned null.
		if (throwExceptionWhenNull)
			throw new Exception("Not found the object that ID=[" + key.toString() + "], KEY class=["
					+ key.getClass().getName() + "]");

		return null;
	}

	/**
	 * Dropping the key from both stores makes the next get rebuild it. The monitor counts a
	 * refresh, and the update event carries a null value.
	 */
	public void refreshCache(K key) throws Exception {
		getCache().remove(key);
		getBnl().remove(key);
		if (monitor != null) {
			monitor.doMonitor(getName(), null, null, CacheOperation.refresh);
		}
		notice(key, null, CacheOperation.update);
	}

	/**
	 * Stores the given value directly instead of rebuilding it, and lifts any bnl entry for the
	 * key.
	 */
	public void refreshCache(K key, T value) {
		getCache().put(key, value);
		getBnl().remove(key);
		if (monitor != null) {
			monitor.doMonitor(getName(), null, null, CacheOperation.refresh);
		}
		notice(key, value, CacheOperation.update);
	}

	/**
	 * bnl is left untouched, so a key still held there keeps reading as a miss.
	 */
	public void removeObject(K key) {
		getCache().remove(key);
		notice(key, null, CacheOperation.delete);
	}

	public void removeFromBlackList(K key) {
		getBnl().remove(key);
	}

	public int getBnlSize() {
		return getBnl().getSize();
	}

	public void setBnlSize(int size) {
		getBnl().setSize(size);
	}

	public void disbleBlackList() {
		setBnlSize(0);
	}

	public int getCacheSize() {
		return getCache().getSize();
	}

	public void setObjectBuilder(ObjectBuilder<K, T, C> objectBuilder) {
		this.objectBuilder = objectBuilder;
	}

	/**
	 * Both stores are emptied and a clear is counted, but no event is raised.
	 */
	public void clearCache() {
		getCache().clear();
		getBnl().clear();
		if (monitor != null) {
			monitor.doMonitor(getName(), null, null, CacheOperation.clear);
		}
	}

	public void clearBlackList() {
		getBnl().clear();
	}

	/**
	 * Every event carries this cache's name; put, refresh, remove and built values all raise their
	 * events through here.
	 */
	public void notice(K key, T value, CacheOperation op) {
		CacheEvent event = new CacheEvent();
		event.setCacheName(name);
		event.setKey(key);
		event.setValue(value);
		event.setOperation(op);

		Beans.cacheCenter.noticeAll(event);
	}

	public Object getName() {
		return name;
	}

	public void setName(Object name) {
		this.name = name;
	}

	public ICacheMonitor getMonitor() {
		return monitor;
	}

	public void setMonitor(ICacheMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * The list is created on the first add, so getListeners returns null until then.
	 */
	public void addListener(ICacheListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ICacheListener>();
		}

		listeners.add(listener);
	}

	public List<ICacheListener> getListeners() {
		return listeners;
	}

	public void setThrowExceptionWhenNull(boolean isThrow) {
		throwExceptionWhenNull = isThrow;
	}

	public boolean isThrowExceptionWhenNull() {
		return throwExceptionWhenNull;
	}

	/**
	 * Returns keys from the main store only; bnl keys are not included.
	 */
	public Set<K> getKeys() {
		return getCache().getKeys();
	}

	public void setKeyExpand(ICacheKeyExpand<K> exp) {
		keyExpand = exp;
	}

	public boolean containsKey(K key) throws Exception {
		return getCache().contains(key);
	}

	public void initCacheData(ICacheDataLoader<K, T, C> loader) throws Exception {
		loader.load(this);
	}

	/**
	 * 由配置创建缓存、黑名单、监控及对象创建处理类
	 * 
	 * @param config
	 */
	@SuppressWarnings("unchecked")
	public void init(CacheConfig config) throws Exception {
		setName(config.getName());
		setThrowExceptionWhenNull(config.isThrowExceptionWhenNull());
		// Each non-empty type name is created through its no-arg constructor and replaces the
		// current part; entries in the old store are not carried over.
		if (!Beans.strUtil.isEmpty(config.getCacheType())) {
			setCache((ICacheData) Class.forName(config.getCacheType()).newInstance());
			getCache().setSize(config.getSize());
			if (getCache() instanceof DelayCache) {
				DelayCache c = (DelayCache) getCache();
				c.setExpireTime(config.getExpireTime());
			}
		}
		if (!Beans.strUtil.isEmpty(config.getBnlType())) {
			setBnl((ICacheData) Class.forName(config.getBnlType()).newInstance());
			if (getBnl() instanceof DelayCache) {
				DelayCache c = (DelayCache) getBnl();
				c.setExpireTime(config.getBnlExpireTime());
			}
		}

		// Runs whether or not bnlType is set; the default bnlSize of 0 gives the same call as
		// disbleBlackList.
		setBnlSize(config.getBnlSize());
		// If the cache is later passed to CacheCenter.registerCache, this monitor is replaced by
		// the center's shared one.
		if (!Beans.strUtil.isEmpty(config.getMonitorType())) {
			setMonitor((ICacheMonitor) Class.forName(config.getMonitorType()).newInstance());
			getMonitor().setEnable(config.isMonitorEnable());
		}

		if (!Beans.strUtil.isEmpty(config.getObjectBuilderType())) {
			setObjectBuilder((ObjectBuilder) Class.forName(config.getObjectBuilderType()).newInstance());
		}

		// Recorded only after every reflective step succeeds. If a class fails to load, the
		// settings applied before it stay in place and getCacheConfig still returns the previous
		// config.
		cfg = config;
	}

	public CacheConfig getCacheConfig() {
		return cfg;
	}

	/**
	 * Same null-context path that other-key lookups take.
	 */
	public T getObject(K key) throws Exception {
		return getObject(key, null);
	}

	@Override
	public int getCacheMaxSize() {
		return getCache().getMaxSize();
	}

}
