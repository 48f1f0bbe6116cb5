/*
 * Runs the DAO layer against an in-memory H2 database. One pooled connection is opened for the
 * whole class and the demo DDL is run on it once, then base rows are inserted before each test.
 * The tests cover key lookups, partial updates, search paging, SQL ids from config, save and
 * delete, foreign-key guards, table structure, package VOs, triggers, config loaded at run time,
 * the H2 db util and the adapter's SQL text. Config loaded by a test goes into process-wide
 * caches, so the trigger test reloads dao_config.xml when it finishes.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.demo.DemoDeptPackageVo;
import cn.com.ralvazo.utility.db.demo.TDemoDeptVo;
import cn.com.ralvazo.utility.db.demo.TDemoEmpVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.adapter.H2Adapter;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoSaveOpResult;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumPagingMode;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.util.AbstractSearchVoUtil;
import cn.com.ralvazo.utility.db.impl.dao.util.SqlConfigUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SelectConditionVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Beans.daoUtil on H2 1.4 in-process, with a connection from Beans.dbPoolFactory and the
 * shipped table_mapping.xml, dao_config.xml, sql_config.xml and ddl/h2/dao_demo.sql.
 */
public class DaoH2JobsTest {
	/**
	 * Pool name under which the in-memory database is registered; the same string is used to get,
	 * free and destroy it.
	 */
	private static final String POOL = "daoH2Jobs";
	private static DbPool pool;
	/**
	 * The single connection shared by every test. Tests call commit explicitly after writes and
	 * rollback after an expected failure.
	 */
	private static Connection conn;

	@BeforeClass
	public static void start() throws Exception {
		DaoJobsFixture.initDaoConfig();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive when connections close, so the data
		// outlives any single connection.
		pool = DaoJobsFixture.regPool(POOL, "jdbc:h2:mem:daoH2Jobs;DB_CLOSE_DELAY=-1", "sa", "");
		conn = pool.get(POOL);
		DaoJobsFixture.createDemoTables(conn, "ddl/h2/dao_demo.sql");
	}

	@AfterClass
	public static void stop() throws Exception {
		// The connection goes back to the pool before the pool itself is destroyed.
		pool.free(conn);
		pool.destroy(POOL);
	}

	@Before
	public void baseData() throws Exception {
		// Runs before every test, so each test starts from the fixture's base rows rather than
		// from what an earlier test left.
		DaoJobsFixture.insertBaseData(conn);
	}

	/**
	 * Joins employee ids with commas in list order, e.g. ids 102, 101, 100 give "102,101,100". An
	 * empty list gives "".
	 */
	static String ids(List<TDemoEmpVo> list) {
		StringBuilder sb = new StringBuilder();
		for (TDemoEmpVo e : list) {
			sb.append(sb.length() > 0 ? "," : "").append(e.getEmpId());
		}
		return sb.toString();
	}

	@Test
	public void crudSearchSqlIdAndSave() throws Exception {
		TDemoEmpVo bob = Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 101L);
		assertEquals("bob", bob.getEmpName());
		// State was not set in the base data; the 1 comes from the default value in
		// dao_config.xml.
		assertEquals(Integer.valueOf(1), bob.getState()); // dao_config.xml default value
		assertEquals("resume of bob", bob.getResume());
		assertNotNull(Beans.daoUtil.findByKey(conn, TDemoDeptVo.class, 1L).getCreateDate()); // default value class

		// Only the key and salary are set on this VO. The update changes salary alone, and the
		// reread still has name "bob".
		TDemoEmpVo change = new TDemoEmpVo();
		change.setEmpId(101L);
		change.setSalary(9999.99);
		Beans.daoUtil.updateByVo(conn, change);
		conn.commit();
		bob = Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 101L);
		assertEquals(9999.99, bob.getSalary(), 0.001);
		assertEquals("bob", bob.getEmpName());

		AbstractSearchVo svo = new AbstractSearchVo();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("dept_id", 1L);
		p.put("min", 1500.0);
		// Each $!name!$ mark is filled from the map. Here that means dept 1 and salary above 1500.
		svo.parserSql("dept_id = $!dept_id!$ and salary > $!min!$", p);
		svo.addOrderField("salary", EnumSortAscOrDesc.desc);
		svo.setPageSize(1);
		// Salary descending puts bob's 9999.99 first, so page 2 of size 1 holds employee 102. The
		// record count of 2 is the total over all pages.
		svo.setPageNo(2);
		SearchResultVo<TDemoEmpVo> page = Beans.daoUtil.search(conn, TDemoEmpVo.class, svo);
		assertEquals(2, page.getRecordCount());
		assertEquals("102", ids(page.getResult()));

		p.clear();
		p.put("dept_id", 1L);
		// order_field is spliced into the SQL text of demo.empByDept and is not bound as a
		// parameter.
		p.put("order_field", "emp_id desc");
		assertEquals("102,101,100", ids(Beans.daoUtil.queryBySqlId(conn, TDemoEmpVo.class, "demo.empByDept", p)));
		// Adding min_salary narrows the same SQL id from three rows to two. The count SQL still
		// answers 3 with the same map.
		p.put("min_salary", 2000.0);
		assertEquals("102,101", ids(Beans.daoUtil.queryBySqlId(conn, TDemoEmpVo.class, "demo.empByDept", p)));
		assertEquals(3, Beans.daoUtil.countBySqlId(conn, "demo.countEmpByDept", p));
		// The list value fills the IN clause of demo.empByIds.
		p.put("ids", Arrays.asList(100L, 103L));
		assertEquals("100,103", ids(Beans.daoUtil.queryBySqlId(conn, TDemoEmpVo.class, "demo.empByIds", p)));
		p.put("dept_id", 2L);
		p.put("amount", 10.0);
		// Raises every dept 2 salary by amount 10. The commit makes the change visible before
		// employee 103 is reread as 4012.0.
		Beans.daoUtil.excuteBySqlId(conn, "demo.raiseSalary", p);
		conn.commit();
		assertEquals(4012.0, Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 103L).getSalary(), 0.001);

		TDemoEmpVo eve = new TDemoEmpVo();
		eve.setEmpId(200L);
		eve.setDeptId(2L);
		eve.setEmpName("eve");
		// save inserts when no row has key 200, then updates once that row exists, and reports
		// which one it did.
		assertEquals(EnumDaoSaveOpResult.insert, Beans.daoUtil.save(conn, eve));
		eve = new TDemoEmpVo();
		eve.setEmpId(200L);
		eve.setEmpName("eve2");
		assertEquals(EnumDaoSaveOpResult.update, Beans.daoUtil.save(conn, eve));
		assertEquals("eve2", Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 200L).getEmpName());
		Beans.daoUtil.delete(conn, eve);
		assertNull(Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 200L));
		svo = new AbstractSearchVo();
		svo.setTableName("t_demo_emp");
		svo.andTerms("emp_id", EnumSqlOperator.eq, 103L);
		// Deletes by condition rather than by VO key. The table name is set on the search VO
		// because no VO class is passed.
		Beans.daoUtil.delete(conn, svo);
		conn.commit();
		// 3 is what remains of the base rows after 103 is deleted; eve was inserted and deleted
		// again.
		assertEquals(3, Beans.daoUtil.countBySqlDynamic(conn, "select count(1) from t_demo_emp"));

		try {
			Beans.daoUtil.queryBySqlId(conn, TDemoEmpVo.class, "demo.noSuchSql", p);
			fail("unknown sqlId");
		} catch (DaoException e) {
			assertTrue(e.getMessage().contains("demo.noSuchSql"));
		}
		// A ';' in a spliced value is refused with an SQLException that names the parameter,
		// before anything runs.
		p.put("order_field", "emp_id; drop table t_demo_emp");
		try {
			Beans.daoUtil.queryBySqlId(conn, TDemoEmpVo.class, "demo.empByDept", p);
			fail("injection characters in a ${} value");
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("order_field"));
		}
	}

	@Test
	public void keyChecksFkGuardTableStructAndCreateTable() throws Exception {
		TDemoEmpVo emp = new TDemoEmpVo();
		emp.setEmpId(100L);
		// checkPk is true only when the key is free: 100 exists and 999 does not.
		assertFalse(Beans.daoUtil.checkPk(conn, "t_demo_emp", emp).isCheckPkResult());
		emp.setEmpId(999L);
		assertTrue(Beans.daoUtil.checkPk(conn, "t_demo_emp", emp).isCheckPkResult());
		TDemoDeptVo dept = new TDemoDeptVo();
		dept.setDeptId(9L);
		dept.setDeptCode("D1");
		// checkAk is false when dept code D1 is already used by another dept, and true for the
		// unused D9.
		assertFalse(Beans.daoUtil.checkAk(conn, "t_demo_dept", dept).isCheckAkResult());
		dept.setDeptCode("D9");
		assertTrue(Beans.daoUtil.checkAk(conn, "t_demo_dept", dept).isCheckAkResult());

		dept.setDeptId(1L);
		// Dept 1 has three child employees, so deleting it fails on the foreign key named
		// fk_demo_emp_dept. The dept is still there afterwards.
		assertEquals(3, Beans.daoUtil.countAllChildFk(conn, "t_demo_dept", dept).getCountFkResult());
		try {
			Beans.daoUtil.delete(conn, dept);
			fail("dept 1 still has emps");
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("fk_demo_emp_dept"));
		}
		assertNotNull(Beans.daoUtil.findByKey(conn, TDemoDeptVo.class, 1L));

		// Column and key names come back in upper case from H2 metadata, hence the DEPT_CODE and
		// AK_DEMO_DEPT_CODE prefix checks.
		TableStructVo ts = Beans.daoUtil.getTableStruct(conn, "t_demo_dept");
		assertEquals(4, ts.getColumns().size());
		assertTrue(ts.getColumns().get(0).isPk());
		assertEquals(1, ts.getTableAks().size());
		assertTrue(ts.getTableAks().get(0).getAkName().startsWith("AK_DEMO_DEPT_CODE"));
		assertEquals(Arrays.asList("DEPT_CODE"), ts.getTableAks().get(0).getColumns());

		assertFalse(Beans.daoUtil.tableExist(conn, "t_demo_emp_copy"));
		// Builds a new table from the VO class's mapping. The copy gets 7 columns.
		Beans.daoUtil.createTable(conn, TDemoEmpVo.class, "t_demo_emp_copy");
		assertTrue(Beans.daoUtil.tableExist(conn, "t_demo_emp_copy"));
		assertEquals(7, Beans.daoUtil.getTableStruct(conn, "t_demo_emp_copy").getColumns().size());
		emp = Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 100L);
		// The loaded row is flagged with setAllChange before being inserted into the copy table.
		emp.setAllChange();
		Beans.daoUtil.insert(conn, "t_demo_emp_copy", emp);
		TDemoEmpVo rename = new TDemoEmpVo();
		rename.setEmpName("renamed");
		// The update touches only the copy table, so the source row keeps "alice" while the copy
		// reads "renamed" through the table-name overload of findByKey.
		Beans.daoUtil.updateByWhereDynamic(conn, "t_demo_emp_copy", rename, "emp_id = ?", 100L);
		conn.commit();
		assertEquals("alice", Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 100L).getEmpName());
		assertEquals("renamed", Beans.daoUtil.findByKey(conn, "t_demo_emp_copy", TDemoEmpVo.class, 100L).getEmpName());
	}

	@Test
	public void packageVoAndAfterCommitTrigger() throws Exception {
		DemoDeptPackageVo pkg = new DemoDeptPackageVo();
		TDemoDeptVo dept = new TDemoDeptVo();
		dept.setDeptId(1L);
		pkg.setDept(dept);
		// Only the dept key is set. The lookup fills the dept row and its employees, 100, 101 and
		// 102.
		DemoDeptPackageVo found = Beans.daoUtil.findPackageByVo(conn, pkg);
		assertEquals("dept 1", found.getDept().getDeptName());
		assertEquals("100,101,102", ids(found.getEmps()));

		pkg = new DemoDeptPackageVo();
		dept = new TDemoDeptVo();
		dept.setDeptId(3L);
		dept.setDeptCode("D3");
		pkg.setDept(dept);
		List<TDemoEmpVo> emps = new ArrayList<TDemoEmpVo>();
		// Ids 300 and 301: two employees saved together with dept 3, and later deleted together
		// with it.
		for (long id = 300; id < 302; id++) {
			TDemoEmpVo e = new TDemoEmpVo();
			e.setEmpId(id);
			e.setDeptId(3L);
			emps.add(e);
		}
		pkg.setEmps(emps);
		Beans.daoUtil.savePackageVo(conn, pkg);
		conn.commit();
		assertEquals(2, Beans.daoUtil.countBySqlDynamic(conn, "select count(1) from t_demo_emp where dept_id = ?", 3L));
		Beans.daoUtil.deletePackageVo(conn, pkg);
		conn.commit();
		assertEquals(0, Beans.daoUtil.countBySqlDynamic(conn, "select count(1) from t_demo_emp where dept_id = ?", 3L));
		assertNull(Beans.daoUtil.findByKey(conn, TDemoDeptVo.class, 3L));

		// Runs the after-commit trigger configured for t_demo_dept by hand on dept 2. It writes
		// exactly one log row, with op_key "2" as text.
		Beans.daoUtil.runDaoAfterCommitTrigger(conn, Beans.daoUtil.findByKey(conn, TDemoDeptVo.class, 2L), EnumDaoTriggerType.update);
		conn.commit();
		List<Map> log = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, "select table_name, op_type, op_key from t_demo_log");
		assertEquals(1, log.size());
		assertEquals("t_demo_dept", log.get(0).get("table_name"));
		assertEquals("update", log.get(0).get("op_type"));
		assertEquals("2", log.get(0).get("op_key"));
	}

	@Test
	public void configSqlKeepsCaseOfMarksAndLiterals() throws Exception {
		// The SQL cache is static and outlives a test, so the case file is loaded only if its SQL
		// id is not cached yet.
		if (!SqlConfigUtil.getSqlsCache().containsKey("caseJobs.empByDeptCode")) {
			DaoBeans.initSqlConfigByResName("dao_config/sql_config_case.xml");
		}
		Map<String, Object> p = new HashMap<String, Object>();
		// The camel-case parameter name deptId must match the mark in the case config as written.
		p.put("deptId", 1L);
		assertEquals("100,101,102", ids(Beans.daoUtil.queryBySqlId(conn, TDemoEmpVo.class, "caseJobs.empByDeptCode", p)));
	}

	/** Parent class of the table mapping loaded in {@link #fkToATableOfALaterMappingFile}. */
	public static class FkParentVo {
	}

	@Test
	public void fkToATableOfALaterMappingFile() throws Exception {
		// Two temporary mapping files. The child file names a parent table that is mapped only in
		// the file loaded after it.
		File child = File.createTempFile("table_mapping_child", ".xml"), parent = File.createTempFile("table_mapping_parent", ".xml");
		try {
			Files.write(child.toPath(), ("<ralvazo-configuratioin><tables><table tablename=\"t_jobs_fk_child\" class=\"jobs.FkChildVo\"><columns/>"
					+ "<fks><fk fk_name=\"fk_jobs_child\" parent-tablename=\"t_jobs_fk_parent\" delete-constraint=\"restrict\"/></fks>"
					+ "</table></tables></ralvazo-configuratioin>").getBytes(StandardCharsets.UTF_8));
			// The parent mapping points at FkParentVo by its runtime class name so the class can
			// be loaded.
			Files.write(parent.toPath(), ("<ralvazo-configuratioin><tables><table tablename=\"t_jobs_fk_parent\" class=\""
					+ FkParentVo.class.getName() + "\"><columns/></table></tables></ralvazo-configuratioin>").getBytes(StandardCharsets.UTF_8));
			DaoBeans.initTableMappingByFileName(child.getAbsolutePath());
			DaoBeans.initTableMappingByFileName(parent.getAbsolutePath());
			// Loading the parent afterwards still links the child's foreign key into the parent's
			// list of child FKs.
			assertEquals("fk_jobs_child", VoReflectCache.getByTableName("t_jobs_fk_parent").getTableChildFks().get(0).getFkName());
		} finally {
			child.delete();
			parent.delete();
		}
	}

	/** Before-trigger named in a test dao_config: records what each call was given. */
	public static class RecordTrigger implements IDaoTrigger {
		/**
		 * Static and never cleared, so it collects every call made while this trigger is
		 * configured.
		 */
		static final List<String> CALLS = new ArrayList<String>();

		@Override
		public void trigger(Connection conn, EnumDaoTriggerType type, String tableName, Map<String, Object> paramsMap,
				String sql, Object... executeArgs) {
			// Records the trigger type, the SQL fragment it was given and the bound arguments,
			// e.g. "update emp_id = ? [100]".
			CALLS.add(type + " " + sql + " " + Arrays.toString(executeArgs));
		}
	}

	@Test
	public void triggersGetWhereAndParams() throws Exception {
		File cfg = File.createTempFile("dao_config_trigger", ".xml");
		try {
			Files.write(cfg.toPath(), ("<root><tableConfig defaultMaxResultSet=\"1000\"><tables><table tablename=\"t_demo_emp\"><trigers>"
					+ "<before><allTriger><item className=\"" + RecordTrigger.class.getName() + "\"/></allTriger></before>"
					+ "</trigers></table></tables></tableConfig></root>").getBytes(StandardCharsets.UTF_8));
			// Replaces the dao config with one where every operation on t_demo_emp runs
			// RecordTrigger first.
			DaoBeans.initDaoConfigByFileName(cfg.getAbsolutePath());
			TDemoEmpVo emp = new TDemoEmpVo();
			emp.setEmpName("renamed");
			Beans.daoUtil.updateByWhereDynamic(conn, "t_demo_emp", emp, "emp_id = ?", 100L);
			emp.setEmpId(103L);
			// Delete by VO passes the key condition and 103 to the trigger. The name set on the VO
			// plays no part.
			Beans.daoUtil.delete(conn, emp);
			conn.commit();
			assertEquals("[update emp_id = ? [100], delete emp_id = ? [103]]", RecordTrigger.CALLS.toString());
		} finally {
			cfg.delete();
			// Restores the shipped config so later tests do not run RecordTrigger.
			DaoBeans.initDaoConfigByResName("dao_config.xml");
		}
	}

	@Test
	public void dbUtilOnH2() throws Exception {
		IDbUtil util = Beans.getDBUtil(conn);
		// The database clock must be within 60 seconds of the JVM clock.
		assertTrue(Math.abs(util.getSysDate(conn).getTime() - System.currentTimeMillis()) < 60000);
		ResultSet rs = conn.createStatement().executeQuery("select resume from t_demo_emp where emp_id = 100");
		rs.next();
		assertEquals("resume of alice", util.readClob(rs, "resume"));
		rs.close();
		// H2 reports the key column in upper case.
		assertEquals(Arrays.asList("EMP_ID"), util.getPrimaryKeyCol(conn, null, "t_demo_emp"));
		try {
			Beans.daoUtil.excuteBySqlDynamic(conn, "insert into t_demo_dept(dept_id, dept_code) values (?, ?)", 1L, "DX");
			fail("duplicate key");
		} catch (SQLException e) {
			// Rolling back the failed insert lets the shared connection carry on. The error code
			// is then compared with the util's code for a primary-key violation.
			conn.rollback();
			assertEquals(util.getErrorCodePrimaryKeyViolate(), e.getErrorCode());
		}
		// toChar and toDate return SQL text that is pasted into the statement, not bound values.
		List<Map> r = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, "select " + util.toChar("hire_date", "yyyy-MM-dd")
				+ " as d from t_demo_emp where hire_date >= " + util.toDate("2023-11-16", "yyyy-MM-dd") + " order by emp_id");
		assertEquals("2023-11-16", r.get(0).get("d"));
	}

	@Test
	public void whereParsingAndSelectSql() throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("state", 1);
		p.put("dept_id", 7L);
		// A bare ? takes its value from the map under the field name, here dept_id 7. Number
		// literals become Long or Double, and an IN list becomes a List of Long.
		List<SelectConditionVo> cs = new AbstractSearchVoUtil().parseSql("state = $!state!$ and dept_id < ? and emp_name like 'ab%'"
				+ " and emp_id in (1, 2) and hire_date is not null and salary <> 3 and salary >= 2.5", p);
		assertEquals(7, cs.size());
		Object[][] want = { { "state", EnumSqlOperator.eq, 1 }, { "dept_id", EnumSqlOperator.lt, 7L },
				{ "emp_name", EnumSqlOperator.like, "ab%" }, { "emp_id", EnumSqlOperator.in, Arrays.asList(1L, 2L) },
				{ "hire_date", EnumSqlOperator.isNotNull, null }, { "salary", EnumSqlOperator.neq, 3L },
				{ "salary", EnumSqlOperator.gteq, 2.5 } };
		for (int i = 0; i < want.length; i++) {
			assertEquals(want[i][0], cs.get(i).getFieldName());
			assertEquals(want[i][1], cs.get(i).getSqlOper());
			assertEquals(want[i][2], cs.get(i).getValue());
		}

		H2Adapter h2 = new H2Adapter();
		AbstractSearchVo svo = new AbstractSearchVo();
		// Conditions whose value counts as empty are dropped from the WHERE clause.
		svo.andTerms("state", EnumSqlOperator.eq, 0); // the int ignore value: left out
		svo.andTerms("emp_name", EnumSqlOperator.like, "%%"); // empty once % and _ are removed: left out
		svo.andTerms("hire_date", EnumSqlOperator.gteq, new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"));
		// The OR group is wrapped in parentheses, and its array value expands to one ? per
		// element.
		svo.orTerms(new SelectConditionVo("dept_id", EnumSqlOperator.eq, 1L), new SelectConditionVo("dept_id", EnumSqlOperator.in, new Long[] { 2L, 3L }));
		svo.setOrderby("emp_id desc");
		svo.setPageSize(20);
		svo.setPageNo(3);
		// Dates are bound as "yyyy-MM-dd HH:mm:ss" strings and parsed by PARSEDATETIME. Page 3 of
		// size 20 gives offset (3-1)*20 = 40 and "limit 40 , 20".
		SqlVo sql = h2.getSelectSqlVo(TDemoEmpVo.class, svo);
		assertEquals("select t_demo_emp.* from t_demo_emp  where hire_date >= PARSEDATETIME(?,'yyyy-MM-dd HH:mm:ss') and  ( dept_id = ? or dept_id in (?,?) )"
				+ "  order by emp_id desc limit 40 , 20", sql.getSql());
		assertEquals(Arrays.asList((Object) "2024-01-02 00:00:00", 1L, 2L, 3L), sql.getParam());
		svo.setPagingMode(EnumPagingMode.rowStartRowEnd);
		// Rows 11 to 20 give offset 11-1 = 10 and count 20-11+1 = 10.
		svo.setRowStart(11);
		svo.setRowEnd(20);
		assertTrue(h2.getSelectSqlVo(TDemoEmpVo.class, svo).getSql().endsWith("order by emp_id desc limit 10 , 10"));
		// With paging off the limit clause is dropped. The count SQL keeps the same WHERE text.
		svo.setNeedPaging(false);
		assertTrue(h2.getSelectSqlVo(TDemoEmpVo.class, svo).getSql().endsWith("order by emp_id desc"));
		assertTrue(h2.getCountSqlVo(TDemoEmpVo.class, svo).getSql().startsWith("select count(1) as row_count from t_demo_emp  where hire_date"));
	}
}
