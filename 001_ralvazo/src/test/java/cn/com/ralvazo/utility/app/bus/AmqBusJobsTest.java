package cn.com.ralvazo.utility.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ActiveMQ bus (AppBeans.getAmqBusCenter()) on an embedded broker, settings in the bus tables on MariaDB. */
public class AmqBusJobsTest {
	private static final String PROG = "/b2amq_settings/", P = "b2amq_";
	private static final String NEWS = P + "news", CALC = P + "calc";
	static final List<String> got = Collections.synchronizedList(new ArrayList<String>());
	private static BrokerService broker;
	private static IBusCenter bus;
	private static BusTablesFixture db;

	public static class News1 extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			got.add("news1:" + BusTablesFixture.xml(data));
		}
	}

	public static class News2 extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			got.add("news2:" + BusTablesFixture.xml(data));
		}
	}

	/** Adds the two numbers of "a+b" and answers with the sum. */
	public static class Calc extends AbstractBusListener {
		public void onMsg(BusDataPackageVo p, Object data, ListenerResultVo r) {
			String[] ab = String.valueOf(BusTablesFixture.xml(data)).split("\\+");
			// "30+12" gives 42. Any text without a "+" would throw here.
			int sum = Integer.parseInt(ab[0]) + Integer.parseInt(ab[1]);
			got.add("calc:" + sum + " from " + p.getSenderId());
			r.setResultData("sum=" + sum);
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("b2amq");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the OS pick a free port, which is read back for the bus table.
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		int port = broker.getTransportConnectors().get(0).getConnectUri().getPort();

		db = new BusTablesFixture(PROG, "b2amq", "amq_ip", "127.0.0.1", "amq_user", "bususer", "amq_pass", "buspass");
		db.bus(NEWS, "topic", port, "amq_ip", "amq_user", "amq_pass", 1);
		db.bus(CALC, "queue", port, "amq_ip", "amq_user", "amq_pass", 2);
		db.bind(P + "prog_a", NEWS);
		db.bind(P + "prog_b", NEWS);
		db.bind(P + "prog_c", CALC);
		String cls = AmqBusJobsTest.class.getName();
		// calc.off is disabled and calc.gone names a missing class. "other" falls under no mask
		// bound to a bus.
		db.listener(P + "news.one", cls + "$News1", 1);
		db.listener(P + "news.two", cls + "$News2", 1);
		db.listener(P + "other", cls + "$News1", 1);
		db.listener(P + "calc", cls + "$Calc", 1);
		db.listener(P + "calc.off", cls + "$Calc", 0);
		db.listener(P + "calc.gone", cls + "$Gone", 1);
		db.listenerBind(NEWS, P + "news");
		db.listenerBind(CALC, P + "calc");
		// The bus settings are read from the global params, so those are reloaded after the rows
		// are written.
		AppBeans.getGlobalUtil().reloadGLobalParam();

		// three programs on the one center: a and b subscribe to the topic, c consumes the queue
		bus = AppBeans.getAmqBusCenter();
		// One center serves three programs.
		bus.init(PROG, P + "prog_a");
		bus.init(PROG, P + "prog_b");
		bus.init(PROG, P + "prog_c");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		db.cleanUp();
		// The bus has no close and its clients reconnect forever once the broker is gone; the
		// in-memory broker therefore stays up until the JVM ends.
	}

	@Before
	public void clear() {
		got.clear();
	}

	private static void waitFor(int n) throws InterruptedException {
		// Polls for up to 5 s (100 × 50 ms) until n entries arrive, then waits 200 ms more so
		// extra deliveries show up in the count.
		for (int i = 0; i < 100 && got.size() < n; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
	}

	@Test
	public void topicToTwoDurableSubscribersQueueSendAndEcho() throws Exception {
		bus.broadcast(NEWS, P + "prog_a", P + "news", "", "hello");
		// Two listeners under the mask times two subscribing programs gives four.
		waitFor(4);
		// The order of arrival across programs varies, so the list is sorted first.
		Collections.sort(got);
		assertEquals("[news1:hello, news1:hello, news2:hello, news2:hello]", got.toString());

		got.clear();
		bus.send(CALC, P + "prog_a", P + "calc", "", "1+2");
		waitFor(1);
		// Only prog_c consumes the queue, so there is a single delivery, carrying prog_a as its
		// sender.
		assertEquals("[calc:3 from b2amq_prog_a]", got.toString());

		Object reply = bus.echo(CALC, P + "prog_a", P + "calc", "", "30+12", 5000);
		assertEquals("sum=42", BusTablesFixture.xml(((BusReceiverInfoVo) reply).getData()));

		// every publish, send and reply closes its producer: none stays open on the broker
		for (ActiveMQDestination d : new ActiveMQDestination[] { new ActiveMQTopic(NEWS), new ActiveMQQueue(CALC), new ActiveMQQueue("bus_recall_" + P + "prog_a") }) {
			long open = 0;
			// Producer counts can lag the close, so this polls for up to 5 s.
			for (int i = 0; i < 50 && (open = broker.getDestination(d).getDestinationStatistics().getProducers().getCount()) > 0; i++) {
				Thread.sleep(100);
			}
			assertEquals("producers open on " + d, 0, open);
		}
	}

	@Test
	public void masksBusTypesUnknownListenersAndEchoTimeout() throws Exception {
		// the mask picks listeners by id prefix: only news.two, and never "other" (not bound to the bus)
		bus.broadcast(NEWS, P + "prog_a", P + "news.two", "", "only two");
		waitFor(2);
		assertEquals("[news2:only two, news2:only two]", got.toString());

		try {
			bus.broadcast(CALC, P + "prog_a", P + "calc", "", "1+1");
			fail("broadcast on a queue bus");
		} catch (Exception expected) {
			// The exact class is checked: a plain Exception, not a subclass.
			assertEquals(Exception.class, expected.getClass());
		}
		for (String id : new String[] { P + "calc.off", P + "other" }) {
			try {
				// A disabled listener and a listener outside the bus's masks are both refused with
				// IllegalArgumentException.
				bus.send(CALC, P + "prog_a", id, "", "1+1");
				fail("send to " + id);
			} catch (IllegalArgumentException expected) {
			}
		}
		// bound and enabled, but its class is missing on the receiving program: no reply comes
		long start = System.currentTimeMillis();
		try {
			bus.echo(CALC, P + "prog_a", P + "calc.gone", "", "1+1", 1000);
			fail("echo without reply");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("超时时间内没有收到回复"));
		}
		// The echo waits out its whole timeout before failing.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		// The unanswered echo leaves nothing queued on the calc bus.
		assertEquals(0, bus.getQueueSize(CALC));
	}
}
