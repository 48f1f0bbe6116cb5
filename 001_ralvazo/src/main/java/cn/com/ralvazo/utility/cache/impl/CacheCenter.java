/*
 * Registry of caches kept in a static map that every CacheCenter instance shares. registerCache
 * names each cache after its key and gives it the one static CacheMonitor, so all counters sit in
 * one monitor keyed by that name. noticeAll hands each event to the listeners of every registered
 * cache, not only the cache that raised it; the event's cache name identifies the source.
 */
package cn.com.ralvazo.utility.cache.impl;

import cn.com.ralvazo.utility.cache.CacheEvent;
import cn.com.ralvazo.utility.cache.ICache;
import cn.com.ralvazo.utility.cache.ICacheCenter;
import cn.com.ralvazo.utility.cache.ICacheListener;
import cn.com.ralvazo.utility.cache.ICacheMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheCenter implements ICacheCenter {

	private static CacheMonitor monitor = new CacheMonitor();

	private static Map<String, ICache> caches = new HashMap<String, ICache>();

	public void noticeAll(CacheEvent event) {
		if (event != null && caches != null && caches.size() > 0) {
			for (ICache cache : caches.values()) {
				if (cache != null) {
					List<ICacheListener> listeners = cache.getListeners();
					if (listeners != null && listeners.size() > 0) {
						for (ICacheListener listener : listeners) {
							if (listener != null) {
								listener.cacheChanged(event);
							}
						}
					}
				}
			}
		}
	}

	public ICache getCache(String key) {
		return caches.get(key);
	}

	/**
	 * A second registration under the same key replaces the first, and this step overrides any
	 * monitor set earlier, such as by Cache.init.
	 */
	public void registerCache(String key, ICache cache) {
		cache.setName(key);
		cache.setMonitor(monitor);
		caches.put(key, cache);
	}

	public ICacheMonitor getMonitor() {
		return monitor;
	}

	/**
	 * HashMap.keySet returns a live view, so it follows later registrations.
	 */
	public Set<String> getCacheKeys() {
		return caches.keySet();
	}
}
