/*
 * Reads listener-to-bus binding rows through SuperDao, taking connections from BusDb.getConn and
 * returning them via BusDb.free.
 */
package cn.com.ralvazo.utility.app.bus.impl.dao;

import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.vo.search.TGlobalBusListenerBindBusSvo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerBindBusVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class TGlobalBusListenerBindBusDao extends SuperDao<TGlobalBusListenerBindBusVo> {

	@Override
	public void freeConnection(Connection conn) {
		BusDb.free(conn);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return BusDb.getConn();
	}

	public List<TGlobalBusListenerBindBusVo> getAllbindInfo(String busId) throws SQLException {
		// Returns every binding row for the given bus id in one unpaged list, with no total count
		// computed.
		TGlobalBusListenerBindBusSvo svo = new TGlobalBusListenerBindBusSvo();
		svo.setBusId(busId);

		svo.setNeedCount(false);
		svo.setNeedPaging(false);

		return queryBySvo(svo);
	}

}
