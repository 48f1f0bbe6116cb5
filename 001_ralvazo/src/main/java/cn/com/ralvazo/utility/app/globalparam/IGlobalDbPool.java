/*
 * Contract for a pool keyed by program name: reg adds a pool from its config, get and free lend
 * and return connections, destroy removes one.
 */
package cn.com.ralvazo.utility.app.globalparam;

import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.sql.Connection;
import java.sql.SQLException;

public interface IGlobalDbPool {
	void reg(DbPoolConfigVo config) throws Exception;

	Connection get(String progName) throws SQLException;

	DbPool getDbPool();

	void free(Connection conn);

	void destroy(String progName) throws Exception;
}
