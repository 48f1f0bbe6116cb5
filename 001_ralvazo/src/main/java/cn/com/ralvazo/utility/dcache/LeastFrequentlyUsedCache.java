/*
 * Evicts the key with the fewest counted reads and writes, using a list kept roughly in descending
 * count order.
 */
package cn.com.ralvazo.utility.dcache;

import java.util.HashMap;
import java.util.LinkedList;

//最不经常使用
public class LeastFrequentlyUsedCache<K, V> extends Cache<K, V> {
	private LinkedList<K> keys;
	private HashMap<K, Integer> accessCounts;

	public LeastFrequentlyUsedCache(DCacheCenter cacheCenter, String name, int size) {
		super(cacheCenter, name, size);
		keys = new LinkedList<K>();
		accessCounts = new HashMap<K, Integer>();
	}

	@Override
	protected void onAccess(K key) {
		if (keys.contains(key)) {
			// Bubbles the key one place forward when its count passes its neighbour's. Example:
			// [a:3, b:3], reading b makes it 4, giving [b, a]. Each access moves a key at most one
			// place.
			accessCounts.put(key, accessCounts.get(key) + 1);
			int i = keys.indexOf(key);
			if (i > 0) {
				K kp = keys.get(i - 1);
				if (accessCounts.get(kp) < accessCounts.get(key)) {
					keys.set(i, kp);
					keys.set(i - 1, key);
				}
			}
		} else {
			accessCounts.put(key, 1);
			keys.offerLast(key);
		}
	}
	
	@Override
	protected void onUpdate(K key) {
		onAccess(key);
	}

	@Override
	protected void onRemove(K key) {
		keys.remove(key);
		accessCounts.remove(key);
	}

	@Override
	protected void evictKeyHandler() {
		// The tail holds the lowest count seen so far; its count entry goes with it.
		K evicted = keys.pollLast();
		dataMap.remove(evicted);
		accessCounts.remove(evicted);
	}
}
