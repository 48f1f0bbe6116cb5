/*
 * Reads bus listener rows through SuperDao over BusDb connections, and offers a query for the
 * enabled ones.
 */
package cn.com.ralvazo.utility.app.bus.impl.dao;

import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.vo.search.TGlobalBusListenerSvo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class TGlobalBusListenerDao extends SuperDao<TGlobalBusListenerVo> {

	@Override
	public void freeConnection(Connection conn) {
		BusDb.free(conn);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return BusDb.getConn();
	}

	public List<TGlobalBusListenerVo> getAllEnableListener() throws SQLException {
		TGlobalBusListenerSvo svo = new TGlobalBusListenerSvo();
		// Filters on the listener enable flag equal to 1 and fetches all matches in one unpaged
		// list, without a total count.
		svo.setListenerEnable(1);

		svo.setNeedCount(false);
		svo.setNeedPaging(false);
		return queryBySvo(svo);
	}

}
