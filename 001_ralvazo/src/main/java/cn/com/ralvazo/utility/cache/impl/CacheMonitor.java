/*
 * Counts cache activity per cache name: total gets, gets that found a value, clears and refreshes.
 * Fails are derived as total minus found. doMonitor routes one operation to a counter, add
 * increments it under a class-wide lock, and the getters read it back. The counters are static but
 * enable is held per instance, so disabling one monitor stops only its own recording.
 */
package cn.com.ralvazo.utility.cache.impl;

import cn.com.ralvazo.utility.cache.CacheOperation;
import cn.com.ralvazo.utility.cache.ICacheMonitor;

import java.util.HashMap;
import java.util.Map;

public class CacheMonitor implements ICacheMonitor {
	/**
	 * Counters are static and shared by every CacheMonitor instance. The writes in add lock on
	 * the class, so concurrent updates keep every increment, while reads lock on each instance.
	 */
	private static Map<Object, Long> allCount = new HashMap<Object, Long>();
	private static Map<Object, Long> foundCount = new HashMap<Object, Long>();
	private static Map<Object, Long> clearCount = new HashMap<Object, Long>();
	private static Map<Object, Long> refreshCount = new HashMap<Object, Long>();
	/**
	 * Cache.init copies the config's monitorEnable here.
	 */
	private boolean enable = true;

	public void doMonitor(Object cacheName, Object key, Object value, CacheOperation op) {
		if (!enable)
			return;

		// Clear and refresh have their own counters. Every other operation counts toward allCount,
		// and also toward foundCount when the value is non-null.
		if (op.equals(CacheOperation.clear)) {
			add(clearCount, cacheName);
		} else if (op.equals(CacheOperation.refresh)) {
			add(refreshCount, cacheName);
		} else {
			add(allCount, cacheName);
			if (value != null) {
				add(foundCount, cacheName);
			}
		}
	}

	/**
	 * A name not yet in the map starts at 1; otherwise the count is read, raised by one and
	 * written back, so a name counted twice goes to 3 on the next call.
	 */
	private void add(Map<Object, Long> map, Object cacheName) {
		synchronized (CacheMonitor.class) {
			if (map.containsKey(cacheName)) {
				long value = map.get(cacheName);
				value += 1;
				map.put(cacheName, value);
			} else {
				map.put(cacheName, 1l);
			}
		}
	}

	/**
	 * Returns -9999 when the map is null and 0 for a name that has never been counted; the other
	 * getters follow the same pattern.
	 */
	public synchronized long getAllCount(Object cacheName) {
		if (allCount == null) {
			System.out.println("$$$$!!!! allcount is null !!! cacheName=" + cacheName);
			return -9999;
		} else if (allCount.containsKey(cacheName)) {
			return allCount.get(cacheName);
		} else {
			return 0;
		}
	}

	public synchronized long getSuccessCount(Object cacheName) {
		if (foundCount == null) {
			System.out.println("$$$$!!!! foundCount is null !!! cacheName=" + cacheName);
			return -9999;
		} else if (foundCount.containsKey(cacheName)) {
			return foundCount.get(cacheName);
		} else {
			return 0;
		}
	}

	public synchronized long getClearCount(Object cacheName) {
		if (clearCount == null) {
			System.out.println("$$$$!!!! clearCount is null !!! cacheName=" + cacheName);
			return -9999;
		} else if (clearCount.containsKey(cacheName)) {
			return clearCount.get(cacheName);
		} else {
			return 0;
		}
	}

	public synchronized long getRefreshCount(Object cacheName) {
		if (refreshCount == null){
			System.out.println("$$$$!!!! refreshCount is null !!! cacheName=" + cacheName);
			return -9999;
		}else if (refreshCount.containsKey(cacheName)) {
			return refreshCount.get(cacheName);
		} else {
			return 0;
		}
	}

	/**
	 * Makes two separate locked reads; for example, 10 gets with 7 values found gives 3.
	 */
	public long getFailCount(Object cacheName) {
		return getAllCount(cacheName) - getSuccessCount(cacheName);
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

}
