/*
 * Cleans by removing the most recently used LruCache entry; an empty cache is left unchanged.
 */
package cn.com.ralvazo.utility.cache.impl.lru.cleaner;

import cn.com.ralvazo.utility.cache.impl.lru.CacheCleaner;
import cn.com.ralvazo.utility.cache.impl.lru.LruCache;

public class RemoveMostCleaner implements CacheCleaner {

    @Override
    public void clean(LruCache lru) {
        lru.removeMost();
    }

}
