/*
 * Cleans an LruCache by removing the entry put latest, via removeLater.
 */
package cn.com.ralvazo.utility.cache.impl.lru.cleaner;

import cn.com.ralvazo.utility.cache.impl.lru.LruCache;

public class RemoveLaterCleaner implements TimeOrderCleaner {

    @Override
    public void clean(LruCache lru) {
        lru.removeLater();
    }
}
