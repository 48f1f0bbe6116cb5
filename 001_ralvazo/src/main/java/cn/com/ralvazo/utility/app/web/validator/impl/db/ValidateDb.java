/*
 * Static pass-throughs to Beans.dbUtil, keyed by program name: init sets up the named pool,
 * getConn borrows a connection from it, and freeConn hands a connection back.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.db;

import cn.com.ralvazo.utility.Beans;

import java.sql.Connection;
import java.sql.SQLException;

public class ValidateDb {
	
    public static void init( String progName ) throws Exception{
    	Beans.dbUtil.initDbPool( progName );
    }
    
    public static Connection getConn( String progName ) throws SQLException{
    	return Beans.dbUtil.getConnection(progName);
    }
    
    public static void freeConn( Connection conn ) {
    	Beans.dbUtil.freeConnection(conn);
    }
}
