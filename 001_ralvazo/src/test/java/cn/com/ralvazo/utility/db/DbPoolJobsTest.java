/*
 * Registers an in-process H2 pool in Beans.dbPoolFactory and checks the ConnectionX,
 * PreparedStatementX and ResultSetX wrappers it hands out. Those wrappers track bound parameters,
 * the last SQL, pending writes and open statements and result sets. DangerSqlChecker is then
 * switched on through a temporary dao_config, and CheckLockUtil's printed report is captured. All
 * tests share the jobs_user table created in @BeforeClass. Only poolHandsOutTrackedConnections
 * commits rows; the other tests roll back their writes.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.check_lock.CheckLockUtil;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.db.impl.pool.connx.PreparedStatementX;
import cn.com.ralvazo.utility.db.impl.pool.connx.ResultSetX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Beans.dbPoolFactory (H2 in-process), the ConnectionX/PreparedStatementX/ResultSetX wrappers,
 * DangerSqlChecker with checkSqlEnable on, and CheckLockUtil's report of an uncommitted write.
 */
public class DbPoolJobsTest {
	private static final String POOL = "dbPoolJobs";

	@BeforeClass
	public static void reg() throws Exception {
		DbPoolConfigVo cfg = new DbPoolConfigVo();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open.
		cfg.getConnParam().setDbUrl("jdbc:h2:mem:dbPoolJobs;DB_CLOSE_DELAY=-1");
		cfg.getConnParam().setUsername("sa");
		cfg.getPoolConfig().getBaseInfo().setName(POOL);
		cfg.getPoolConfig().getBaseInfo().setMinSize(1);
		cfg.getPoolConfig().getBaseInfo().setMaxSize(3);
		Beans.dbPoolFactory.getDbPool().reg(cfg);
		Connection c = Beans.dbPoolFactory.getDbPool().get(POOL);
		Statement st = c.createStatement();
		st.execute("create table jobs_user(user_id int primary key, user_name varchar(40))");
		st.close();
		// Auto-commit is off on pooled connections, so the DDL is committed explicitly before the
		// connection is freed.
		c.commit();
		Beans.dbPoolFactory.getDbPool().free(c);
	}

	@AfterClass
	public static void destroy() throws Exception {
		Beans.dbPoolFactory.getDbPool().destroy(POOL);
	}

	@Test
	public void poolHandsOutTrackedConnections() throws Exception {
		// A pool registered through one getDbPool() call is found through the next.
		assertSame(Beans.dbPoolFactory.getDbPool(), Beans.dbPoolFactory.getDbPool());
		DbPool pool = Beans.dbPoolFactory.getDbPool();
		Connection c1 = pool.get(POOL);
		Connection c2 = pool.get(POOL);
		assertNotSame(c1, c2);
		assertTrue(c1 instanceof ConnectionX);
		// With auto-commit off, the inserts below stay invisible to c2 until c1 commits.
		assertFalse(c1.getAutoCommit());
		ConnectionX cx = (ConnectionX) c1;
		// A pooled connection keeps the close tracking of earlier users until cleared.
		cx.clearCheck();

		PreparedStatement ps = c1.prepareStatement("insert into jobs_user(user_id,user_name) values(?,?)");
		ps.setInt(1, 1);
		ps.setString(2, "ann");
		ps.executeUpdate();
		ps.setInt(1, 2);
		ps.setString(2, "bob");
		ps.executeUpdate();
		// The parameter string reflects only the latest binding: 2 and "bob".
		assertEquals("2,bob", ((PreparedStatementX) ps).getParamString());
		ps.close();
		PreparedStatement up = c1.prepareStatement("update jobs_user set user_name=? where user_id=?");
		up.setString(1, "bob2");
		up.setInt(2, 2);
		assertEquals(1, up.executeUpdate());
		up.close();
		assertTrue(cx.isDirty());
		// getExcuteInfo holds the last executed SQL and its parameters, formatted as shown.
		assertEquals("sql=【update jobs_user set user_name=? where user_id=?】 参数=【bob2,2】", cx.getExcuteInfo());
		assertTrue(cx.isAllPstCloseed());

		PreparedStatement q = c1.prepareStatement("select user_name from jobs_user order by user_id");
		ResultSet rs = q.executeQuery();
		assertTrue(rs instanceof ResultSetX);
		// An open result set and its statement make both checks false until each is closed.
		assertFalse(cx.isAllRsCloseed());
		assertFalse(cx.isAllPstCloseed());
		rs.next();
		assertEquals("ann", rs.getString(1));
		rs.next();
		assertEquals("bob2", rs.getString(1));
		rs.close();
		q.close();
		assertTrue(cx.isAllRsCloseed());
		assertTrue(cx.isAllPstCloseed());

		// Until the commit the second connection does not see the rows.
		ResultSet rs2 = c2.createStatement().executeQuery("select count(*) from jobs_user");
		rs2.next();
		// Zero rows also requires that no other test left committed rows in jobs_user.
		assertEquals(0, rs2.getInt(1));
		rs2.close();
		c1.commit();
		// The commit clears the dirty flag.
		assertFalse(cx.isDirty());
		pool.free(c1);
		pool.free(c2);

		try {
			// An unregistered pool name gives an IllegalArgumentException naming it.
			pool.get("noSuchPool");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("noSuchPool"));
		}
	}

	@Test
	public void dangerSqlCheckerRefusesWhenEnabled() throws Exception {
		Connection c = Beans.dbPoolFactory.getDbPool().get(POOL);
		File cfg = File.createTempFile("dao_config_check", ".xml");
		try {
			// Switched off (the shipped dao_config.xml), a DROP goes through.
			DaoBeans.initDaoConfigByResName("dao_config.xml");
			c.createStatement().execute("create table jobs_scratch(id int)");
			// With the shipped config the checker is off, so a prepared DROP runs.
			c.prepareStatement("drop table jobs_scratch").execute();

			// A minimal config with checkSqlEnable="true" replaces the shipped one.
			Files.write(cfg.toPath(), ("<root><tableConfig defaultMaxResultSet=\"1000\" checkSqlEnable=\"true\"/></root>")
					.getBytes(StandardCharsets.UTF_8));
			DaoBeans.initDaoConfigByFileName(cfg.getAbsolutePath());
			VoReflectCache.get(JobsUserVo.class);
			Statement st = c.createStatement();
			st.execute("insert into jobs_user values(11,'a'),(12,'b'),(13,'c')");
			// Refused: DROP and TRUNCATE, delete or update with no WHERE, and WHERE clauses using
			// OR, IS NOT NULL or a range.
			String[] refused = { "drop table jobs_user", "truncate table jobs_user", "delete from jobs_user",
					"update jobs_user set user_name='x'", "delete from jobs_user where user_id=11 or user_id=12",
					"delete from jobs_user where user_name is not null", "delete from jobs_user where user_id>11" };
			for (String sql : refused) {
				try {
					// Refusal happens at prepareStatement, before anything reaches the database.
					c.prepareStatement(sql);
					fail(sql);
				} catch (SQLException e) {
					assertTrue(e.getMessage(), e.getMessage().startsWith("发现危险操作sql。"));
				}
			}
			try {
				// A plain Statement is checked as well; its message mentions "Drop".
				st.execute("DROP TABLE jobs_user");
				fail();
			} catch (SQLException e) {
				assertTrue(e.getMessage().contains("Drop"));
			}
			// A delete by one key equality is allowed and removes row 11 inserted above.
			assertEquals(1, c.prepareStatement("delete from jobs_user where user_id=11").executeUpdate());
		} finally {
			// Reloads the shipped config so other tests run with the checker off again, and the
			// rollback undoes rows 11 to 13 and the delete.
			DaoBeans.initDaoConfigByResName("dao_config.xml");
			cfg.delete();
			c.rollback();
			Beans.dbPoolFactory.getDbPool().free(c);
		}
	}

	@Test
	public void checkLockReportsUncommittedWrite() throws Exception {
		// The settings and System.out are saved so the finally block can restore them.
		boolean enable = ConfigDbPool.CHECK_DB_LOCK_ENABLE;
		int millis = ConfigDbPool.CHECK_DB_LOCK_MILLISECONDS;
		PrintStream out = System.out;
		Connection c = Beans.dbPoolFactory.getDbPool().get(POOL);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			ConfigDbPool.CHECK_DB_LOCK_ENABLE = true;
			// With the millisecond setting at 0, the report made right after the insert lists it.
			ConfigDbPool.CHECK_DB_LOCK_MILLISECONDS = 0;
			PreparedStatement ps = c.prepareStatement("insert into jobs_user(user_id,user_name) values(?,?)");
			ps.setInt(1, 21);
			ps.setString(2, "lock");
			ps.executeUpdate();
			ps.close();
			// System.out is redirected only after the insert, so buf holds just the lock report.
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			CheckLockUtil.snapshootLock();
			String pending = buf.toString("UTF-8");
			// The pending insert appears in the report while uncommitted.
			assertTrue(pending, pending.contains("insert into jobs_user(user_id,user_name) values(?,?)"));
			c.rollback();
			buf.reset();
			CheckLockUtil.snapshootLock();
			String after = buf.toString("UTF-8");
			assertFalse(after, after.contains("insert into jobs_user"));
			// After the rollback, the insert is gone from the report and "正常" is printed.
			assertTrue(after, after.contains("正常"));
		} finally {
			System.setOut(out);
			ConfigDbPool.CHECK_DB_LOCK_ENABLE = enable;
			ConfigDbPool.CHECK_DB_LOCK_MILLISECONDS = millis;
			Beans.dbPoolFactory.getDbPool().free(c);
		}
	}
}
