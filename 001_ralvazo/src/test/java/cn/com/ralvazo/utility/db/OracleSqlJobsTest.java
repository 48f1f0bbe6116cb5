/*
 * Checks the Oracle SQL text that OracleAdapter and DbUtilOracleImpl build and, where H2's Oracle
 * mode accepts it, runs that SQL. The first test seeds five employees in one department. It then
 * covers paging by page number, default paging without an order, row-range paging with a date
 * condition, unpaged select, count, and the error for a nameless order field. The second test
 * checks date, sequence and helper strings, runs the sequence calls on H2, and maps Oracle NUMBER
 * precision and scale to Java types.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.db.demo.TDemoEmpVo;
import cn.com.ralvazo.utility.db.impl.DbUtilOracleImpl;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.adapter.OracleAdapter;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumPagingMode;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.util.ClassTypeUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.OrderByVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The Oracle SQL that OracleAdapter and DbUtilOracleImpl build (paging, sequences, dates), checked
 * as text; where H2 in Oracle mode understands it, the SQL is also run there.
 */
public class OracleSqlJobsTest {

	@Test
	public void oracleAdapterPagingAndDates() throws Exception {
		// The DAO configuration is loaded before the adapter builds any SQL.
		DaoJobsFixture.initDaoConfig();
		OracleAdapter oa = new OracleAdapter();
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:oracleSqlJobs;MODE=Oracle", "sa", "");
		DaoJobsFixture.createDemoTables(conn, "ddl/h2/dao_demo.sql");
		Statement st = conn.createStatement();
		st.execute("insert into t_demo_dept(dept_id, dept_code) values (1, 'D1')");
		PreparedStatement ps = conn.prepareStatement("insert into t_demo_emp(emp_id, dept_id, salary, hire_date) values (?, 1, ?, ?)");
		// Employees 10 to 14 get salaries 0, 100, 200, 300 and 400 and hire dates on consecutive
		// days, so salary order and id order agree.
		for (int i = 0; i < 5; i++) {
			ps.setInt(1, 10 + i);
			ps.setInt(2, 100 * i);
			ps.setTimestamp(3, Timestamp.valueOf("2024-01-0" + (i + 1) + " 08:00:00"));
			ps.execute();
		}

		// Page 2 of size 2 becomes window rows 3 to 4. By salary descending the order is 14, 13,
		// 12, 11, 10, so those rows are ids 12 and 11.
		AbstractSearchVo svo = new AbstractSearchVo();
		svo.andTerms("dept_id", EnumSqlOperator.eq, 1L);
		svo.addOrderField("salary", EnumSortAscOrDesc.desc);
		svo.setPageSize(2);
		svo.setPageNo(2);
		// The department condition becomes a bind parameter, while the row bounds are inlined as
		// literals.
		SqlVo sql = oa.getSelectSqlVo(TDemoEmpVo.class, svo);
		assertEquals("select * from ( select    row_number() over (order by  salary desc ) as r , t_demo_emp.*  from t_demo_emp"
				+ "   where dept_id = ?) where r >= 3 and r<=4", sql.getSql());
		assertEquals("11,12", DaoH2JobsTest.ids(oa.query(conn, TDemoEmpVo.class, sql.getSql(), sql.getParam().toArray())));

		// With no order field, row_number orders by rownum, and the default page still covers all
		// five rows.
		svo = new AbstractSearchVo(); // paged by default, no order given
		sql = oa.getSelectSqlVo(TDemoEmpVo.class, svo);
		assertTrue(sql.getSql(), sql.getSql().contains("row_number() over (order by  rownum )"));
		assertEquals(5, oa.query(conn, TDemoEmpVo.class, sql.getSql()).size());

		// A java.util.Date is bound as a formatted string inside to_date. Midnight of the second
		// day excludes employee 10, leaving 11 to 14 by emp_id, and rows 2 to 3 are ids 12 and 13.
		svo.andTerms("hire_date", EnumSqlOperator.gteq, new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"));
		svo.setOrderby("emp_id");
		svo.setPagingMode(EnumPagingMode.rowStartRowEnd);
		svo.setRowStart(2);
		svo.setRowEnd(3);
		sql = oa.getSelectSqlVo(TDemoEmpVo.class, svo);
		assertTrue(sql.getSql(), sql.getSql().endsWith("where hire_date >= to_date(?,'yyyy-mm-dd hh24:mi:ss')) where r >= 2 and r<=3"));
		assertEquals(Arrays.asList((Object) "2024-01-02 00:00:00"), sql.getParam());
		assertEquals("12,13", DaoH2JobsTest.ids(oa.query(conn, TDemoEmpVo.class, sql.getSql(), sql.getParam().toArray())));

		// With paging off, the row_number window is dropped and the order by is appended directly.
		svo.setNeedPaging(false);
		assertTrue(oa.getSelectSqlVo(TDemoEmpVo.class, svo).getSql().endsWith("to_date(?,'yyyy-mm-dd hh24:mi:ss') order by  emp_id"));
		// The count SQL keeps the conditions but has no order or paging; four employees match.
		SqlVo count = oa.getCountSqlVo(TDemoEmpVo.class, svo);
		assertEquals("select count(1) as row_count /*+ first_rows */ from t_demo_emp  where hire_date >= to_date(?,'yyyy-mm-dd hh24:mi:ss') ",
				count.getSql());
		List<Map> c = oa.query(conn, Map.class, count.getSql(), count.getParam().toArray());
		// H2 returns the count as a Long, hence 4L.
		assertEquals(4L, c.get(0).get("row_count"));
		conn.close();

		// SQL building alone throws DaoException for an order field with an empty name, so no
		// connection is needed here.
		svo.getOrderFields().add(new OrderByVo("", EnumSortAscOrDesc.asc));
		try {
			oa.getSelectSqlVo(TDemoEmpVo.class, svo);
			fail("order field without a name");
		} catch (DaoException e) {
			assertTrue(e.getMessage().contains("排序字段不能为空"));
		}
	}

	@Test
	public void dbUtilOracleSequencesDatesAndTypes() throws Exception {
		DbUtilOracleImpl ou = new DbUtilOracleImpl();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null date uses sysdate. A given date is formatted as yyyymmddhh24miss with the float
		// offset appended, so -2 prints as -2.0.
		assertEquals(" sysdate+1.5", ou.addDayStr(null, 1.5f));
		assertEquals(" to_date('20240301102030','yyyymmddhh24miss')-2.0 ", ou.addDayStr(f.parse("2024-03-01 10:20:30"), -2));
		assertEquals(" to_date('2024-03-01','yyyy-mm-dd') ", ou.toDate("'2024-03-01'", "yyyy-MM-dd"));
		// toChar accepts a SimpleDateFormat or a Java pattern and converts it to Oracle tokens: HH
		// becomes hh24, mm becomes mi, and d.M becomes dd.mm.
		assertEquals(" to_char(hire_date,'yyyy-mm-dd hh24:mi:ss') ", ou.toChar("hire_date", f));
		assertEquals(" to_char(hire_date,'dd.mm.yyyy') ", ou.toChar("hire_date", "d.M.yyyy"));
		assertEquals(" seq_demo.nextval ", ou.nextval("seq_demo"));
		assertEquals("sysdate", ou.sysdateStr());
		// 1 matches Oracle's unique-constraint error number.
		assertEquals(1, ou.getErrorCodePrimaryKeyViolate());

		Connection conn = DriverManager.getConnection("jdbc:h2:mem:oracleSeqJobs;MODE=Oracle", "sa", "");
		// The sequence starts at 5: getLongNextVal takes 5, getNextVal takes 6, and getCurVal
		// reads 6 again without advancing.
		conn.createStatement().execute("create sequence seq_demo start with 5");
		assertEquals(5L, ou.getLongNextVal(conn, "seq_demo"));
		assertEquals(6, ou.getNextVal(conn, "seq_demo"));
		assertEquals(6, ou.getCurVal(conn, "seq_demo"));
		conn.close();

		// NUMBER with scale 0 maps by precision, so 9 digits fit Integer and 12 need Long; a
		// nonzero scale gives Double.
		assertEquals(Integer.class.getName(), ClassTypeUtil.getOracleValueType("a", "NUMBER", 9, 0).getClassFullName());
		assertEquals(Long.class.getName(), ClassTypeUtil.getOracleValueType("b", "NUMBER", 12, 0).getClassFullName());
		assertEquals(Double.class.getName(), ClassTypeUtil.getOracleValueType("c", "NUMBER(10,2)", 10, 2).getClassFullName());
	}
}
