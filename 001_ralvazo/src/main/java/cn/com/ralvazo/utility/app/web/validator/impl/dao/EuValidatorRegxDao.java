/*
 * Binds the generic SuperDao for EuValidatorRegxVo rows to a connection source. The constructor
 * stores progName, and the two overrides hand connection requests and releases to Beans.dbUtil.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.dao;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorRegxVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;

import java.sql.Connection;
import java.sql.SQLException;

public class EuValidatorRegxDao extends SuperDao<EuValidatorRegxVo>{
	private String progName;
	
	public EuValidatorRegxDao( String progName ) throws Exception {
		this.progName = progName;
	}
	
	@Override
	public void freeConnection(Connection conn) {
		Beans.dbUtil.freeConnection( conn );
	}
	
	@Override
	public Connection getConnection() throws SQLException {
		// progName is fixed at construction, so one instance always draws from the same named
		// source.
		return Beans.dbUtil.getConnection( progName );
	}
	
}
