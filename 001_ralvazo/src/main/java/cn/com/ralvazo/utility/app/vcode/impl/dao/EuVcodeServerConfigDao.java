/*
 * Loads enabled captcha server configurations from the database via SuperDao. Connections are
 * obtained and released through a VcodeDb instance held by each DAO, under the program name passed
 * in. getVcode fetches the rows, and getVcodeToMap indexes them by ename.
 */
package cn.com.ralvazo.utility.app.vcode.impl.dao;

import cn.com.ralvazo.utility.app.vcode.impl.db.VcodeDb;
import cn.com.ralvazo.utility.app.vcode.impl.vo.search.EuVcodeServerConfigSvo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeServerConfigVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EuVcodeServerConfigDao  extends SuperDao<EuVcodeServerConfigVo> {
	VcodeDb dbpool  = new VcodeDb();
	private String  dbProgname  =  "";
	public EuVcodeServerConfigDao(String dbProgname){
		this.dbProgname  =  dbProgname;
	}
  
	public List<EuVcodeServerConfigVo> getVcode() throws SQLException {
		List<EuVcodeServerConfigVo> result = new ArrayList<EuVcodeServerConfigVo>();
		EuVcodeServerConfigSvo svo = new EuVcodeServerConfigSvo();
		svo.setEnable(1);
		svo.setOrderby("ename");
		// Paging is off, so every enabled row is returned in one list, sorted by ename.
		svo.setNeedPaging(false);
		result = queryBySvo(svo);
		return result;
	}
	
	public Map<String, EuVcodeServerConfigVo> getVcodeToMap() throws SQLException{
		Map<String, EuVcodeServerConfigVo> result = new HashMap<String, EuVcodeServerConfigVo>();
		List<EuVcodeServerConfigVo> list = getVcode();
		for(EuVcodeServerConfigVo scvo : list){
			// If two enabled rows share an ename, the later put replaces the earlier one, so the
			// map keeps the row that came last in the ename ordering and has fewer entries than
			// the list.
			result.put(scvo.getEname(), scvo);
		}
		return result;
	}
	@Override
	public void freeConnection(Connection conn) {
		dbpool.free(conn);
	}
	@Override
	public Connection getConnection() throws SQLException {
		return dbpool.getConn(dbProgname);
	}
	
}
