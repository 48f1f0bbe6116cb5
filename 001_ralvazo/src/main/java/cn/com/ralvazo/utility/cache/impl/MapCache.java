/*
 * Stores values in a synchronized HashMap with no eviction; entries leave only through remove or
 * clear. put ignores null keys. Once the map already holds more than maxSize entries, put stores
 * nothing and instead calls SysInitHelper.exit with a message naming the limit and the value's
 * class.
 */
package cn.com.ralvazo.utility.cache.impl;

import cn.com.ralvazo.utility.app.globalparam.SysInitHelper;
import cn.com.ralvazo.utility.cache.ICacheData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 慎用！
 * <p/>
 * 内部使用 Map 存储的 缓存<Br>
 *
 * 本类 无缓存淘汰机制
 *
 * 用户需自行进行 缓存的 删除
 * </p>
 */
public class MapCache<K, T> implements ICacheData<K, T> {

    private Map<K, T> data = Collections.synchronizedMap(new HashMap<K, T>());

    private int maxSize = 10000;

    @Override
    public void clear() {
        System.out.println("MapCache clear before size=" + data.size());
        data.clear();
        System.out.println("MapCache cleared: size=" + data.size());
    }

    @Override
    public T get(K key) {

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
    public void put(K key, T value) {

        if (key == null) {

            return;

        }
        // Locking the map itself, which is the lock the synchronized wrapper uses, makes the size
        // check and the insert a single step for other threads.
        synchronized (data) {
            // Strict greater-than: with maxSize 10000, a put still stores while the map holds
            // 10000 entries, so the map can reach 10001.
            if (data.size() > maxSize) {
                String valueType = "";
                if (value != null) {
                    valueType = "，缓存类型是[" + value.getClass().getName() + "]";
                }
                new SysInitHelper().exit("MapCache缓存内容超过限额" + maxSize + valueType, 0);
            } else {
                data.put(key, value);
            }
        }

    }

    @Override
    public void remove(K key) {

        data.remove(key);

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
