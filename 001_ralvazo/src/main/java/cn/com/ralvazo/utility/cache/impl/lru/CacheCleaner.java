/*
 * Strategy that removes entries from an LruCache by one fixed rule on each clean call.
 */
package cn.com.ralvazo.utility.cache.impl.lru;

public interface CacheCleaner {
    void clean(LruCache lru);
}
