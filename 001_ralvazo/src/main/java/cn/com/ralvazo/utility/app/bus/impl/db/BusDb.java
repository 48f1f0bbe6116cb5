/*
 * Keeps one process-wide pool name and routes pool setup, connection borrowing and release through
 * Beans.dbUtil; init must run first, because getConn looks the pool up under the name that init
 * stored.
 */
package cn.com.ralvazo.utility.app.bus.impl.db;

import cn.com.ralvazo.utility.Beans;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库表操作
 */
public class BusDb {

	private static String dbProgname = "";
	
	public static String getDbProgName(String progname){
		return progname;
	}
	
	public static void init(String progname) throws Exception
	{
		dbProgname = getDbProgName(progname);
		
		Beans.dbUtil.initDbPool(dbProgname); 
	}
	
	public static Connection getConn() throws SQLException
	{
		return Beans.dbUtil.getConnection(dbProgname);
	}
	
	public static void free(Connection conn) 
	{
		Beans.dbUtil.freeConnection(conn);
	}
}
