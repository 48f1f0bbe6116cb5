/*
 * Thin static wrapper over the shared Beans.dbUtil pool keyed by program name: init builds the
 * pool and only prints any failure, getConn borrows a connection, and free returns it.
 */
package cn.com.ralvazo.utility.app.vcode.impl.db;

import cn.com.ralvazo.utility.Beans;

import java.sql.Connection;
import java.sql.SQLException;

public class VcodeDb {
	public static void init(String progname) throws Exception {
		try {
			Beans.dbUtil.initDbPool(progname);
		} catch (Throwable e) {
			e.printStackTrace();	
		}
	}
	/**
	 * 获得数据库连接
	 * @throws SQLException 
	 */
	public static Connection getConn(String progname) throws SQLException {
		 return Beans.dbUtil.getConnection(progname);
	}
	public static void free(Connection conn) {
		Beans.dbUtil.freeConnection(conn);
	}
}
