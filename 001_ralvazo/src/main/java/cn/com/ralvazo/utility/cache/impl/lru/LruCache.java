/*
 * Bounded cache that evicts the least recently used key. data holds the values; keys orders them
 * from most recently used at the head to least at the tail; putKeys orders them by first put. get
 * moves a hit to the head. put evicts the tail of keys when full, and adds a new key to the head
 * of keys and to the tail of putKeys. The four remove methods let a CacheCleaner drop the oldest
 * or newest entry by either order.
 */
package cn.com.ralvazo.utility.cache.impl.lru;

import cn.com.ralvazo.utility.cache.ICacheData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * LRU 缓存 <Br>
 *
 * 最近最少使用（LRU）的原则来删除缓存中的对象
 *
 * 使用链表保证远近关系；另记放入顺序，供CacheCleaner按时间或使用远近清除
 */
public class LruCache<K, T> implements ICacheData<K, T> {

    private Map<K, T> data = new HashMap<K, T>();
    /**
     * 使用链表保证咱们的原则.
     * <p/>
     * 靠近表头的,就是最近刚用过的.
     * <p/>
     * 而最后的,就是最久未使用的.
     */
    private LinkedList<K> keys = new LinkedList<K>();
    /** 放入顺序：表头最早放入，表尾最晚放入 */
    private LinkedList<K> putKeys = new LinkedList<K>();

    private int maxSize = 100;
    private static Logger logger = Logger.getLogger(LruCache.class);

    @Override
    public void clear() {

        data.clear();

        keys.clear();

        putKeys.clear();

    }

    @Override
    public synchronized T get(K key) {

        // A miss changes neither list; a key stored with a null value still counts as a hit and is
        // moved to the head.
        if (data.containsKey(key)) {
            //获得数据,并且将key插入到表头
            synchronized (keys) {

                keys.remove(key);

                keys.addFirst(key);

            }

            return data.get(key);

        }
        return null;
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

        // Eviction picks its victim from keys, not putKeys, and all three structures must drop the
        // same key to stay in step.
        if (data.size() >= maxSize) {
            //删除数据,并且将key从链表中删除
            K removeKey = keys.removeLast();

            data.remove(removeKey);

            putKeys.remove(removeKey);

        }

        data.put(key, value);
        //添加数据,并将key添加到表头
        if (!keys.contains(key)) {

            keys.addFirst(key);

        }
        if (!putKeys.contains(key)) {

            putKeys.addLast(key);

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

            putKeys.remove(key);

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

    /**
     * 删除最早放入的数据
     */
    public synchronized void removeEarly() {
        if (!putKeys.isEmpty()) {
            // remove is also synchronized on this; Java monitors are reentrant, so the nested call
            // does not block.
            remove(putKeys.getFirst());
        }
    }

    /**
     * 删除最晚放入的数据
     */
    public synchronized void removeLater() {
        if (!putKeys.isEmpty()) {
            remove(putKeys.getLast());
        }
    }

    /**
     * 删除最久未使用的数据
     */
    public synchronized void removeLease() {
        // The tail of keys is the entry that get or put touched longest ago.
        if (!keys.isEmpty()) {
            remove(keys.getLast());
        }
    }

    /**
     * 删除最近刚使用过的数据
     */
    public synchronized void removeMost() {
        if (!keys.isEmpty()) {
            remove(keys.getFirst());
        }
    }

}
