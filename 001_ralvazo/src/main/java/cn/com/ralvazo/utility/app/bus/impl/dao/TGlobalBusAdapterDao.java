/*
 * Ties the generic SuperDao for bus adapter rows to the bus database, taking connections from
 * BusDb.getConn and handing them back through BusDb.free.
 */
package cn.com.ralvazo.utility.app.bus.impl.dao;

import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusAdapterVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 消息总线适配器列表
 */

public class TGlobalBusAdapterDao extends SuperDao<TGlobalBusAdapterVo> {

	@Override
	public void freeConnection(Connection conn) {
		BusDb.free(conn);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return BusDb.getConn();
	}

}
