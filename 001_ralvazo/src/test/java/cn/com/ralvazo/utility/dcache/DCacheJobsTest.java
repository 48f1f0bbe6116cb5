package cn.com.ralvazo.utility.dcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/** The distributed cache on Redis (127.0.0.1:6379): values shared, invalidations over pub/sub. */
public class DCacheJobsTest {

	/**
	 * Each call builds a separate center on the same single Redis node, standing in for a separate
	 * process.
	 */
	private static DCacheCenter center(String ns) {
		DCacheCenter c = new DCacheCenter(true);
		c.setNameSpace(ns);
		c.initSingle("127.0.0.1:6379", null, 0);
		return c;
	}

	/** Waits up to 10 s for a condition that another thread brings about. */
	private static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls every 100 ms, at most 100 times. It then asserts once more, so a failure names the
		// condition that never came true.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, condition.call());
	}

	@Test
	public void twoInstancesShareValuesAndInvalidations() throws Exception {
		String ns = "dcc1test" + System.nanoTime();
		Cache<String, Object> one = center(ns).regCache("news", 10);
		Cache<String, Object> two = center(ns).regCache("news", 10);
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			String channel = "dcc_" + ns + ".news";
			// Values are checked only after both instances have subscribed; PUBSUB NUMSUB reports
			// the subscriber count as the string 2.
			await("both instances subscribed", () -> jedis.pubsubNumSub(channel).get(channel).equals("2"));

			Map<String, Object> news = new HashMap<String, Object>();
			news.put("title", "t1");
			news.put("hits", 3L);
			one.set("k1", news);
			one.set("k2", Arrays.asList("a", "b"));
			assertEquals(news, two.get("k1"));
			assertEquals(Arrays.asList("a", "b"), two.get("k2"));
			assertNull(two.get("k3")); // remembered as missing

			news.put("title", "t2");
			one.set("k1", news); // published on dcc_<ns>.news: the second instance drops its copy
			// The second instance sees the new title only once the invalidation message arrives,
			// hence the wait.
			await("update seen", () -> "t2".equals(((Map<?, ?>) two.get("k1")).get("title")));
			one.remove("k2");
			await("removal seen", () -> two.get("k2") == null);
			one.set("k3", "late");
			await("known-missing key set later", () -> "late".equals(two.get("k3")));
			// k1 and k3 remain in the namespace's Redis hash after k2's removal; deleting the hash
			// leaves nothing behind.
			assertEquals(2L, (long) jedis.hlen(ns + ".news"));
			jedis.del(ns + ".news");
		}
	}

	@Test
	public void registrationSizeAndEviction() throws Exception {
		DCacheCenter local = new DCacheCenter(false);
		// A name can be registered only once. With size 1, the default strategy took two entries
		// and threw on the third instead of evicting.
		Cache<Integer, String> plain = local.regCache("plain", 1);
		try {
			local.regCache("plain", 5);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("already registered"));
		}
		plain.set(1, "a");
		plain.set(2, "b");
		try {
			plain.set(3, "c");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("oversize"));
		}
		Cache<Integer, String> lru = local.regCache("lru", CacheStrategy.LeastRecentlyUsed, 1);
		lru.set(1, "a");
		lru.set(2, "b");
		// Reading 1 leaves 2 as the least recently used entry.
		lru.get(1);
		lru.set(3, "c"); // 2 is the least recently used
		assertNull(lru.get(2));
		assertEquals("a", lru.get(1));
		Cache<Integer, String> fifo = local.regCache("fifo", CacheStrategy.FirstInFirstOut, 1);
		fifo.set(1, "a");
		fifo.set(2, "b");
		fifo.get(1);
		fifo.set(3, "c"); // 1 came first
		assertNull(fifo.get(1));
		assertEquals("b", fifo.get(2));
	}
}
