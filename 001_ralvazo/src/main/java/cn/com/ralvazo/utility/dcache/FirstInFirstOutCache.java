/*
 * Evicts entries in the order their keys were first added; reads and overwrites do not change the
 * order.
 */
package cn.com.ralvazo.utility.dcache;

import java.util.LinkedList;

public class FirstInFirstOutCache<K, V> extends Cache<K, V> {
	private LinkedList<K> keys;

	public FirstInFirstOutCache(DCacheCenter cacheCenter, String name, int size) {
		super(cacheCenter, name, size);
		keys = new LinkedList<K>();
	}

	@Override
	protected void onUpdate(K key) {
		if (!keys.contains(key)) {
			keys.offer(key);
		}
	}

	@Override
	protected void onRemove(K key) {
		if (keys.contains(key)) {
			keys.remove(key);
		}
	}

	@Override
	protected void evictKeyHandler() {
		// Takes the oldest key; with an empty queue nothing is removed, and set then throws.
		dataMap.remove(keys.poll());
	}
}
