/*
 * Loads enabled bus configurations from the bus database, either all of them or those with a given
 * bus id. Both queries switch off counting and paging. They then resolve the ip, user name and
 * password of each row through the global parameter lookup, under the database program name
 * derived from progname. The results overwrite the stored values on the returned objects.
 */
package cn.com.ralvazo.utility.app.bus.impl.dao;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.vo.search.TGlobalBusSvo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class TGlobalBusDao extends SuperDao<TGlobalBusVo> {

	@Override
	public void freeConnection(Connection conn) {
		BusDb.free(conn);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return BusDb.getConn();
	}

	/**
	 * 得到所有可用的总线配置
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<TGlobalBusVo> getAllEnableBus(String progname) throws Exception {
		TGlobalBusSvo svo = new TGlobalBusSvo();
		svo.setBusEnable(1);
		svo.setNeedCount(false);
		svo.setNeedPaging(false);
		List<TGlobalBusVo> vos = queryBySvo(svo);
		String dbProgName = BusDb.getDbProgName(progname);
		for (TGlobalBusVo tGlobalBusVo : vos) {
			// Each stored value is passed as the parameter name to getParamValue, and the result
			// replaces it on the object.
			String ip = AppBeans.getGlobalUtil().getParamValue(dbProgName, tGlobalBusVo.getIp());
			String userName = AppBeans.getGlobalUtil().getParamValue(dbProgName, tGlobalBusVo.getUserName());
			String password = AppBeans.getGlobalUtil().getParamValue(dbProgName, tGlobalBusVo.getPassWord());
			tGlobalBusVo.setIp(ip);
			tGlobalBusVo.setUserName(userName);
			tGlobalBusVo.setPassWord(password);
		}
		return vos;
	}

	/**
	 * 根据总线id，查询总线可用
	 * 
	 * @param busId
	 * @return
	 * @throws Exception
	 */
	public List<TGlobalBusVo> getBusByIdEnabled(String busId, String progname) throws Exception {
		TGlobalBusSvo svo = new TGlobalBusSvo();
		svo.setBusEnable(1);
		// Adds a bus_id equality to the bus_enable = 1 filter, so a disabled or unknown id yields
		// an empty list.
		svo.andTerms("bus_id", EnumSqlOperator.eq, busId);
		svo.setNeedCount(false);
		svo.setNeedPaging(false);
		List<TGlobalBusVo> vos = queryBySvo(svo);
		String dbProgName = BusDb.getDbProgName(progname);
		for (TGlobalBusVo tGlobalBusVo : vos) {
			String ip = AppBeans.getGlobalUtil().getParamValue(dbProgName, tGlobalBusVo.getIp());
			String userName = AppBeans.getGlobalUtil().getParamValue(dbProgName, tGlobalBusVo.getUserName());
			String password = AppBeans.getGlobalUtil().getParamValue(dbProgName, tGlobalBusVo.getPassWord());
			tGlobalBusVo.setIp(ip);
			tGlobalBusVo.setUserName(userName);
			tGlobalBusVo.setPassWord(password);
		}
		return vos;
	}
}
