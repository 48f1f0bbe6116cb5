/*
 * Bounded cache that evicts in insertion order. data holds the values, and keys records each key
 * once, in the order it was first put. When put finds the map at maxSize, it removes the oldest
 * key from both before storing, so the size stays at maxSize once reached. The mutators and get
 * synchronize on the instance; getKeys, getSize and contains read the map without locking.
 */
package cn.com.ralvazo.utility.cache.impl;

import cn.com.ralvazo.utility.cache.ICacheData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FIFOCache<K, T> implements ICacheData<K, T> {

    private Map<K, T> data = new HashMap<K, T>();
    /**
     * The head is the oldest key; putting an existing key again keeps its place.
     */
    private LinkedList<Object> keys = new LinkedList<Object>();
    private int maxSize = 100;
    private static Logger logger = Logger.getLogger(FIFOCache.class);

    @Override
    public synchronized void clear() {
        data.clear();
        keys.clear();
    }

    @Override
    public synchronized T get(Object key) {
        return data.get(key);
    }

    @Override
    public Set<K> getKeys() {

        return data.keySet();

    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public synchronized void put(K key, T value) {

        // Null keys are ignored, so the order list never holds null.
        if (key == null) {

            return;

        }

        if (data.size() >= maxSize) {
            Object removeKey = keys.removeFirst();
            data.remove(removeKey);
        }

        data.put(key, value);

        // contains scans the list, so each put costs time linear in the number of keys.
        if (!keys.contains(key)) {
            keys.addLast(key);
        }

    }

    @Override
    public synchronized void remove(K key) {

        if (key == null) {
            return;
        }

        try {

            keys.remove(key);

            data.remove(key);

        } catch (Throwable t) {

            logger.error(t.getMessage(), t);

        }

    }

    @Override
    public void setSize(int size) {

        this.maxSize = size;

    }

    @Override
    public boolean contains(K key) {
        return data.containsKey(key);
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

}
