/*
 * Runs the same Beans.daoUtil calls against a MariaDB server at the fixture's URL, plus the
 * dialect util from Beans.getDBUtil(conn). One pooled connection is taken in @BeforeClass and
 * shared by every test. The tables are rebuilt from the MySQL DDL once. @Before rewrites the base
 * rows (depts 1 and 2, emps 100..102 in dept 1 and 103 in dept 2) so each test starts from the
 * same data. Writes are committed explicitly, and @AfterClass drops the extra table, frees the
 * connection and destroys the pool.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.demo.DemoDeptPackageVo;
import cn.com.ralvazo.utility.db.demo.TDemoDeptVo;
import cn.com.ralvazo.utility.db.demo.TDemoEmpVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoSaveOpResult;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.util.DbDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The same Beans.daoUtil calls on MariaDB (127.0.0.1:3306 ralvazo_test, Connector/J 5.1) with the
 * shipped ddl/mysql/dao_demo.sql, and Beans.getDBUtil(conn) there: the nextval()/curval() functions,
 * sysdate, text read, key columns, duplicate-key code.
 */
public class DaoMysqlJobsTest {
	private static final String POOL = "daoMysqlJobs";
	private static DbPool pool;
	/**
	 * Shared by all tests; its data is reset by baseData before each one.
	 */
	private static Connection conn;

	@BeforeClass
	public static void start() throws Exception {
		DaoJobsFixture.initDaoConfig();
		pool = DaoJobsFixture.regPool(POOL, DaoJobsFixture.MYSQL_URL, "ralvazo", "ralvazo");
		conn = pool.get(POOL);
		// Drops the demo tables, then runs the shipped script, including DELIMITER blocks.
		DaoJobsFixture.createDemoTables(conn, "ddl/mysql/dao_demo.sql");
	}

	@AfterClass
	public static void stop() throws Exception {
		// t_demo_emp_copy is made by createTable in daoCallsOnMariaDb; it is not among the tables
		// the fixture drops.
		Beans.daoUtil.excuteBySqlDynamic(conn, "drop table if exists t_demo_emp_copy");
		conn.commit();
		pool.free(conn);
		pool.destroy(POOL);
	}

	@Before
	public void baseData() throws Exception {
		DaoJobsFixture.insertBaseData(conn);
	}

	@Test
	public void daoCallsOnMariaDb() throws Exception {
		TDemoEmpVo change = new TDemoEmpVo();
		change.setEmpId(101L);
		change.setSalary(9999.99);
		// Only empId and salary are set; state is never set here or in the fixture, yet it reads
		// back as 1 below.
		Beans.daoUtil.updateByVo(conn, change);
		conn.commit();
		TDemoEmpVo bob = Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 101L);
		assertEquals(9999.99, bob.getSalary(), 0.001);
		assertEquals(Integer.valueOf(1), bob.getState());

		AbstractSearchVo svo = new AbstractSearchVo();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("dept_id", 1L);
		p.put("min", 1500.0);
		// $!name!$ placeholders take values from p. Dept 1 salaries are 1000.5, 9999.99 (just
		// updated) and 3001.5, so two rows pass "> 1500".
		svo.parserSql("dept_id = $!dept_id!$ and salary > $!min!$", p);
		svo.addOrderField("salary", EnumSortAscOrDesc.desc);
		svo.setPageSize(1);
		svo.setPageNo(1);
		SearchResultVo<TDemoEmpVo> page = Beans.daoUtil.search(conn, TDemoEmpVo.class, svo);
		assertEquals(2, page.getRecordCount());
		// Sorted by salary descending with a page size of 1, page 1 holds 101 (9999.99), while the
		// record count still reports both.
		assertEquals("101", DaoH2JobsTest.ids(page.getResult()));

		p.put("order_field", "emp_name");
		assertEquals("100,101,102", DaoH2JobsTest.ids(Beans.daoUtil.queryBySqlId(conn, TDemoEmpVo.class, "demo.empByDept", p)));
		p.put("dept_id", 2L);
		p.put("amount", 10.0);
		Beans.daoUtil.excuteBySqlId(conn, "demo.raiseSalary", p);
		conn.commit();
		// Dave's salary is 1000.5 * 4 = 4002, and raiseSalary for dept 2 by 10 gives 4012.
		assertEquals(4012.0, Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 103L).getSalary(), 0.001);

		TDemoEmpVo eve = new TDemoEmpVo();
		eve.setEmpId(200L);
		eve.setEmpName("eve");
		assertEquals(EnumDaoSaveOpResult.insert, Beans.daoUtil.save(conn, eve));
		eve.setEmpName("eve2");
		// save inserts when the key is absent and updates when it exists.
		assertEquals(EnumDaoSaveOpResult.update, Beans.daoUtil.save(conn, eve));
		Beans.daoUtil.delete(conn, eve);
		conn.commit();
		assertNull(Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 200L));

		TDemoDeptVo dept = new TDemoDeptVo();
		dept.setDeptId(9L);
		dept.setDeptCode("D2");
		// Dept 9 with code D2 clashes with dept 2's code, so the alternate-key check fails.
		assertFalse(Beans.daoUtil.checkAk(conn, "t_demo_dept", dept).isCheckAkResult());
		dept.setDeptId(1L);
		try {
			// Emps 100..102 still reference dept 1, so the foreign key blocks the delete.
			Beans.daoUtil.delete(conn, dept);
			fail("dept 1 still has emps");
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("fk_demo_emp_dept"));
		}
		DemoDeptPackageVo pkg = new DemoDeptPackageVo();
		pkg.setDept(dept);
		assertEquals("100,101,102", DaoH2JobsTest.ids(Beans.daoUtil.findPackageByVo(conn, pkg).getEmps()));
		Beans.daoUtil.runDaoAfterCommitTrigger(conn, Beans.daoUtil.findByKey(conn, TDemoDeptVo.class, 1L), EnumDaoTriggerType.insert);
		conn.commit();
		// The after-commit trigger for an insert of dept 1 leaves exactly one matching log row.
		assertEquals(1, Beans.daoUtil.countBySqlDynamic(conn, "select count(1) from t_demo_log where op_key = '1' and op_type = 'insert'"));

		TableStructVo ts = Beans.daoUtil.getTableStruct(conn, "t_demo_dept");
		assertEquals("ak_demo_dept_code", ts.getTableAks().get(0).getAkName());
		Beans.daoUtil.createTable(conn, TDemoEmpVo.class, "t_demo_emp_copy");
		ts = Beans.daoUtil.getTableStruct(conn, "t_demo_emp_copy");
		// A table created from TDemoEmpVo has seven columns, the seventh typed STRING.
		assertEquals(7, ts.getColumns().size());
		assertEquals(EnumFieldType.STRING, ts.getColumns().get(6).getDataType());
	}

	@Test
	public void pooledConnectionSeesOtherCommit() throws Exception {
		// The server runs READ-COMMITTED (.ci/services): a pooled connection, auto-commit off, reads each commit.
		assertEquals("alice", Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 100L).getEmpName());
		// A second connection from the same pool, committing on its own.
		Connection other = pool.get(POOL);
		Beans.daoUtil.excuteBySqlDynamic(other, "update t_demo_emp set emp_name = ? where emp_id = ?", "alice2", 100L);
		other.commit();
		pool.free(other);
		// conn sees the other connection's commit without committing itself.
		assertEquals("alice2", Beans.daoUtil.findByKey(conn, TDemoEmpVo.class, 100L).getEmpName());
	}

	@Test
	public void dbUtilOnMariaDb() throws Exception {
		IDbUtil util = Beans.getDBUtil(conn);
		Beans.daoUtil.excuteBySqlDynamic(conn, "delete from t_sequence where seq_name = ?", "seq_demo");
		// seq_demo starts at 10 with increment 5, so the calls below give 15, 20, current value
		// 20, then 25 through SQL.
		Beans.daoUtil.excuteBySqlDynamic(conn, "insert into t_sequence(seq_name, current_value, increment_value) values (?, ?, ?)", "seq_demo", 10L, 5);
		conn.commit();
		assertEquals(15L, util.getLongNextVal(conn, "seq_demo"));
		assertEquals(20, util.getNextVal(conn, "seq_demo"));
		assertEquals(20L, util.getLongCurVal(conn, "seq_demo"));
		// The nextval fragment is concatenated with no added spaces, so the query text depends on
		// what util.nextval returns.
		assertEquals(25L, ((Number) Beans.daoUtil.queryBySqlDynamic(conn, Map.class, "select" + util.nextval("seq_demo") + "as v").get(0).get("v")).longValue());
		try {
			util.getLongNextVal(conn, "seq_missing");
			fail("unknown sequence");
		} catch (SQLException e) {
			// The error for an unknown sequence names it.
			assertTrue(e.getMessage().contains("seq_missing"));
		}
		conn.commit();
		assertTrue(Math.abs(util.getSysDate(conn).getTime() - System.currentTimeMillis()) < 60000);
		ResultSet rs = conn.createStatement().executeQuery("select resume from t_demo_emp where emp_id = 100");
		rs.next();
		assertEquals("resume of alice", util.readClob(rs, "resume"));
		rs.close();
		assertEquals(Arrays.asList("emp_id"), util.getPrimaryKeyCol(conn, null, "t_demo_emp"));
		try {
			Beans.daoUtil.excuteBySqlDynamic(conn, "insert into t_demo_dept(dept_id, dept_code) values (?, ?)", 1L, "DX");
			fail("duplicate key");
		} catch (SQLException e) {
			// Rolled back before the check so conn leaves the failed insert behind.
			conn.rollback();
			assertEquals(util.getErrorCodePrimaryKeyViolate(), e.getErrorCode());
		}
		List<Map> r = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, "select " + util.toChar(util.addDayStr(null, 1), "yyyy") + " as y");
		// Tomorrow's date formatted with "yyyy" gives a four-character year.
		assertEquals(4, ((String) r.get(0).get("y")).length());
		// 40.5 days: past timediff's 838-hour limit, and the fraction is kept in the Map.
		r = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, "select " + util.dateFieldDiffInDay("'2024-03-11 12:00:00'", "'2024-01-31 00:00:00'") + " as d");
		// Jan 31 00:00 to Mar 11 12:00 in leap-year 2024 is 29 + 11 days plus 12 hours, which is
		// 40.5.
		assertEquals(40.5, ((Number) r.get(0).get("d")).doubleValue(), 0.0001);
		assertEquals("UTF-8", DbDaoUtil.getAdapter(conn).getConnectionCharset(conn));
	}
}
