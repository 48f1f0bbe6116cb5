/*
 * Reads captcha program rows from the eu_vcode_prog table through SuperDao's query helpers, taking
 * connections from VcodeDb under the program name given to the constructor. getVcodeProgs first
 * calls getAllProgname for the distinct names, then calls getVcodeProgListByProgname once per
 * name, so a table holding N names costs N+1 queries.
 */
package cn.com.ralvazo.utility.app.vcode.impl.dao;

import cn.com.ralvazo.utility.app.vcode.impl.db.VcodeDb;
import cn.com.ralvazo.utility.app.vcode.impl.vo.search.EuVcodeProgSvo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeProgVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EuVcodeProgDao extends SuperDao<EuVcodeProgVo> {
	private String  dbProgname  =  "";
	public EuVcodeProgDao(String dbProgname){
		this.dbProgname  =  dbProgname;
	}
	public List<EuVcodeProgVo> getVcodeProgListByProgname(String progname) throws SQLException{
		List<EuVcodeProgVo> result = new ArrayList<EuVcodeProgVo>();  
		EuVcodeProgSvo svo = new EuVcodeProgSvo();
		svo.setProgname(progname);
		// Higher list_order values come first in each returned list.
		svo.setOrderby("list_order desc");
		result =  queryBySvo(svo);
		return result;
	}
	
	public List<String> getAllProgname() throws SQLException{
		List<String> result = new ArrayList<String>();  
		// Only the progname column is selected, so each row object is read just for getProgname.
		List<EuVcodeProgVo> tempList = queryBySqlByDynamic("select distinct(progname) from eu_vcode_prog");
		for(EuVcodeProgVo vpvo : tempList){
			result.add(vpvo.getProgname());
		}
		return result;
	}
	
	public Map<String,List<EuVcodeProgVo>> getVcodeProgs() throws SQLException{
		Map<String,List<EuVcodeProgVo>> result = new HashMap<String,List<EuVcodeProgVo>>();
		// Example: rows for name A (two rows) and name B (one row) give a map with keys A and B
		// holding lists of two and one, after three queries.
		List<String> prognames = getAllProgname();
		for(String pname:prognames){
			List<EuVcodeProgVo> vcodenames = getVcodeProgListByProgname(pname);
			result.put(pname, vcodenames);
		}
		return result;
	}
	@Override
	public void freeConnection(Connection conn) {
		VcodeDb.free(conn);
	}
	@Override
	public Connection getConnection() throws SQLException {
		return VcodeDb.getConn(dbProgname);  
	}
}
