/*
 * Caches values with a time-to-live. put wraps each value in a CacheBag stamped with the current
 * time, and get returns it only while its age in milliseconds is below expireTime; otherwise get
 * drops the entry and returns null. Expired entries are removed only when get looks them up, so
 * getSize, getKeys and contains still count stale ones. setSize does nothing and getMaxSize
 * returns 0.
 */
package cn.com.ralvazo.utility.cache.impl;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.cache.ICacheData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@JavaDoc(make = true)
public class DelayCache<K, T> implements ICacheData<K, T> {

    private Map<K, CacheBag<T>> data = new HashMap<K, CacheBag<T>>();

    /**
     * Time-to-live in milliseconds; 120000 is two minutes.
     */
    private long expireTime = 120000;

    @Override
    public void clear() {

        data.clear();
    }

    @Override
    public T get(K key) {

        CacheBag<T> bag = data.get(key);

        if (bag == null) {

            data.remove(key);

            return null;

        }

        // Strict less-than: with the default 120000, an entry stamped at 1000 is returned up to
        // time 120999 and dropped from 121000 on.
        if ((System.currentTimeMillis() - bag.getInputTime()) < expireTime) {

            return bag.getData();

        } else {

            data.remove(key);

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
    public void put(K key, T value) {

        // Putting an existing key replaces its bag with one stamped now, which restarts the key's
        // lifetime.
        data.put(key, new CacheBag<T>(value));

    }

    @Override
    public void remove(K key) {

        data.remove(key);

    }

    @Override
    public void setSize(int size) {

    }

    /**
     * 缓存项, 记录数据及其放入缓存的时间
     */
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

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public boolean contains(K key) {
        return data.containsKey(key);
    }

    @Override
    public int getMaxSize() {
        return 0;
    }

}
