package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.util.SqlConfigUtil;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import cn.com.ralvazo.utility.db.demo.TDemoDeptVo;
import cn.com.ralvazo.utility.db.demo.TDemoEmpVo;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

/**
 * Test helper for the DAO jobs: loads the shipped DAO settings once per JVM (a second load of
 * sql_config.xml meets its own sqlIds and SqlConfigUtil ends the JVM), registers a pool in
 * Beans.dbPoolFactory and runs the shipped DDL scripts (with mysql-client DELIMITER lines).
 */
public class DaoJobsFixture {
	public static final String MYSQL_URL = "jdbc:mysql://127.0.0.1:3306/ralvazo_test?useUnicode=true&characterEncoding=utf8&useSSL=false";

	/**
	 * sql_config.xml is loaded only while demo.empByDept is missing, because a second load would
	 * meet its own sqlIds.
	 */
	public static synchronized void initDaoConfig() throws Exception {
		DaoBeans.initTableMappingByResName("table_mapping.xml");
		DaoBeans.initDaoConfigByResName("dao_config.xml");
		if (!SqlConfigUtil.getSqlsCache().containsKey("demo.empByDept")) {
			DaoBeans.initSqlConfigByResName("sql_config.xml");
		}
	}

	/** Registers pool {@code name} for the url and returns the pool API users take connections from. */
	public static DbPool regPool(String name, String url, String user, String password) throws Exception {
		DbPoolConfigVo cfg = new DbPoolConfigVo();
		cfg.getConnParam().setDbUrl(url);
		cfg.getConnParam().setUsername(user);
		cfg.getConnParam().setPassword(password);
		cfg.getPoolConfig().getBaseInfo().setName(name);
		// Between 1 and 3 connections.
		cfg.getPoolConfig().getBaseInfo().setMinSize(1);
		cfg.getPoolConfig().getBaseInfo().setMaxSize(3);
		DbPool pool = Beans.dbPoolFactory.getDbPool();
		pool.reg(cfg);
		return pool;
	}

	/** Drops the example tables, then runs the shipped DDL resource. */
	public static void createDemoTables(Connection conn, String ddlResource) throws Exception {
		Statement st = conn.createStatement();
		// Children are dropped before t_demo_dept so the foreign keys don't block the drops.
		for (String t : new String[] { "t_demo_log", "t_demo_emp_copy", "t_demo_emp", "t_demo_dept" }) {
			st.execute("drop table if exists " + t);
		}
		st.close();
		String text = new String(Beans.fileUtil.readFile(Beans.fileUtil.getResourceFileName(ddlResource)), "UTF-8");
		String delim = ";";
		StringBuilder sb = new StringBuilder();
		// Lines build up until one ends with the current delimiter; the delimiter is cut off
		// before the statement runs.
		for (String line : text.split("\n")) {
			String t = line.trim();
			// Only blank lines and lines that start with "--" are skipped; a "--" after code stays
			// in the statement.
			if (t.isEmpty() || t.startsWith("--")) {
				continue;
			}
			if (t.toUpperCase().startsWith("DELIMITER ")) {
				// "DELIMITER " is 10 characters long, so "DELIMITER $$" makes "$$" the delimiter.
				delim = t.substring(10).trim();
				continue;
			}
			sb.append(line).append('\n');
			if (t.endsWith(delim)) {
				String sql = sb.toString().trim();
				st = conn.createStatement();
				st.execute(sql.substring(0, sql.length() - delim.length()));
				st.close();
				sb.setLength(0);
			}
		}
		// Committed only when the connection is not in auto-commit mode.
		if (!conn.getAutoCommit()) {
			conn.commit();
		}
	}

	/** Empties the example tables and writes depts 1, 2 and emps 100..102 (dept 1), 103 (dept 2) through Beans.daoUtil. */
	public static void insertBaseData(Connection conn) throws Exception {
		// Rows are deleted child first, for the same foreign keys.
		Beans.daoUtil.excuteBySqlDynamic(conn, "delete from t_demo_log");
		Beans.daoUtil.excuteBySqlDynamic(conn, "delete from t_demo_emp");
		Beans.daoUtil.excuteBySqlDynamic(conn, "delete from t_demo_dept");
		for (long i = 1; i <= 2; i++) {
			TDemoDeptVo d = new TDemoDeptVo();
			d.setDeptId(i);
			d.setDeptCode("D" + i);
			d.setDeptName("dept " + i);
			Beans.daoUtil.insert(conn, d);
		}
		String[] names = { "alice", "bob", "carol", "dave" };
		for (int i = 0; i < names.length; i++) {
			TDemoEmpVo e = new TDemoEmpVo();
			e.setEmpId(100L + i);
			e.setDeptId(i < 3 ? 1L : 2L);
			e.setEmpName(names[i]);
			// Salaries are 1000.5, 2001.0, 3001.5 and 4002.0.
			e.setSalary(1000.5 * (i + 1));
			// Hire dates are one day apart, starting from the same instant.
			e.setHireDate(new Date(1700000000000L + i * 86400000L));
			e.setResume("resume of " + names[i]);
			Beans.daoUtil.insert(conn, e);
		}
		conn.commit();
	}
}
