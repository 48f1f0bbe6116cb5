/*
 * Static helpers that hand pool setup, connection checkout and connection return for a named
 * program to the shared Beans.dbUtil instance.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.db;

import cn.com.ralvazo.utility.Beans;

import java.sql.Connection;
import java.sql.SQLException;

public class PrivDb 
{
	public static void init(String progname) throws Exception
	{
		Beans.dbUtil.initDbPool(progname);
	}
	
	public static Connection getConn(String progname) throws SQLException 
	{
		return Beans.dbUtil.getConnection(progname);
	}

	public static void free(Connection conn) 
	{
		Beans.dbUtil.freeConnection(conn);
	}
}
