/*
 * Reads program-to-bus binding rows through SuperDao, with connections supplied and freed by
 * BusDb.
 */
package cn.com.ralvazo.utility.app.bus.impl.dao;

import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.vo.search.TGlobalBusBindProgSvo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusBindProgVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class TGlobalBusBindProgDao extends SuperDao<TGlobalBusBindProgVo> {

	@Override
	public void freeConnection(Connection conn) {
		BusDb.free(conn);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return BusDb.getConn();
	}
	/**
	 * 得到一个程序模块所有使用到的bus
	 * @param progId
	 * @return
	 * @throws SQLException 
	 */
	public List<TGlobalBusBindProgVo> getAllProgBus(String progId) throws SQLException {
		// Lists every binding for one program id. Unlike the other bus queries, it leaves the
		// count and paging flags at the defaults of the search object.
		TGlobalBusBindProgSvo svo = new TGlobalBusBindProgSvo();
		svo.setProgId(progId);
		return queryBySvo(svo);
	}
}
