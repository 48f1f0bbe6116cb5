/*
 * Runs JobsUserDao and two cached DAOs on two named H2 in-memory databases: one holds the real
 * table and the other the memory mirror. Each is registered as a pool under the name JobsUserDao
 * looks up. Before each test the DAO config is reloaded and the table reset to three rows through
 * the DAO. The direct helper reads and writes H2 past every pool and cache, so assertions see what
 * is really stored. The first test covers transactions, errors, parameter binding and the mirror;
 * the second covers cache hits and invalidation.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.cache.AbstractSuperCacheDao;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A SuperDao subclass (JobsUserDao: commit, rollback, the H2 memory mirror built from its DDL
 * file) and AbstractSuperCacheDao subclasses over Beans.cacheDaoUtil / Beans.cacheDaoCenter with
 * the shipped cache_dao_config.xml.
 */
public class SuperDaoJobsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps each in-memory database alive between connections, which direct
	 * relies on because it opens and closes its own.
	 */
	private static final String DB_URL = "jdbc:h2:mem:superDaoJobsDb;DB_CLOSE_DELAY=-1";
	private static final String MEM_URL = "jdbc:h2:mem:superDaoJobsMem;DB_CLOSE_DELAY=-1";

	/** Cached DAO as MakeCacheDao writes it: a new SuperDao for each call. */
	public static class NewDaoCacheDao extends AbstractSuperCacheDao<JobsUserVo> {
		@Override
		public SuperDao getSuperDao() {
			return new JobsUserDao();
		}
	}

	/** Cached DAO as MakeCacheDao writes it for Spring: one injected SuperDao for every call. */
	public static class SharedDaoCacheDao extends AbstractSuperCacheDao<JobsUserVo> {
		/**
		 * The same instance serves every call, so no search may leave state in it that the next
		 * one picks up; the second test checks this.
		 */
		private final JobsUserDao dao = new JobsUserDao();

		@Override
		public SuperDao getSuperDao() {
			return dao;
		}
	}

	/**
	 * Registers a pool of one to three connections under the given name.
	 */
	private static void reg(String name, String url) throws Exception {
		DbPoolConfigVo cfg = new DbPoolConfigVo();
		cfg.getConnParam().setDbUrl(url);
		cfg.getConnParam().setUsername("sa");
		cfg.getPoolConfig().getBaseInfo().setName(name);
		cfg.getPoolConfig().getBaseInfo().setMinSize(1);
		cfg.getPoolConfig().getBaseInfo().setMaxSize(3);
		Beans.dbPoolFactory.getDbPool().reg(cfg);
	}

	/** Runs SQL straight on the H2 database, past the DAO and its caches. */
	private static List<String> direct(String url, String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			// Only SQL starting with select returns rows, each read as id:name from the first two
			// columns. Anything else is executed and yields an empty list.
			if (sql.startsWith("select")) {
				ResultSet rs = c.createStatement().executeQuery(sql);
				while (rs.next()) {
					rows.add(rs.getInt(1) + ":" + rs.getString(2));
				}
			} else {
				c.createStatement().execute(sql);
			}
		}
		return rows;
	}

	private static String rows(String url) throws SQLException {
		return direct(url, "select user_id,user_name from jobs_user order by user_id").toString();
	}

	@BeforeClass
	public static void start() throws Exception {
		// The pools are registered before the table exists. The mirror database gets its table
		// from the VO's DDL file when it is reloaded.
		reg(JobsUserDao.DB_POOL, DB_URL);
		reg(JobsUserDao.MEM_POOL, MEM_URL);
		direct(DB_URL, "create table jobs_user(user_id int primary key, user_name varchar(40))");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Restores the default config in case a test left the mirror-enabled one loaded, then
		// destroys both pools.
		DaoBeans.initDaoConfigByResName("dao_config.xml");
		Beans.dbPoolFactory.getDbPool().destroy(JobsUserDao.DB_POOL);
		Beans.dbPoolFactory.getDbPool().destroy(JobsUserDao.MEM_POOL);
	}

	@Before
	public void baseRows() throws Exception {
		// Each test starts from the default config with the mirror off and the same three rows,
		// inserted through the DAO.
		DaoBeans.initDaoConfigByResName("dao_config.xml");
		direct(DB_URL, "delete from jobs_user");
		JobsUserDao dao = new JobsUserDao();
		dao.insert(new JobsUserVo(1, "ann"));
		dao.insert(new JobsUserVo(2, "bob"));
		dao.insert(new JobsUserVo(3, "cat"));
	}

	@Test
	public void superDaoTransactionsAndMemoryMirror() throws Exception {
		JobsUserDao dao = new JobsUserDao();
		assertEquals("jobs_user", dao.getTablename());
		assertEquals("bob", dao.findByKey(2).getUserName());

		// Writes on a borrowed connection stay uncommitted: rollback discards the first insert,
		// and commit makes the second insert and the update visible. The connection must then go
		// back through freeConnection.
		Connection conn = dao.getConnection();
		dao.insert(conn, new JobsUserVo(4, "dan"));
		conn.rollback();
		assertEquals("[1:ann, 2:bob, 3:cat]", rows(DB_URL));
		dao.insert(conn, new JobsUserVo(4, "dan"));
		dao.updateByVo(conn, new JobsUserVo(1, "ann2"));
		conn.commit();
		dao.freeConnection(conn);
		assertEquals("[1:ann2, 2:bob, 3:cat, 4:dan]", rows(DB_URL));
		try {
			// A duplicate key surfaces as SQLException and leaves the table unchanged.
			dao.insert(new JobsUserVo(1, "dup"));
			fail();
		} catch (SQLException e) {
			assertEquals("[1:ann2, 2:bob, 3:cat, 4:dan]", rows(DB_URL));
		}
		AbstractSearchVo svo = new AbstractSearchVo();
		svo.setTableName("jobs_user");
		svo.andTerms("user_id", EnumSqlOperator.gt, 2);
		assertEquals("[3:cat, 4:dan]", dao.queryBySvo(svo).toString());
		try {
			// H2 names the missing table in upper case, hence toUpperCase before the check.
			dao.queryBySql("select * from no_such_table", null);
			fail("bad sql gives an exception, not null");
		} catch (SQLException e) {
			assertTrue(e.getMessage().toUpperCase().contains("NO_SUCH_TABLE"));
		}

		// A List of parameters binds one value per placeholder.
		conn = dao.getConnection();
		PreparedStatement ps = dao.createPreparstatmentBySql(conn, "select user_name from jobs_user where user_id=?",
				Arrays.<Object>asList(3));
		ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals("cat", rs.getString(1));
		rs.close();
		ps.close();
		dao.freeConnection(conn);

		// The mirror needs the table in dao_config.xml.
		try {
			// Under the default config jobs_user has no mirror, and reloadToMemoryDb throws a
			// DaoException naming the table.
			dao.reloadToMemoryDb();
			fail();
		} catch (DaoException e) {
			assertTrue(e.getMessage().contains("jobs_user"));
		}
		File cfg = File.createTempFile("dao_config_memory", ".xml");
		try {
			// A minimal config that enables the memory database globally and for jobs_user. The
			// file is deleted right after loading, so it has to be read during
			// initDaoConfigByFileName.
			Files.write(cfg.toPath(), ("<root><tableConfig defaultMaxResultSet=\"1000\" memoryDbEnable=\"true\">"
					+ "<tables><table tablename=\"jobs_user\" useMemoryDb=\"true\"/></tables></tableConfig></root>")
					.getBytes(StandardCharsets.UTF_8));
			DaoBeans.initDaoConfigByFileName(cfg.getAbsolutePath());
		} finally {
			cfg.delete();
		}
		dao.reloadToMemoryDb();
		assertEquals(rows(DB_URL), rows(MEM_URL));
		// After the reload, DAO writes reach both databases, which therefore stay equal.
		dao.insert(new JobsUserVo(5, "eve"));
		dao.delete(new JobsUserVo(4, "dan"));
		assertEquals("[1:ann2, 2:bob, 3:cat, 5:eve]", rows(DB_URL));
		assertEquals(rows(DB_URL), rows(MEM_URL));
		// Reads come from the mirror.
		direct(MEM_URL, "update jobs_user set user_name='mem' where user_id=2");
		assertEquals("mem", dao.findByKey(2).getUserName());
		// A row count that differs from the real table makes smartReloadToMemoryDb reload.
		direct(DB_URL, "insert into jobs_user values(6,'fay')");
		// Six rows in the real table against five in the mirror make smartReloadToMemoryDb reload.
		dao.smartReloadToMemoryDb();
		assertEquals("[1:ann2, 2:bob, 3:cat, 5:eve, 6:fay]", rows(MEM_URL));
	}

	@Test
	public void cacheDaoServesFromCacheUntilWrite() throws Exception {
		// The shipped cache config must define the #default table entry.
		assertTrue(Beans.cacheDaoCenter.getConfig().getTableCacheConfig().containsKey("#default"));
		NewDaoCacheDao cdao = new NewDaoCacheDao();
		// The cache lives in shared Beans state across tests, so it is cleared first.
		cdao.invalidateAll();
		AbstractSearchVo svo = new AbstractSearchVo();
		svo.setTableName("jobs_user");
		svo.andTerms("user_id", EnumSqlOperator.gt, 1);

		assertEquals("ann", cdao.findByKey(1).getUserName());
		assertEquals("[2:bob, 3:cat]", cdao.queryBySvo(svo).toString());
		assertEquals(2, cdao.countBySvo(svo));
		// Direct changes go unseen: key, list and count reads keep their cached values, and a
		// missing key returns null.
		direct(DB_URL, "update jobs_user set user_name='changed' where user_id=1");
		direct(DB_URL, "insert into jobs_user values(9,'zed')");
		assertEquals("ann", cdao.findByKey(1).getUserName());
		assertEquals("[2:bob, 3:cat]", cdao.queryBySvo(svo).toString());
		assertEquals(2, cdao.countBySvo(svo));
		assertNull(cdao.findByKey(404));

		// A write through the DAO drops the table's list and count caches and the written key only.
		new JobsUserDao().updateByVo(new JobsUserVo(2, "bob2"));
		// The list and count are reread and now include id 9, inserted directly. Key 1 was not
		// written, so its stale ann is served until invalidateByKey.
		assertEquals("[2:bob2, 3:cat, 9:zed]", cdao.queryBySvo(svo).toString());
		assertEquals(3, cdao.countBySvo(svo));
		assertEquals("bob2", cdao.findByKey(2).getUserName());
		assertEquals("ann", cdao.findByKey(1).getUserName());
		direct(DB_URL, "update jobs_user set user_name='again' where user_id=1");
		cdao.invalidateByKey(1);
		assertEquals("again", cdao.findByKey(1).getUserName());

		// With one shared SuperDao, each search still gets its own rows.
		SharedDaoCacheDao shared = new SharedDaoCacheDao();
		AbstractSearchVo low = new AbstractSearchVo();
		low.setTableName("jobs_user");
		low.andTerms("user_id", EnumSqlOperator.lt, 2);
		// Alternating two searches and a SQL query on one shared SuperDao still returns each its
		// own rows.
		assertEquals("[2:bob2, 3:cat, 9:zed]", shared.queryBySvo(svo).toString());
		assertEquals("[1:again]", shared.queryBySvo(low).toString());
		assertEquals("[2:bob2, 3:cat, 9:zed]", shared.queryBySvo(svo).toString());
		assertEquals("[1:again]", shared.queryBySql("select * from jobs_user where user_id<?", Arrays.<Object>asList(2)).toString());
		assertEquals("[2:bob2, 3:cat, 9:zed]", shared.queryBySvo(svo).toString());
		// Invalidating a cached search drops the rows it listed from the key cache too.
		direct(DB_URL, "update jobs_user set user_name='cat2' where user_id=3");
		shared.invalidateBySvo(svo);
		// invalidateBySvo dropped key 3 because svo's cached list contained it, so the direct
		// change is now read.
		assertEquals("cat2", shared.findByKey(3).getUserName());
	}
}
