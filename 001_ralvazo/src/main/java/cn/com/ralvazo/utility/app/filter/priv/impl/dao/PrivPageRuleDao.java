/*
 * Binds the generic SuperDao for TprivPageRuleVo to the permission database. Each connection comes
 * from PrivDb.getConn for the constructor's progname and is returned through PrivDb.free.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.dao;

import cn.com.ralvazo.utility.app.filter.priv.impl.db.PrivDb;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageRuleVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;

public class PrivPageRuleDao extends SuperDao<TprivPageRuleVo> {
	private String progname = "";
	public PrivPageRuleDao(String progname) {
		this.progname = progname;
	}
	
	@Override
	public void freeConnection(Connection conn) {
		PrivDb.free(conn);
	}
	
	@Override
	public Connection getConnection() throws SQLException {
		return PrivDb.getConn(progname);
	}
}
