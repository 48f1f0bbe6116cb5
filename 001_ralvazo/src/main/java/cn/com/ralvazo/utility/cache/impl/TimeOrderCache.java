/*
 * Bounded cache that evicts the key put least recently. map holds the values, and sortedKey lists
 * keys from the oldest put to the newest. put evicts the head when the map is full, then moves the
 * key to the tail. None of its methods synchronize.
 */
package cn.com.ralvazo.utility.cache.impl;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.cache.ICacheData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

@JavaDoc(make = true)
public class TimeOrderCache<K, T> implements ICacheData<K, T> {

    private HashMap<K, T> map = null;

    private LinkedList<K> sortedKey = null;

    private int maxSize = 1000;

    public TimeOrderCache() {

        this.setSize(maxSize);

    }

    public TimeOrderCache(int size) {

        this.setSize(size);

    }

    /**
     * Builds a new empty map and list, so any change of size discards all cached entries; both
     * constructors rely on it to create the fields.
     */
    @Override
    public void setSize(int size) {

        maxSize = size;

        map = new HashMap<K, T>(maxSize);

        sortedKey = new LinkedList<K>();

    }

    @Override
    public void clear() {

        map.clear();

        sortedKey.clear();

    }

    @Override
    public T get(K key) {

        return map.get(key);

    }

    @Override
    public Set<K> getKeys() {

        return map.keySet();

    }

    @Override
    public void put(K key, T value) {

        // The size > 0 test keeps removeFirst off an empty list when maxSize is 0. In that case
        // the cache holds at most one entry: the second put sees size 1 and evicts the first.
        if (map.size() >= maxSize && map.size() > 0) {

            K removedKey = sortedKey.removeFirst();

            map.remove(removedKey);

        }

        map.put(key, value);

        // A key put again moves to the end, so each key is in the order list once.
        sortedKey.remove(key);
        sortedKey.addLast(key);

    }

    @Override
    public void remove(K key) {

        // Both structures must drop the key together, or a later eviction would pop a key the map
        // no longer holds.
        map.remove(key);

        sortedKey.remove(key);

    }

    @Override
    public int getSize() {
        return map.size();
    }

    @Override
    public boolean contains(K key) {
        return map.containsKey(key);
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

}
