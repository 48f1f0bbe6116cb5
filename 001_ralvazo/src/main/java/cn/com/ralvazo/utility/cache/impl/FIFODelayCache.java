/*
 * Combines insertion-order eviction with a time-to-live. put evicts the oldest key once maxSize
 * entries are held, then wraps the value in a CacheBag stamped with the current time; get returns
 * it only while it is younger than expireTime. The class declares its own data, keys, expireTime
 * and CacheBag, which hide those of DelayCache, and it overrides every method that uses them, so
 * the inherited map stays unused. An expired or missing entry found by get is removed through
 * remove, which keeps the map and the order list in step.
 */
package cn.com.ralvazo.utility.cache.impl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FIFODelayCache<K, T> extends DelayCache<K, T> {

    /**
     * Same defaults as DelayCache (two minutes) and FIFOCache (100 entries).
     */
    private long expireTime = 120000L;
    private int maxSize = 100;
    private Map<K, CacheBag<T>> data = new HashMap<K, CacheBag<T>>();
    private LinkedList<Object> keys = new LinkedList<Object>();
    private static Logger logger = Logger.getLogger(FIFODelayCache.class);

    @Override
    public void clear() {

        data.clear();

        keys.clear();

    }

    @Override
    public boolean contains(K key) {
        return data.containsKey(key);
    }

    @Override
    public synchronized T get(K key) {

        CacheBag<T> bag = data.get(key);

        if (bag == null) {

            // Going through remove rather than data.remove also drops the key from the order list;
            // for an absent key nothing changes.
            this.remove(key);

            return null;

        }

        // This is the same strict test as in DelayCache: an entry lives for fewer than expireTime
        // milliseconds after its put.
        if ((System.currentTimeMillis() - bag.getInputTime()) < expireTime) {

            return bag.getData();

        } else {

            this.remove(key);

            return null;

        }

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

        if (key == null) {

            return;

        }

        if (data.size() >= maxSize) {

            Object removeKey = keys.removeFirst();
            data.remove(removeKey);

        }

        // A fresh bag on every put restarts the lifetime, while the key keeps its original place
        // in the eviction order.
        data.put(key, new CacheBag<T>(value));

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

    class CacheBag<T> {

        private long inputTime = 0;

        private T obj = null;

        public CacheBag() {
        }

        public CacheBag(T data) {
            this.inputTime = System.currentTimeMillis();
            this.obj = data;
        }

        public long getInputTime() {
            return inputTime;
        }

        public T getData() {
            return obj;
        }
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
