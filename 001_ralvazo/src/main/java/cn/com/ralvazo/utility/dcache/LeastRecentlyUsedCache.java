/*
 * Evicts the key unused for longest; each read or write moves its key to the front of the list.
 */
package cn.com.ralvazo.utility.dcache;

import java.util.LinkedList;

//最近最少使用
public class LeastRecentlyUsedCache<K, V> extends Cache<K, V> {
	private LinkedList<K> keys;

	public LeastRecentlyUsedCache(DCacheCenter cacheCenter, String name, int size) {
		super(cacheCenter, name, size);
		keys = new LinkedList<K>();
	}

	@Override
	protected void onAccess(K key) {
		if (keys.contains(key)) {
			keys.remove(key);
		}
		keys.offerFirst(key);
	}
	
	@Override
	protected void onUpdate(K key) {
		onAccess(key);
	}
	
	@Override
	protected void onRemove(K key) {
		keys.remove(key);
	}	

	@Override
	protected void evictKeyHandler() {
		// The tail is the least recently used key; each touch costs a linear list search.
		dataMap.remove(keys.pollLast());
	}
}
