package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;

/** The using program's SuperDao for jobs_user: the real database and the H2 memory mirror are pools of Beans.dbPoolFactory. */
public class JobsUserDao extends SuperDao<JobsUserVo> {
	/**
	 * Pool names the using program must register first; get() throws IllegalArgumentException for
	 * an unregistered name.
	 */
	public static final String DB_POOL = "superDaoJobsDb";
	public static final String MEM_POOL = "superDaoJobsMem";

	@Override
	public Connection getConnection() throws SQLException {
		return Beans.dbPoolFactory.getDbPool().get(DB_POOL);
	}

	@Override
	public Connection getMemoryDbConnection() throws SQLException {
		return Beans.dbPoolFactory.getDbPool().get(MEM_POOL);
	}

	/**
	 * Returns connections from either pool to the factory's pool.
	 */
	@Override
	public void freeConnection(Connection conn) {
		Beans.dbPoolFactory.getDbPool().free(conn);
	}
}
