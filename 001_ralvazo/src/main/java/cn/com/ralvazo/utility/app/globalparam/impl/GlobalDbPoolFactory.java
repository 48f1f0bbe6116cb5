package cn.com.ralvazo.utility.app.globalparam.impl;

import cn.com.ralvazo.utility.app.globalparam.IGlobalDbPool;
import cn.com.ralvazo.utility.app.globalparam.IGlobalDbPoolFactory;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 全局参数用连接池工厂：按程序名注册的连接池由一个新的DbPool管理（GlobalDbUtil只取一次并保留），
 * 这里只把DbPool以IGlobalDbPool的形式交给GlobalDbUtil。
 */
public class GlobalDbPoolFactory implements IGlobalDbPoolFactory {

	@Override
	public IGlobalDbPool getGlobalDbPool() {
		// Each call builds a fresh DbPool. Pools registered through one returned object cannot be
		// reached through another.
		return new GlobalDbPool(new DbPool());
	}

	/**
	 * IGlobalDbPool over one DbPool; every call goes straight to the DbPool, and getDbPool()
	 * returns it. (DbPool cannot implement IGlobalDbPool itself: its own getDbPool() returns the
	 * underlying PoolsImpl.)
	 */
	private static class GlobalDbPool implements IGlobalDbPool {

		private DbPool dbPool;

		GlobalDbPool(DbPool dbPool) {
			this.dbPool = dbPool;
		}

		@Override
		public void reg(DbPoolConfigVo config) throws Exception {
			// Each method hands its work straight to the DbPool. Exceptions pass through
			// unchanged, with no wrapping or retry.
			dbPool.reg(config);
		}

		@Override
		public Connection get(String progName) throws SQLException {
			return dbPool.get(progName);
		}

		@Override
		public DbPool getDbPool() {
			return dbPool;
		}

		@Override
		public void free(Connection conn) {
			dbPool.free(conn);
		}

		@Override
		public void destroy(String progName) throws Exception {
			dbPool.destroy(progName);
		}
	}
}
