/*
 * Declares low-level JDBC helpers: getting and freeing pooled connections by pool name, closing
 * statements, result sets and connections, rolling back, binding parameters, and detecting the
 * connection type to choose a database-specific IDbUtil.
 */
package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * 通用数据库操作工具类
 *
 */
@JavaDoc(make=true)
public interface ICommonDbUtil {
	
	public void  close(Statement stat);
	public void close(Connection conn);
	public void  close(ResultSet rs);
	public void rollback(Connection conn);
	public void freeConnection(Connection conn);
	public Connection getConnection(String poolName) throws SQLException;
	public void destory(String poolName)  throws Exception;
		
	/**
	 * A single argument carries either a file name or a resource name for the pool configuration.
	 */
	public void initDbPool(String filenameOrResourceName) throws Exception;	
	
	/**
	 * Binds positional parameters to the statement, taken either from a List or, in the overload
	 * below, from an array.
	 */
	public void setPreparedStatement(List sqlParam,PreparedStatement preStmt) throws SQLException;
	
	public void setPreparedStatement(Object[] sqlParam,PreparedStatement preStmt)throws SQLException;

	/**
	 * The type can be found from a live connection or from a pool name; getDbUtil uses a
	 * connection to pick its helper.
	 */
	public EnumConnectionType getConnType(Connection conn) throws SQLException;
	public EnumConnectionType getConnType(String poolName) throws SQLException;


    public IDbUtil getDbUtil(Connection conn) throws SQLException;
}
