/*
 * Builds, registers and hands out per-program database connection pools whose settings come from
 * the global parameter store. initDbPool must run for a program first: on the first call it takes
 * the shared pool from the factory, then turns that program's parameters (url, credentials,
 * optional pool size) into a DbPoolConfigVo and registers it under the program name.
 * getConnection, freeConnection and destory then pass straight through to the same shared pool.
 */
package cn.com.ralvazo.utility.app.globalparam;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.impl.CommonDbUtil;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.sql.Connection;
import java.sql.SQLException;

public class GlobalDbUtil extends CommonDbUtil {
	/**
	 * Static, so every instance shares one pool; it stays null until the first initDbPool, and
	 * getConnection throws IllegalArgumentException until then.
	 */
	private static IGlobalDbPool globalDbPool = null;
	private SysLogger logger = SysLogger.getLogger(getClass());

	public void initDbPool(String progName) throws Exception {
		if (globalDbPool == null) {
			globalDbPool = AppBeans.getGlobalDbPoolFactory().getGlobalDbPool();
		}

		String dburl = AppBeans.getGlobalUtil().getParamValue(progName, "db_url");
		String dbuser = "";
		String dbpassword = "";
		// Credentials are read only when the URL's connection type is not ralvazo_bus_remote;
		// otherwise empty strings are passed.
		if (!EnumConnectionType.ralvazo_bus_remote.equals(Beans.dbUtil.getConnType(dburl))) {
			dbuser = AppBeans.getGlobalUtil().getParamValue(progName, "db_username");
			dbpassword = AppBeans.getGlobalUtil().getParamValue(progName, "db_password");
		}

		// -1 marks "not configured"; only a positive db_poolsize overrides the max size, so 0 or a
		// negative value keeps the config's default.
		int dbpoolsize = -1;
		if (AppBeans.getGlobalUtil().getParameters(progName).containsKey("db_poolsize")) {
			dbpoolsize = AppBeans.getGlobalUtil().getParamIntValue(progName, "db_poolsize");
		}

		DbPoolConfigVo poolcfg = new DbPoolConfigVo();
		// Copies every parameter onto the config by property path first, so the explicit setters
		// below override whatever those copies put into url, username, password and name.
		AppBeans.getGlobalUtil().saveParamToObj(progName, poolcfg);
		poolcfg.getConnParam().setDbUrl(dburl);
		poolcfg.getConnParam().setUsername(dbuser);
		poolcfg.getConnParam().setPassword(dbpassword);
		poolcfg.getPoolConfig().getBaseInfo().setName(progName);
		if (dbpoolsize > 0) {
			poolcfg.getPoolConfig().getBaseInfo().setMaxSize(dbpoolsize);
		}

		globalDbPool.reg(poolcfg);
	}

	/**
	 * Uses the pool field directly, so initDbPool must have run before this is called.
	 */
	public void freeConnection(Connection conn) {
		globalDbPool.free(conn);
	}

	public Connection getConnection(String progName) throws SQLException {
		if (globalDbPool == null) {
			throw new IllegalArgumentException("获取连接池" + progName + "的连接时失败，连接池未初始化。");
		} else {
			return globalDbPool.get(progName);
		}
	}

	/**
	 * Does nothing when no pool was ever created.
	 */
	public void destory(String progName) throws Exception {
		if (globalDbPool != null) {
			globalDbPool.destroy(progName);
		}
	}

	public static IGlobalDbPool getGlobalDbPool() {
		return globalDbPool;
	}
}
