/*
 * Drives the generic object pool through pools from Beans.poolFactory, using a test adapter that
 * counts created and destroyed objects and a pooled object whose active flag decides validation.
 * Each test registers adapters by name, takes and frees objects through IPools, and inspects a
 * pool's idle list by casting to PoolsImpl. Each test also destroys the pools in finally. The
 * cases cover the maximum size, reuse order after free, timed shrinking to minSize, dropping dead
 * objects, remove, and the no-pool mode.
 */
package cn.com.ralvazo.utility.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Set;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.pool.common.EnumPoolMold;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;
import cn.com.ralvazo.utility.pool.impl.PoolsImpl;

/** A pool of objects from an IPoolAdapter, through Beans.poolFactory. */
public class PoolJobsTest {

    /**
     * A minimal pooled object: the pool sets its key, and active is returned both by isActive and,
     * through the adapter, by validation, so setting it false makes the object dead.
     */
    static class Obj implements IPoolObject {
        Object key;
        PoolCheckInfoVo checkInfo = new PoolCheckInfoVo();
        boolean active = true;

        public Object getKey() { return key; }
        public void setKey(Object key) { this.key = key; }
        public void afterPoolSetKey(PoolConfigVo poolConfig) { }
        public boolean isActive() { return active; }
        public void afterPoolFreeObj() { }
        public PoolCheckInfoVo getCheckInfo() { return checkInfo; }
        public void setCheckInfo(PoolCheckInfoVo value) { checkInfo = value; }
        public Object getExcuteInfo() { return null; }
    }

    /**
     * Counts calls to createObject and destroyObject, so tests can check how often the pool made
     * or dropped objects.
     */
    static class Adapter implements IPoolAdapter<String, Obj> {
        final PoolConfigVo<String> config = new PoolConfigVo<String>();
        int created;
        int destroyed;

        Adapter(String name, int min, int max) {
            config.getBaseInfo().setName(name);
            config.getBaseInfo().setMinSize(min);
            config.getBaseInfo().setMaxSize(max);
            // The shrink timer runs every 100 ms and treats objects idle for more than 300 ms as
            // removable, which keeps the shrink wait below short.
            config.getAutoShrink().setExcuteIntervalMillis(100);
            config.getAutoShrink().setMaxIdleMillis(300);
        }

        public PoolConfigVo<String> getConfig() { return config; }
        public Obj createObject() { created++; return new Obj(); }
        public void destroyObject(Obj obj) { destroyed++; }
        public boolean validateObject(Obj obj) { return obj.active; }
        public void afterMaxQueueLength(Set<Obj> lst) { }
        public void afterMaxWait(Set<Obj> lst) { }
        public void poolObjectMonitorEvent(Obj pool) { }
    }

    @Test
    public void getFreeAndShrink() throws Exception {
        @SuppressWarnings("unchecked")
        IPools<String, Obj> pools = Beans.poolFactory.getPools();
        Adapter ad = new Adapter("poolJobs", 1, 3);
        pools.registerPool(ad);
        try {
            Obj a = pools.get("poolJobs"), b = pools.get("poolJobs"), c = pools.get("poolJobs");
            assertEquals(3, ad.created);
            // The pool gives each object its own key.
            assertTrue(a.getKey() != b.getKey() && b.getKey() != c.getKey());
            try {
                // A fourth get, with a maximum of 3 and none free, is rejected with the pool-full
                // message.
                pools.get("poolJobs");
                fail("pool is full");
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage().contains("超过池设定的最大值"));
            }
            pools.free(a);
            pools.free(b);
            pools.free(c);
            assertSame(c, pools.get("poolJobs")); // the last one freed comes back first
            pools.free(c);
            assertEquals(3, ad.created);

            // idle objects beyond minSize are destroyed by the pool's timer
            List<Obj> idle = ((PoolsImpl<String, Obj>) pools).getOnePool("poolJobs").getUnUse();
            // Waits up to 10 seconds, in 100 ms steps, for the timer to shrink the idle list from
            // 3 to minSize 1, which means 2 destroys.
            for (int i = 0; i < 100 && idle.size() > 1; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, idle.size());
            assertEquals(2, ad.destroyed);

            // The one idle object is handed out, marked dead and freed, so free destroys it
            // instead of keeping it: destroyed rises to 3 and the idle list is empty.
            Obj d = pools.get("poolJobs");
            d.active = false;
            pools.free(d); // a dead object is destroyed, not kept
            assertEquals(3, ad.destroyed);
            assertEquals(0, idle.size());
            try {
                pools.get("noSuchPool");
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("指定连接池noSuchPool不存在", e.getMessage());
            }
        } finally {
            pools.destroy();
        }
    }

    @Test
    public void removeDestroysOnce() throws Exception {
        @SuppressWarnings("unchecked")
        IPools<String, Obj> pools = Beans.poolFactory.getPools();
        Adapter ad = new Adapter("poolJobsRemove", 0, 2);
        pools.registerPool(ad);
        try {
            Obj a = pools.get("poolJobsRemove"), b = pools.get("poolJobsRemove");
            a.active = false;
            pools.remove(a); // a dead object is already destroyed by the free inside remove
            // b is still alive, so remove destroys it directly: one destroy each, two in total,
            // and neither is left idle.
            pools.remove(b);
            assertEquals(2, ad.destroyed);
            assertEquals(0, ((PoolsImpl<String, Obj>) pools).getOnePool("poolJobsRemove").getUnUse().size());
        } finally {
            pools.destroy();
        }
    }

    @Test
    public void noPoolModeMakesFreshObjectsOrNull() throws Exception {
        @SuppressWarnings("unchecked")
        IPools<String, Obj> pools = Beans.poolFactory.getPools();
        Adapter fresh = new Adapter("poolJobsFresh", 0, 1);
        // In noPool mode each get creates a new object instead of reusing one, so two gets return
        // different objects.
        fresh.config.getBaseInfo().setPoolMold(EnumPoolMold.noPool);
        Adapter none = new Adapter("poolJobsNone", 0, 1);
        none.config.getBaseInfo().setPoolMold(EnumPoolMold.noPool);
        none.config.getBaseInfo().setGetOneRetryCount(0); // no attempt to create: nothing obtained
        pools.registerPool(fresh);
        pools.registerPool(none);
        try {
            assertNotSame(pools.get("poolJobsFresh"), pools.get("poolJobsFresh"));
            // With zero retries in noPool mode, get returns null instead of throwing.
            assertNull(pools.get("poolJobsNone"));
        } finally {
            pools.destroy();
        }
    }
}
