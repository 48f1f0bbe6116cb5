/*
 * Marker subtype of CacheCleaner with no members, implemented by the cleaners that remove entries
 * by put order.
 */
package cn.com.ralvazo.utility.cache.impl.lru.cleaner;

import cn.com.ralvazo.utility.cache.impl.lru.CacheCleaner;

public interface TimeOrderCleaner extends CacheCleaner {

}
