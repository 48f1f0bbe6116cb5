package cn.com.ralvazo.utility.app;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.sql.DataSource;

/** Test helper: the shipped MySQL DDL on the local MariaDB, and one per-program pool for the app jobs. */
public class AppJobsDb {
	public static final String URL = "jdbc:mysql://127.0.0.1:3306/ralvazo_test?useUnicode=true&characterEncoding=utf8&useSSL=false";
	public static final String POOL = "/app1_pool/";
	/**
	 * Read and set only inside the synchronized pool(), so the pool is registered once per JVM.
	 */
	private static boolean poolReady = false;

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, "ralvazo", "ralvazo");
	}

	/** Runs a shipped DDL file (ddl/mysql/NAME) statement by statement. */
	public static void ddl(String name) throws Exception {
		try (Connection c = connect()) {
			ddl(c, "ddl/mysql/" + name);
		}
	}

	/** Runs a DDL resource statement by statement on the given connection. */
	public static void ddl(Connection c, String resource) throws Exception {
		String text = new String(Beans.fileUtil.readFile(Beans.fileUtil.getResourceFileName(resource)), "UTF-8");
		try (Statement st = c.createStatement()) {
			// Whole-line -- comments are removed before splitting so a ';' in them cannot cut a
			// statement; empty pieces, as after the last ';', are skipped.
			for (String sql : text.replaceAll("(?m)^--.*$", "").split(";")) {
				if (sql.trim().length() > 0) {
					st.execute(sql);
				}
			}
		}
	}

	public static int sql(String sql, Object... params) throws SQLException {
		try (Connection c = connect()) {
			return sql(c, sql, params);
		}
	}

	/** Runs one statement with ? parameters on the given connection. */
	public static int sql(Connection c, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}

	public static void param(String prog, String name, String value) throws SQLException {
		// Delete then insert acts as an upsert on (prog_name, param_name), so repeated calls leave
		// one row.
		sql("delete from t_global_param where prog_name=? and param_name=?", prog, name);
		sql("insert into t_global_param (prog_name,param_name,param_value) values (?,?,?)", prog, name, value);
	}

	/** Registers the pool POOL once, from its global parameters, as a user of GlobalDbUtil does. */
	public static synchronized DataSource pool() throws Exception {
		if (!poolReady) {
			ddl("t_global_param.sql");
			// pooled connections go back to the pool without commit: read-committed lets a later borrower see new rows
			param(POOL, "db_url", URL + "&sessionVariables=tx_isolation='READ-COMMITTED'");
			param(POOL, "db_username", "ralvazo");
			param(POOL, "db_password", "ralvazo");
			AppBeans.getGlobalUtil().reloadGLobalParam();
			Beans.dbUtil.initDbPool(POOL);
			// The pool is already built from these rows; removing them keeps this program out of
			// t_global_param for other tests.
			sql("delete from t_global_param where prog_name=?", POOL);
			poolReady = true;
		}
		// The wrapper holds no state and borrows from POOL on each getConnection, so a new one per
		// call costs nothing.
		return new PoolDataSource();
	}

	/** The caller's DataSource for the daemon helpers and AbstractResUtil: connections of the pool POOL. */
	public static class PoolDataSource implements DataSource {
		public Connection getConnection() throws SQLException { return Beans.dbUtil.getConnection(POOL); }
		/**
		 * The given user and password are ignored; the pool's configured account is used.
		 */
		public Connection getConnection(String u, String p) throws SQLException { return getConnection(); }
		public PrintWriter getLogWriter() { return null; }
		public void setLogWriter(PrintWriter out) { }
		public void setLoginTimeout(int seconds) { }
		public int getLoginTimeout() { return 0; }
		public Logger getParentLogger() { return null; }
		public <T> T unwrap(Class<T> iface) { return null; }
		public boolean isWrapperFor(Class<?> iface) { return false; }
	}
}
