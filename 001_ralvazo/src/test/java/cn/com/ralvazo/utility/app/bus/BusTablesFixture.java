package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Map;

/**
 * Test helper for the ActiveMQ and Ep bus jobs (and remote JDBC over the Ep bus). The settings
 * program lives in t_global_param on MariaDB, as for every program; its pool (db_url), which the
 * bus reads its four tables through, is an H2 database of this JVM holding the shipped bus DDL, so
 * that these tests neither see nor leave rows of other tests in the shared tables.
 */
public class BusTablesFixture {
	/**
	 * The name of the settings program; cleanUp deletes its t_global_param rows and drops its
	 * pool.
	 */
	private final String prog;
	private final String h2Url;

	/**
	 * Creates the bus tables (ddl/mysql/t_global_bus.sql, which H2 takes as written) in H2 database
	 * name, and writes the settings program: its pool settings and params (name, value, ...).
	 */
	public BusTablesFixture(String prog, String name, String... params) throws Exception {
		this.prog = prog;
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes. Without
		// it, the tables made below would vanish when the try block closes, since every later call
		// opens a new connection. cleanUp shuts the database down for that reason.
		this.h2Url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(h2Url, "sa", "")) {
			AppJobsDb.ddl(c, "ddl/mysql/t_global_bus.sql");
		}
		AppJobsDb.ddl("t_global_param.sql");
		// Rows of an earlier, aborted run are removed first, so the program holds only the params
		// written here.
		AppJobsDb.sql("delete from t_global_param where prog_name=?", prog);
		AppJobsDb.param(prog, "db_url", h2Url);
		AppJobsDb.param(prog, "db_username", "sa");
		AppJobsDb.param(prog, "db_password", "");
		// Params come in name/value pairs. An odd count makes params[i + 1] throw on the last
		// name.
		for (int i = 0; i < params.length; i += 2) {
			AppJobsDb.param(prog, params[i], params[i + 1]);
		}
	}

	/**
	 * One update on this fixture's H2 database, with params bound in order from index 1.
	 */
	public void sql(String sql, Object... params) throws Exception {
		try (Connection c = DriverManager.getConnection(h2Url, "sa", ""); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}

	/** A t_global_bus row; ip, user and pass are names of parameters of the settings program. */
	public void bus(String busId, String type, int port, String ipKey, String userKey, String passKey, int consumers) throws Exception {
		sql("insert into t_global_bus (bus_id,bus_name,bus_type,ip,port,user_name,pass_word,bus_enable,consumer_count,jmx_service_url,jmx_object_name,mod_date)"
				+ " values (?,?,?,?,?,?,?,1,?,'','',now())", busId, busId, type, ipKey, port, userKey, passKey, consumers);
	}

	public void bind(String progId, String busId) throws Exception {
		sql("insert into t_global_bus_bind_prog (prog_id,bus_id) values (?,?)", progId, busId);
	}

	public void listener(String listenerId, String className, int enable) throws Exception {
		sql("insert into t_global_bus_listener (listener_id,class_name,listener_enable,mod_date) values (?,?,?,now())", listenerId, className, enable);
	}

	public void listenerBind(String busId, String mask) throws Exception {
		sql("insert into t_global_bus_listener_bind_bus (bus_id,listener_id_mask,list_order,bind_date) values (?,?,0,now())", busId, mask);
	}

	/** Drops the settings program, its pool and the H2 database. */
	public void cleanUp() throws Exception {
		AppJobsDb.sql("delete from t_global_param where prog_name=?", prog);
		Beans.dbUtil.destory(prog);
		try (Connection c = DriverManager.getConnection(h2Url, "sa", ""); Statement st = c.createStatement()) {
			st.execute("shutdown");
		}
	}

	/** Decodes the XML bytes that the buses carry (objectToXml("root", ...)). */
	public static Object xml(Object data) {
		try {
			// data has to be a byte array; anything else fails the cast and comes out as
			// IllegalStateException.
			return Beans.xmlUtil.xmlToObject((byte[]) data, "/root");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The Ep bus client has no close and reconnects forever: stops the netty threads and the
	 * reconnect executor of each connection of the named center, and forgets the center.
	 */
	@SuppressWarnings("unchecked")
	public static void closeEpBusCenter(String name) throws Exception {
		Field centers = AppBeans.class.getDeclaredField("epBusCenters");
		centers.setAccessible(true);
		Object center;
		// The removal is done under the map's own monitor.
		synchronized (centers.get(null)) {
			center = ((Map<String, Object>) centers.get(null)).remove(name);
		}
		// tearDown passes every name, including centers that were never made; those have nothing
		// to close.
		if (center == null) {
			return;
		}
		for (Object sender : ((Map<String, Object>) field(center, "senders")).values()) {
			Object service = field(sender, "epBusService");
			// the closed channel schedules a reconnect (after a pause) that the executor's shutdown interrupts
			((io.netty.channel.EventLoopGroup) field(service, "workerGroup")).shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
			((java.util.concurrent.ExecutorService) field(service, "executor")).shutdownNow();
		}
	}

	private static Object field(Object obj, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's exact class, not on its
		// superclasses.
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}
}
