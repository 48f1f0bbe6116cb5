/*
 * Runs two Ep bus centers against an EpBusServer that holds three accounts, with one bus and one
 * program binding per account written through BusTablesFixture. Listeners are addressed by class
 * name. The tests send, echo and broadcast between programs a and b, then check a refused login,
 * echo timeouts, an unknown bus and reconnecting after a server restart. setUp must see both
 * clients logged in before the tests run, and tearDown closes every center before stopping the
 * server and dropping the settings.
 */
package cn.com.ralvazo.utility.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.stub.epbus.EpBusServer;
import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** AppBeans.getEpBusCenter(name) for two programs against the Ep bus server stand-in (stubs/). */
public class EpBusJobsTest {
	private static final String PROG = "/b2ep_settings/", P = "b2ep_";
	/**
	 * Listener threads add entries while the test thread reads the list, so the list is
	 * synchronized.
	 */
	static final List<String> got = Collections.synchronizedList(new ArrayList<String>());
	private static EpBusServer server;
	private static int port;
	private static BusTablesFixture db;
	private static IBusCenter a, b;

	public static class News extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			got.add("news:" + BusTablesFixture.xml(data) + " on " + p.getBusId());
		}
	}

	/** Answers "a*b" with the product. */
	public static class Mul extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			String[] ab = String.valueOf(BusTablesFixture.xml(data)).split("\\*");
			int product = Integer.parseInt(ab[0]) * Integer.parseInt(ab[1]);
			got.add("mul:" + product + " from " + p.getSenderId());
			r.setResultData(String.valueOf(product));
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// Each account is registered with a name, a token and a seed. The bus rows point to these
		// through the user and pass parameters.
		server = new EpBusServer().addAccount(P + "a", "tokA", "seedA").addAccount(P + "b", "tokB", "seedB").addAccount(P + "c", "tokC", "seedC");
		// Port 0 picks a free port. It is kept so the server can restart on the same port later.
		port = server.start(0);
		// program c is set up with a wrong password
		db = new BusTablesFixture(PROG, "b2ep", "ep_ip", "127.0.0.1", "a_user", "tokA", "a_pass", "seedA",
				"b_user", "tokB", "b_pass", "seedB", "c_user", "tokC", "c_pass", "seedX");
		for (String x : new String[] { "a", "b", "c" }) {
			// Bus P+x reads its login from the x_user and x_pass parameters, and program prog_x is
			// bound to it.
			db.bus(P + x, "ep", port, "ep_ip", x + "_user", x + "_pass", 1);
			db.bind(P + "prog_" + x, P + x);
		}
		AppBeans.getGlobalUtil().reloadGLobalParam();
		a = AppBeans.getEpBusCenter("b2ep_a");
		b = AppBeans.getEpBusCenter("b2ep_b");
		a.init(PROG, P + "prog_a");
		b.init(PROG, P + "prog_b");
		waitForClients(2);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		for (String name : new String[] { "b2ep_a", "b2ep_b", "b2ep_c" }) {
			// c is included as well; closeEpBusCenter returns at once when no center exists under
			// that name.
			BusTablesFixture.closeEpBusCenter(name);
		}
		server.stop();
		db.cleanUp();
	}

	private static void waitForClients(int n) throws InterruptedException {
		// The loop waits up to 200 × 50 ms.
		for (int i = 0; i < 200 && server.getClients().size() < n; i++) {
			Thread.sleep(50);
		}
		assertEquals(server.getClients().toString(), n, server.getClients().size());
	}

	/**
	 * An echo returns a BusReceiverInfoVo whose data is the XML bytes of the reply.
	 */
	private static Object reply(Object echo) {
		return BusTablesFixture.xml(((BusReceiverInfoVo) echo).getData());
	}

	private static void waitFor(int n) throws InterruptedException {
		for (int i = 0; i < 100 && got.size() < n; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void sendEchoBothWaysBroadcastAndPing() throws Exception {
		got.clear();
		// Program a sends over bus b to program b's Mul listener: 2*3 gives 6, and the sender id
		// is prog_a.
		a.send(P + "b", P + "prog_a", Mul.class.getName(), "", "2*3");
		waitFor(1);
		assertEquals("[mul:6 from b2ep_prog_a]", got.toString());
		assertEquals("42", reply(a.echo(P + "b", P + "prog_a", Mul.class.getName(), "", "6*7", 5000)));
		// The same exchange in the other direction: b asks over bus a, and 4*5 gives 20.
		assertEquals("20", reply(b.echo(P + "a", P + "prog_b", Mul.class.getName(), "", "4*5", 5000)));
		got.clear();
		a.broadcast(P + "b", P + "prog_a", News.class.getName(), "", "hello");
		waitFor(1);
		// Only program b receives the broadcast, so there is one entry, tagged with bus b2ep_b.
		assertEquals("[news:hello on b2ep_b]", got.toString());
		server.pingClients();
		for (int i = 0; i < 100 && server.getPongs() < 2; i++) {
			Thread.sleep(50);
		}
		// One pong comes from each of the two logged-in clients.
		assertEquals(2, server.getPongs());
	}

	@Test
	public void loginCheckUnknownListenerAndBusEchoTimeoutReconnect() throws Exception {
		// the server refuses the login built with the wrong password: c never gets on the bus
		IBusCenter c = AppBeans.getEpBusCenter("b2ep_c");
		// init does not throw; the refusal shows up only in the server's counter.
		c.init(PROG, P + "prog_c");
		for (int i = 0; i < 100 && server.getRefusedLogins() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(server.getRefusedLogins() > 0);
		assertFalse(server.getClients().toString(), server.getClients().toString().contains("prog_c"));
		try {
			// A client that was never logged in fails only when the echo times out.
			c.echo(P + "a", P + "prog_c", Mul.class.getName(), "", "1*1", 500);
			fail("echo from a refused client");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("超时时间内没有收到回复"));
		}
		// a listener class that the receiving program lacks gives no reply
		try {
			a.echo(P + "b", P + "prog_a", EpBusJobsTest.class.getName() + "$Gone", "", "1*1", 500);
			fail("echo to a missing listener");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("超时时间内没有收到回复"));
		}
		try {
			// An unknown bus id fails at once, without waiting for the timeout.
			a.echo(P + "x", P + "prog_a", Mul.class.getName(), "", "1*1", 500);
			fail("echo on an unknown bus");
		} catch (IllegalArgumentException expected) {
		}
		// the clients log in again after the server comes back on its port
		server.stop();
		// Reusing the saved port lets the existing clients log in again without being
		// reconfigured. 8*9 then answers 72.
		server.start(port);
		waitForClients(2);
		assertEquals("72", reply(a.echo(P + "b", P + "prog_a", Mul.class.getName(), "", "8*9", 5000)));
	}
}
