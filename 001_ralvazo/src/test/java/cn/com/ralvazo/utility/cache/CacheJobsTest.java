/*
 * Builds Cache wrappers over several store classes from a CacheConfig, each with Builder as its
 * object builder and a 60000 ms expiry unless a test passes another. Each cache is registered in
 * Beans.cacheCenter under "cacheJobs-" plus store name plus size, so the caches made in these
 * tests get distinct names. The tests check three things: a miss builds and a hit reuses, bounded
 * stores evict in their own order, and expired entries are rebuilt. A build counter is shared by
 * every cache, so each check compares it against a value read just before.
 */
package cn.com.ralvazo.utility.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.impl.Cache;
import cn.com.ralvazo.utility.cache.impl.FIFODelayCache;

/** Caches registered in Beans.cacheCenter, each store with an object builder. */
public class CacheJobsTest {
    /**
     * Prefix joined to the short store names; an empty store name is passed through as "" rather
     * than prefixed.
     */
    private static final String P = "cn.com.ralvazo.utility.cache.impl.";
    /**
     * Static, so it counts builds across every cache and test; only differences taken around a
     * call are meaningful.
     */
    private static final AtomicInteger builds = new AtomicInteger();

    public static class Builder implements ObjectBuilder<String, String, String> {
        public String build(String key, String context) {
            builds.incrementAndGet();
            // The result depends on the context, so getting "a-x" back for context "y" shows the
            // stored value was reused and no new build ran.
            return key + "-" + context;
        }
    }

    /**
     * Registers under, for example, store "FIFOCache" and size 2 as "cacheJobs-FIFOCache2".
     */
    private static Cache<String, String, String> cache(String store, int size, long expire) throws Exception {
        CacheConfig cfg = new CacheConfig();
        cfg.setCacheType(store.isEmpty() ? "" : P + store);
        cfg.setSize(size);
        cfg.setExpireTime(expire);
        cfg.setObjectBuilderType(Builder.class.getName());
        Cache<String, String, String> c = new Cache<String, String, String>();
        c.init(cfg);
        Beans.cacheCenter.registerCache("cacheJobs-" + store + size, c);
        return c;
    }

    @Test
    public void eachStoreBuildsOnMissThenHits() throws Exception {
        // Attached only to the first cache, yet it must count adds made by the six later caches
        // too.
        final AtomicInteger adds = new AtomicInteger(); // the listener hears every registered cache
        for (String store : new String[] { "", "MapCache", "lru.LruCache", "FIFOCache", "DelayCache", "FIFODelayCache", "TimeOrderCache" }) {
            Cache<String, String, String> c = cache(store, 10, 60000);
            if (store.isEmpty()) {
                c.addListener(e -> {
                    if (String.valueOf(e.getCacheName()).startsWith("cacheJobs-") && e.getOperation() == CacheOperation.add) {
                        adds.incrementAndGet();
                    }
                });
            }
            int before = builds.get();
            assertEquals(store, "a-x", c.getObject("a", "x"));
            assertEquals(store, "a-x", c.getObject("a", "y"));
            // Exactly one build for the miss; the hit with context "y" adds none.
            assertEquals(store, before + 1, builds.get());
            assertEquals(store, 1, c.getCacheSize());
            assertSame(c, Beans.cacheCenter.getCache("cacheJobs-" + store + 10));
        }
        // Seven stores, each storing "a" once, gives seven add events.
        assertEquals(7, adds.get());
    }

    @Test
    public void boundedStoresEvictInTheirOrder() throws Exception {
        // a and b stored, a read again (LRU) or put again (TimeOrder), then c pushes one out
        String[][] expected = { { "lru.LruCache", "a", "c" }, { "FIFOCache", "b", "c" }, { "FIFODelayCache", "b", "c" },
                { "TimeOrderCache", "a", "c" } };
        // Each row gives the store and the two keys expected to survive; LRU: b is least recent
        // after a is read, so c evicts b; FIFO: reading a keeps insertion order, so a goes.
        for (String[] e : expected) {
            Cache<String, String, String> c = cache(e[0], 2, 60000);
            c.getObject("a", "x");
            c.getObject("b", "x");
            // TimeOrderCache is moved by re-putting a with refreshCache rather than by reading it,
            // leaving b oldest.
            if (e[0].startsWith("Time")) {
                c.refreshCache("a", "a2");
            } else {
                c.getObject("a", "x");
            }
            c.getObject("c", "x");
            // Compared as sets, so the order getKeys returns does not matter.
            assertEquals(e[0], new HashSet<String>(Arrays.asList(e[1], e[2])), c.getKeys());
            assertEquals(e[0], 2, c.getCacheSize());
            c.clearCache();
            assertEquals(e[0], 0, c.getCacheSize());
        }
    }

    @Test
    public void expiryDefaultsAndMisses() throws Exception {
        // A 1000 ms expiry; the 1500 ms sleep below outlasts it.
        Cache<String, String, String> delay = cache("DelayCache", 0, 1000);
        Cache<String, String, String> fifoDelay = cache("FIFODelayCache", 5, 1000);
        delay.getObject("a", "x");
        fifoDelay.getObject("a", "x");
        Thread.sleep(1500);
        // Context "z" appears only if the old "a-x" expired and the builder ran again.
        assertEquals("a-z", delay.getObject("a", "z"));
        assertEquals("a-z", fifoDelay.getObject("a", "z"));

        // a FIFODelayCache used with its own defaults keeps what is put
        Cache<String, String, String> plain = new Cache<String, String, String>(new FIFODelayCache<String, String>());
        plain.putObject("k", "v");
        assertEquals("v", plain.getObject("k"));
        // no builder: a miss throws, or gives null when told not to throw
        try {
            plain.getObject("none");
            fail();
        } catch (Exception e) {
            // The message carries the missing ID and the key's class name.
            assertEquals("Not found the object that ID=[none], KEY class=[java.lang.String]", e.getMessage());
        }
        plain.setThrowExceptionWhenNull(false);
        assertNull(plain.getObject("none"));
    }
}
