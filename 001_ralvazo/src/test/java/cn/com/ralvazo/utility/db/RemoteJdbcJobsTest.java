/*
 * Runs JDBC calls through a pool whose URL names a remote program. The calls travel over the Ep
 * bus server started here to a second bus center, which runs them on a pool over an in-memory H2
 * database. Setup registers two bus accounts, creates and fills t_city, writes global params for
 * three pool names and starts the data-side center. It waits for both bus clients to connect, and
 * only then opens the remote pool. The tests read results back, check commit by opening H2
 * directly, check error forms and the auto-free sweep; tearDown undoes the setup.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.stub.epbus.EpBusServer;
import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.bus.BusTablesFixture;
import cn.com.ralvazo.utility.app.globalparam.GlobalDbUtil;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ConnectionXR;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.DbPoolRemoteAccessReceiverBus;
import cn.com.ralvazo.utility.pool.impl.OnePool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A pool whose db_url is ralvazo_bus_remote:prog:targetBus:pool hands out ConnectionXR; their
 * calls travel as echoes over the Ep bus (stand-in server) to the receive listeners of the program
 * on the target bus, which run them on its own pool, an H2 database.
 */
public class RemoteJdbcJobsTest {
	/**
	 * The pool names are keys in t_global_param, used for inserting params, deleting them and
	 * destroying pools.
	 */
	private static final String PROG = "/b2rj_settings/", P = "b2rj_";
	private static final String H2_POOL = "/b2rj_h2/", REMOTE_POOL = "/b2rj_remote/", BAD_POOL = "/b2rj_bad/";
	/**
	 * DB_CLOSE_DELAY=-1 lets the test's own DriverManager connections see the same database as the
	 * data-side pool, until "shutdown" in tearDown.
	 */
	private static final String H2 = "jdbc:h2:mem:b2rj_data;DB_CLOSE_DELAY=-1";
	private static EpBusServer server;
	private static BusTablesFixture db;

	@BeforeClass
	public static void setUp() throws Exception {
		server = new EpBusServer().addAccount(P + "app", "tokApp", "seedApp").addAccount(P + "db", "tokDb", "seedDb");
		// Port 0 takes any free port; the real port is returned and passed to the bus rows.
		int port = server.start(0);
		try (Connection h = DriverManager.getConnection(H2, "sa", ""); Statement st = h.createStatement()) {
			st.execute("create table t_city (id int primary key, name varchar(50), pop bigint)");
			st.execute("insert into t_city values (1,'Urumqi',400), (2,'Kashgar',70), (3,'Hotan',40), (4,'Turpan',60)");
		}
		db = new BusTablesFixture(PROG, "b2rj", "ep_ip", "127.0.0.1", "app_user", "tokApp", "app_pass", "seedApp", "db_user", "tokDb", "db_pass", "seedDb");
		for (String x : new String[] { "app", "db" }) {
			db.bus(P + x, "ep", port, "ep_ip", x + "_user", x + "_pass", 1);
			db.bind(P + "prog_" + x, P + x);
		}
		// Old rows for these pool names are deleted first so repeated runs do not add duplicates.
		AppJobsDb.sql("delete from t_global_param where prog_name in (?,?,?)", H2_POOL, REMOTE_POOL, BAD_POOL);
		AppJobsDb.param(H2_POOL, "db_url", H2);
		AppJobsDb.param(H2_POOL, "db_username", "sa");
		AppJobsDb.param(H2_POOL, "db_password", "");
		// Format: prefix, calling program binding, target bus, then the pool to use on that bus,
		// joined by ':'.
		AppJobsDb.param(REMOTE_POOL, "db_url", "ralvazo_bus_remote:" + P + "prog_app:" + P + "db:" + H2_POOL);
		// Pools read their db_url from the global params, so these must be reloaded before any
		// pool is initialized.
		AppBeans.getGlobalUtil().reloadGLobalParam();

		// the data side: its Ep bus center (any name) and the pool that the URL names
		AppBeans.getEpBusCenter("b2rj_db").init(PROG, P + "prog_db");
		Beans.dbUtil.initDbPool(H2_POOL);
		// the calling side: remote connections go through the default Ep bus center
		AppBeans.getEpBusCenter().init(PROG, P + "prog_app");
		// Waits at most 200 × 50 ms = 10 s for both bus clients to register with the server.
		for (int i = 0; i < 200 && server.getClients().size() < 2; i++) {
			Thread.sleep(50);
		}
		// The remote pool comes last: making its connections needs the data side and both bus
		// links up.
		Beans.dbUtil.initDbPool(REMOTE_POOL);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Pools are destroyed before their bus centers close and the server stops. The shutdown at
		// the end drops the in-memory data.
		Beans.dbUtil.destory(REMOTE_POOL);
		Beans.dbUtil.destory(H2_POOL);
		Beans.dbUtil.destory(BAD_POOL);
		BusTablesFixture.closeEpBusCenter("default");
		BusTablesFixture.closeEpBusCenter("b2rj_db");
		server.stop();
		AppJobsDb.sql("delete from t_global_param where prog_name in (?,?,?)", H2_POOL, REMOTE_POOL, BAD_POOL);
		db.cleanUp();
		try (Connection h = DriverManager.getConnection(H2, "sa", ""); Statement st = h.createStatement()) {
			st.execute("shutdown");
		}
	}

	@Test
	public void queryWithParametersAndCommittedUpdate() throws Exception {
		Connection conn = Beans.dbUtil.getConnection(REMOTE_POOL);
		assertTrue(conn instanceof ConnectionXR);
		List<String> rows = new ArrayList<String>();
		try {
			PreparedStatement ps = conn.prepareStatement("select id, name, pop from t_city where pop > ? order by id");
			ps.setLong(1, 50);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				rows.add(rs.getInt("id") + " " + rs.getString(2) + " " + rs.getLong(3));
			}
			rs.close();
			ps.close();
			assertEquals("[1 Urumqi 400, 2 Kashgar 70, 4 Turpan 60]", rows.toString());

			PreparedStatement up = conn.prepareStatement("update t_city set pop = ? where name = ?");
			up.setLong(1, 75);
			up.setString(2, "Kashgar");
			assertEquals(1, up.executeUpdate());
			// The commit goes to the data side as well. It is checked below through a direct H2
			// connection that reads 75.
			conn.commit();
			up.close();
		} finally {
			Beans.dbUtil.freeConnection(conn);
		}
		// the freed remote connection is closed and dropped, neither kept in use nor handed out again
		OnePool<String, ConnectionX> pool = GlobalDbUtil.getGlobalDbPool().getDbPool().getDbPool().getOnePool(REMOTE_POOL);
		// After free, the remote connection is in neither the in-use nor the unused set of its
		// pool.
		assertFalse(pool.getUsing().contains(conn) || pool.getUnUse().contains(conn));
		try (Connection h = DriverManager.getConnection(H2, "sa", ""); ResultSet r = h.createStatement().executeQuery("select pop from t_city where id = 2")) {
			assertTrue(r.next());
			assertEquals(75, r.getLong(1));
		}
	}

	@Test
	public void remoteErrorsUrlFormatStatementsAndOtherPrepareForms() throws Exception {
		Connection conn = Beans.dbUtil.getConnection(REMOTE_POOL);
		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("select count(*) as n from t_city where pop >= 40");
			assertTrue(rs.next());
			assertEquals(4, rs.getInt("n"));

			PreparedStatement ps = conn.prepareStatement("select name from t_city where id = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, 3);
			rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("Hotan", rs.getString(1));
			assertFalse(rs.next());

			// the data side's SQL error comes back as an SQLException
			try {
				// The data side's error already surfaces at prepareStatement, before any execute.
				conn.prepareStatement("select * from t_nowhere");
				fail("unknown table");
			} catch (SQLException expected) {
			}
		} finally {
			Beans.dbUtil.freeConnection(conn);
		}
		// a URL without its target bus is refused when the pool makes a connection
		AppJobsDb.param(BAD_POOL, "db_url", "ralvazo_bus_remote:" + P + "prog_app:" + H2_POOL);
		AppBeans.getGlobalUtil().reloadGLobalParam();
		try {
			Beans.dbUtil.initDbPool(BAD_POOL);
			// The exception may be wrapped, so every message in the cause chain is gathered and
			// searched.
			Beans.dbUtil.getConnection(BAD_POOL);
			fail("URL without its target bus");
		} catch (Exception e) {
			String causes = "";
			for (Throwable t = e; t != null; t = t.getCause()) {
				causes += t.getMessage() + "|";
			}
			assertTrue(causes, causes.contains("BusRemote dbUrl is  error format."));
		}
	}

	@Test
	public void intByIndexDatesUpperCaseLabelsAndDoubleParameter() throws Exception {
		Connection conn = Beans.dbUtil.getConnection(REMOTE_POOL);
		try {
			PreparedStatement ps = conn.prepareStatement("select id, name, cast(? as date) as d from t_city where pop > ?");
			ps.setString(1, "2020-03-04");
			ps.setDouble(2, 399.5);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			// Column labels come back in upper case, so "NAME" and "D" match the lower-case
			// aliases.
			assertEquals("Urumqi", rs.getString("NAME"));
			assertEquals("2020-03-04", rs.getDate(3).toString());
			assertEquals("2020-03-04", rs.getDate("D").toString());
			assertFalse(rs.next());
			rs.close();
			ps.close();

			// a SQL NULL read by index stays null; a fractional decimal keeps its fraction
			rs = conn.createStatement().executeQuery("select cast(null as varchar(5)) as n, cast(12.5 as decimal(5,2)) as price from t_city where id = 1");
			assertTrue(rs.next());
			assertEquals(null, rs.getString(1));
			assertEquals(12.5, ((Number) rs.getObject(2)).doubleValue(), 0);
		} finally {
			Beans.dbUtil.freeConnection(conn);
		}
	}

	@Test
	public void autoFreeKeepsAConnectionInUseLongerThanTheTimeout() throws Exception {
		// The timeout is a static shared by the whole process; it is saved here and restored in
		// finally.
		long timeout = ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_TIMEOUT;
		Connection conn = Beans.dbUtil.getConnection(REMOTE_POOL);
		try {
			ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_TIMEOUT = 1000;
			// Three 600 ms pauses, each shorter than the 1000 ms timeout, keep the connection in
			// use for 1.8 s without ever being idle longer than 1 s.
			for (int i = 0; i < 3; i++) { // in use for 1.8 s, never idle for 1 s
				Thread.sleep(600);
				conn.createStatement().executeQuery("select 1").close();
			}
			// Runs the receive side's sweep directly. The connection must still answer afterwards.
			new DbPoolRemoteAccessReceiverBus().autoFreeConnX();
			ResultSet rs = conn.createStatement().executeQuery("select name from t_city where id = 3");
			assertTrue(rs.next());
			assertEquals("Hotan", rs.getString(1));
		} finally {
			ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_TIMEOUT = timeout;
			Beans.dbUtil.freeConnection(conn);
		}
	}
}
