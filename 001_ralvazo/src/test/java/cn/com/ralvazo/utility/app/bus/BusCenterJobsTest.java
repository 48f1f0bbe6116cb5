/*
 * Runs bus centers from AppBeans.getBusCenter() against a MongoDB server that the test starts
 * itself and against Redis on the local port. setUp writes the settings program's parameters, four
 * buses (MongoDB, inner, disabled, wrong password), the listeners, the mask bindings and the
 * program bindings, then reloads the global parameters. Each test inits programs on those bindings
 * and reads the deliveries that listeners add to GOT. tearDown deletes the rows, drops the
 * program's pool, removes the Redis keys and stops MongoDB.
 */
package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.stub.mongo.BusMongoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusSendResult;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The MongoDB/Redis bus (AppBeans.getBusCenter()) with its tables on MariaDB, MongoDB from
 * BusMongoServer (login, capped collections, tailable cursors) and Redis on 127.0.0.1:6379; the
 * inner bus.
 */
public class BusCenterJobsTest {
	private static final String PROG = "/bus1t_prog/", M = "bus1t_m", I = "bus1t_i", OFF = "bus1t_off", BAD = "bus1t_bad";
	/**
	 * Listeners add entries from bus threads while expect copies the list, so a copy-on-write list
	 * is used.
	 */
	static final List<String> GOT = new CopyOnWriteArrayList<String>();
	private static BusMongoServer mongo;

	public static class One extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			GOT.add("one:" + p.getSenderId() + ":" + data);
		}
	}

	public static class Two extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			GOT.add("two:" + data);
			// The reply names the buses in the answering program's run info, sorted. For example,
			// program B is bound only to M, so its reply ends in [bus1t_m].
			r.setResultData("pong:" + data + ":" + new TreeSet<String>(getBusRunInfo().getBuses().keySet()));
		}
	}

	public static class Slow extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			GOT.add("slow:" + data);
			try {
				// 1500 ms is longer than the 300 ms echo timeout used on this listener.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			r.setResultData("late");
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
		users.put("global_bus", Collections.singletonMap("bus_user", "bus_s3cret"));
		mongo = new BusMongoServer(users);
		int port = mongo.start();
		AppJobsDb.ddl("t_global_param.sql");
		AppJobsDb.ddl("t_global_bus.sql");
		deleteRows();
		// The pool's sessions run at READ-COMMITTED isolation.
		AppJobsDb.param(PROG, "db_url", AppJobsDb.URL + "&sessionVariables=tx_isolation='READ-COMMITTED'");
		AppJobsDb.param(PROG, "db_username", "ralvazo");
		AppJobsDb.param(PROG, "db_password", "ralvazo");
		AppJobsDb.param(PROG, "bus1t_ip", "127.0.0.1");
		AppJobsDb.param(PROG, "bus1t_user", "bus_user");
		AppJobsDb.param(PROG, "bus1t_pass", "bus_s3cret");
		AppJobsDb.param(PROG, "bus1t_wrong", "not_the_password");
		// The ip, user_name and pass_word columns hold names of the parameters above, not the
		// values themselves.
		String bus = "insert into t_global_bus (bus_id,bus_name,bus_type,ip,port,user_name,pass_word,table_size,table_max_record,bus_enable,mod_date)"
				+ " values (?,?,?,'bus1t_ip',?,'bus1t_user',?,1048576,100,?,now())";
		AppJobsDb.sql(bus, M, M, "mongodb", port, "bus1t_pass", 1);
		AppJobsDb.sql(bus, I, I, "inner", 0, "bus1t_pass", 1);
		AppJobsDb.sql(bus, OFF, OFF, "mongodb", port, "bus1t_pass", 0);
		AppJobsDb.sql(bus, BAD, BAD, "mongodb", port, "bus1t_wrong", 1);
		String listener = "insert into t_global_bus_listener (listener_id,class_name,listener_enable,mod_date) values (?,?,?,now())";
		AppJobsDb.sql(listener, "bus1t.a.one", One.class.getName(), 1);
		AppJobsDb.sql(listener, "bus1t.a.two", Two.class.getName(), 1);
		AppJobsDb.sql(listener, "bus1t.a.off", One.class.getName(), 0);
		AppJobsDb.sql(listener, "bus1t.b.slow", Slow.class.getName(), 1);
		String bind = "insert into t_global_bus_listener_bind_bus (bus_id,listener_id_mask,list_order,bind_date) values (?,?,0,now())";
		AppJobsDb.sql(bind, M, "bus1t.a");
		AppJobsDb.sql(bind, M, "bus1t.b");
		AppJobsDb.sql(bind, I, "bus1t.a");
		String prog = "insert into t_global_bus_bind_prog (prog_id,bus_id) values (?,?)";
		// A uses M and I, B uses M, C uses OFF and I, and D uses only BAD.
		for (String[] b : new String[][] { { "bus1t_A", M }, { "bus1t_A", I }, { "bus1t_B", M }, { "bus1t_C", OFF }, { "bus1t_C", I }, { "bus1t_D", BAD } }) {
			AppJobsDb.sql(prog, b[0], b[1]);
		}
		// The reload makes the rows written above visible to the next init.
		AppBeans.getGlobalUtil().reloadGLobalParam();
	}

	/**
	 * Rows are matched by the bus1t prefix. The listener table is keyed by listener_id rather than
	 * bus_id.
	 */
	private static void deleteRows() throws Exception {
		for (String table : new String[] { "t_global_bus", "t_global_bus_bind_prog", "t_global_bus_listener_bind_bus" }) {
			AppJobsDb.sql("delete from " + table + " where bus_id like 'bus1t%'");
		}
		AppJobsDb.sql("delete from t_global_bus_listener where listener_id like 'bus1t%'");
		AppJobsDb.sql("delete from t_global_param where prog_name=?", PROG);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		deleteRows();
		Beans.dbUtil.destory(PROG);
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			jedis.del(M + "_sender_id", BAD + "_sender_id");
		}
		mongo.stop();
	}

	/** Waits up to 10 s until GOT holds the expected entries (in any order), then clears it. */
	private static void expect(String... entries) throws InterruptedException {
		List<String> want = new ArrayList<String>(Arrays.asList(entries));
		Collections.sort(want);
		List<String> got = null;
		for (int i = 0; i < 100; i++) {
			got = new ArrayList<String>(GOT);
			Collections.sort(got);
			if (got.equals(want)) {
				break;
			}
			Thread.sleep(100);
		}
		assertEquals(want, got);
		// GOT is cleared only after a match, so a failure reports the entries that were collected.
		GOT.clear();
	}

	@Test
	public void twoProgramsOnTheMongoBusAndTheInnerBus() throws Exception {
		IBusCenter a = AppBeans.getBusCenter(), b = AppBeans.getBusCenter();
		a.init(PROG, "bus1t_A");
		b.init(PROG, "bus1t_B");
		// Four cursors means two for each of the two programs. The loop waits at most 100 × 100
		// ms.
		for (int i = 0; i < 100 && mongo.openTails() < 4; i++) {
			Thread.sleep(100); // each program's receiver and reply reader open their tailable cursors
		}

		// broadcast: every enabled listener under the mask, once in each program
		assertEquals(EnumBusSendResult.ok, a.broadcast(M, "bus1t_A", "bus1t.a", "", "hello").getSendResult());
		// A and B both bind mask bus1t.a on M, so one and two each run twice, while the disabled
		// listener gets nothing.
		expect("one:bus1t_A:hello", "one:bus1t_A:hello", "two:hello", "two:hello");
		a.send(M, "bus1t_A", "bus1t.a.one", "", "direct");
		expect("one:bus1t_A:direct", "one:bus1t_A:direct");
		// echo: answered by the other program (the sender skips its own echo), with its run info
		assertEquals("pong:ping:[bus1t_m]", a.echo(M, "bus1t_A", "bus1t.a.two", "", "ping", 10000));
		// An echo that has been answered must be removed from the echo data.
		assertTrue("answered reply left behind", a.getBusRunInfo().getBuses().get(M).getEchoDatas().isEmpty());
		expect("two:ping");
		try {
			a.echo(M, "bus1t_A", "bus1t.b.slow", "", "x", 300);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("超时时间内没有收到回复"));
		}
		// The listener still runs after the timeout; only its reply is too late.
		expect("slow:x");
		assertEquals(0, a.getQueueSize(M));

		// inner bus: delivered at once in the calling thread
		a.broadcast(I, "bus1t_A", "bus1t.a", "", "ih");
		a.send(I, "bus1t_A", "bus1t.a.one", "", "is");
		// A is bound to both buses, so its run info lists both. The 100 ms timeout is enough
		// because delivery happens in the calling thread.
		assertEquals("pong:ie:[bus1t_i, bus1t_m]", a.echo(I, "bus1t_A", "bus1t.a.two", "", "ie", 100));
		// The exact order can be checked here because delivery is synchronous, unlike the sorted
		// comparison in expect.
		assertEquals(Arrays.asList("one:bus1t_A:ih", "two:ih", "one:bus1t_A:is", "two:ie"), new ArrayList<String>(GOT));
		GOT.clear();
		assertEquals(0, a.getQueueSize(I));
	}

	@Test
	public void bindingsMasksAndRefusals() throws Exception {
		// a binding to a disabled bus is skipped
		IBusCenter c = AppBeans.getBusCenter();
		c.init(PROG, "bus1t_C");
		assertEquals(Collections.singleton(I), c.getBusRunInfo().getBuses().keySet());
		try {
			c.send(OFF, "bus1t_C", "bus1t.a.one", "", "x");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains(OFF));
		}
		// masks are prefixes of listener ids; disabled and unbound listeners get nothing
		c.broadcast(I, "bus1t_C", "bus1t.", "", "all");
		assertEquals(new TreeSet<String>(Arrays.asList("one:bus1t_C:all", "two:all")), new TreeSet<String>(GOT));
		GOT.clear();
		// The ids are a disabled listener, a listener that is not bound on I, and a mask that is
		// not itself a listener id.
		for (String listener : new String[] { "bus1t.a.off", "bus1t.b.slow", "bus1t.a" }) {
			try {
				c.send(I, "bus1t_C", listener, "", "x");
				fail(listener);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().contains(listener));
			}
		}
		assertTrue(GOT.isEmpty());
		// MongoDB refuses a wrong password
		try {
			// D's only bus uses the wrong password parameter, so init fails at login.
			AppBeans.getBusCenter().init(PROG, "bus1t_D");
			fail();
		} catch (com.mongodb.MongoException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("用户名密码不正确"));
		}
	}
}
