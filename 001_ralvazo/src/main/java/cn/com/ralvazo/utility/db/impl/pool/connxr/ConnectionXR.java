/*
 * Stands in for a ConnectionX held on the remote side. Most JDBC and pool calls become a
 * reflective Method found on ConnectionX plus the call's arguments, sent with
 * busRemoteConnXRInfoVo and id through the sender fetched in the constructor. The reply is a
 * RemoteConnectionResultVo, read either by casting getResult or through getVal with the expected
 * type. Methods whose signatures do not allow SQLException rethrow it wrapped in RuntimeException.
 * A few calls are answered locally: isDirty, getExcuteInfo, getConnType after its first lookup,
 * and isActive when isValidate is false; unsupported ones throw UnsupportedOperationException.
 */
package cn.com.ralvazo.utility.db.impl.pool.connxr;

import cn.com.ralvazo.utility.db.IDbPoolRemoteAccessSender;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteConnectionResultVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.ConnxrRemoteAccessFactory;
import cn.com.ralvazo.utility.pool.PoolCheckInfoVo;

import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.apache.log4j.Logger;

/**
 * 用于映射业务远程连接与本地连接池连接的关联
 *
 */
public class ConnectionXR extends ConnectionX {

	/**
	 * 日志
	 */
	private static Logger logger=Logger.getLogger(ConnectionXR.class);
	
	/**
	 * This field belongs to each ConnectionXR instance. The first successful remote lookup fixes
	 * the type for this instance only.
	 */
	private EnumConnectionType connType=null;
	
	/**
	 * 发送对象
	 */
	private IDbPoolRemoteAccessSender sender = null;

	/**
	 * 构造方法，初始化发送器对象
	 */
	public ConnectionXR() {

		// The sender is fetched once per instance. busRemoteConnXRInfoVo and id start as null and
		// 0 and should be set before any forwarded call, since every call sends them as they are.
		this.sender = ConnxrRemoteAccessFactory.getSender();
	}

	/**
	 * Looks up public methods on ConnectionX, not on this class, with exact parameter types, so
	 * the remote side gets the ConnectionX signature; for example setStCloseed is found only with
	 * Integer.class and boolean.class, not int.class. A misspelled name or wrong type shows up as
	 * a RuntimeException when the call is made, not at compile time, and the lookup is repeated on
	 * every forwarded call.
	 */
	public Method getMethod(String name, Class... param) {
		try {
			return ConnectionX.class.getMethod(name, param);
		} catch (NoSuchMethodException | SecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 验证标识
	 */
	private boolean isValidate;

	public boolean isValidate() {
		return isValidate;
	}

	public void setValidate(boolean isValidate) {
		// Only isActive reads this flag, and it starts false, so isActive reports inactive until
		// setValidate(true) is called.
		this.isValidate = isValidate;
	}

	/**
	 * 业务远程信息封装对象
	 */
	private BusRemoteConnXRInfoVo busRemoteConnXRInfoVo;

	/**
	 * 获取远程信息封装对象
	 * 
	 * @return 远程连接信息封装对象
	 */
	public BusRemoteConnXRInfoVo getBusRemoteConnXRInfoVo() {
		return busRemoteConnXRInfoVo;
	}

	/**
	 * 设置远程信息封装对象
	 */
	public void setBusRemoteConnXRInfoVo(
			BusRemoteConnXRInfoVo busRemoteConnXRInfoVo) {
		// Sent unchanged as the first argument of every connectionEcho call, so replacing it sends
		// later calls elsewhere.
		this.busRemoteConnXRInfoVo = busRemoteConnXRInfoVo;
	}

	/**
	 * 唯一标识
	 */
	private long id;

	/**
	 * 获取连接编号
	 */
	public long getId() {
		return id;
	}

	/**
	 * 设置连接编号
	 */
	public void setId(long id) {
		// Sent as the second argument of every connectionEcho call, next to the info object.
		this.id = id;
	}

	@Override
	public EnumConnectionType getConnType() {
		String connTypeStr="";
		try {
			if (connType==null) {
				// The reply goes through toString and then valueOf, so it must be the exact name
				// of an EnumConnectionType constant. Otherwise IllegalArgumentException propagates
				// uncaught, connType stays null, and the next call asks the remote side again; a
				// null reply throws NullPointerException here.
				connTypeStr=sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id, getMethod("getConnType")).getResult().toString();
				connType=EnumConnectionType.valueOf(connTypeStr);
			}
			return connType;
		} catch (SQLException e) {
			System.out.println("connTypeStr:"+connTypeStr);
			throw new RuntimeException(e);
		}
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// The remote result is cast as returned; if it is not a PreparedStatement, the cast throws
		// ClassCastException.
		RemoteConnectionResultVo vo = sender
				.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
						getMethod("prepareStatement", String.class), sql);
		return (PreparedStatement) vo.getResult();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		// Unsupported overloads throw the unchecked UnsupportedOperationException rather than
		// SQLException.
		throw new UnsupportedOperationException(
				"prepareStatement(java.lang.String.class , [Ljava.lang.String;.class)");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return (PreparedStatement) sender.connectionEcho(
				this.busRemoteConnXRInfoVo, this.id,
				getMethod("prepareStatement", String.class, int.class,
						int.class), sql, resultSetType, resultSetConcurrency).getResult();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return (PreparedStatement) sender.connectionEcho(
				this.busRemoteConnXRInfoVo, this.id,
				getMethod("prepareStatement", String.class, int.class,
						int.class, int.class), sql, resultSetType,
				resultSetConcurrency, resultSetHoldability).getResult();
	}

	@Override
	public Statement createStatement() throws SQLException {
		RemoteConnectionResultVo vo = sender.connectionEcho(
				this.busRemoteConnXRInfoVo, this.id,
				getMethod("createStatement"));
		return (Statement) vo.getResult();
	}

	@Override
	public void clearCheck() {
		try {
			// The reply is passed through getVal(void.class) and its value discarded, whereas
			// close, commit and rollback below ignore the reply object entirely.
			sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
					getMethod("clearCheck")).getVal(void.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getLastExecSql() {
		try {
			return sender
					.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
							getMethod("getLastExecSql")).getVal(String.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isAllPstCloseed() {
		try {
			// The answer comes from the remote ConnectionX; a failed call surfaces as
			// RuntimeException, not as false.
			return sender
					.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
							getMethod("isAllPstCloseed")).getVal(boolean.class)
					.booleanValue();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isAllRsCloseed() {
		try {
			return sender
					.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
							getMethod("isAllRsCloseed")).getVal(boolean.class)
					.booleanValue();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isDirty() {
		// Answered locally: always false, with no remote call, even after setDirty(true) has been
		// forwarded.
		return false;
	}

	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		// The declared SQLClientInfoException is never thrown here; a SQLException from the call
		// is rethrown as RuntimeException instead.
		try {
			sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
					getMethod("setClientInfo", String.class, String.class),
					name, value).getVal(void.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setDirty(boolean dirty) {
		try {
			sender.connectionEcho(this.busRemoteConnXRInfoVo,
					this.id, getMethod("setDirty", boolean.class),
					Boolean.valueOf(dirty)).getVal(void.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setPstCloseed(Integer key, boolean closed) {
		try {
			sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
					getMethod("setPstCloseed", Integer.class, boolean.class),
					key, Boolean.valueOf(closed))
					.getVal(void.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setRsCloseed(Integer key, boolean closed) {
		try {
			sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
					getMethod("setRsCloseed", Integer.class, boolean.class),
					key, Boolean.valueOf(closed))
					.getVal(void.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setStCloseed(Integer key, boolean closed) {
		try {
			// A StatementX built on this connection calls setStCloseed from its constructor and
			// from close, so every statement open and close here costs one connectionEcho call.
			sender.connectionEcho(
					this.busRemoteConnXRInfoVo,
					this.id,
					getMethod("setStCloseed", Integer.class, boolean.class),
					key, Boolean.valueOf(closed))
					.getVal(void.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		RemoteConnectionResultVo metaData = sender.connectionEcho(
				this.busRemoteConnXRInfoVo, this.id,
				getMethod("getMetaData"));
		return (DatabaseMetaData) metaData.getResult();
	}

	@Override
	public Object getExcuteInfo() {
		// Constant text returned locally, with no remote call.
		return "connXR unsupport getExcuteInfo";
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		// The result is cast to Boolean and unboxed, so a null reply throws NullPointerException.
		return (Boolean) sender.connectionEcho(this.busRemoteConnXRInfoVo,
				this.id, getMethod("getAutoCommit")).getResult();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		throw new UnsupportedOperationException(
				"abort(java.util.concurrent.Executor.class)");
	}

	@Override
	public void clearWarnings() throws SQLException {
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("clearWarnings"));
	}

	@Override
	public void close() throws SQLException {
		// Only forwards close. isValidate is not changed here, so isActive keeps asking the remote
		// side until setValidate(false) is called.
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("close"));
	}

	@Override
	public void commit() throws SQLException {
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("commit"));
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		throw new UnsupportedOperationException(
				"createArrayOf(java.lang.String.class , [Ljava.lang.Object;.class)");
	}

	@Override
	public Blob createBlob() throws SQLException {
		throw new UnsupportedOperationException("createBlob()");
	}

	@Override
	public Clob createClob() throws SQLException {
		throw new UnsupportedOperationException("createClob()");
	}

	@Override
	public NClob createNClob() throws SQLException {
		throw new UnsupportedOperationException("createNClob()");
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		throw new UnsupportedOperationException("createSQLXML()");
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		throw new UnsupportedOperationException(
				"createStruct(java.lang.String.class , [Ljava.lang.Object;.class)");
	}

	@Override
	public String getCatalog() throws SQLException {
		return sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("getCatalog")).getVal(String.class);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		throw new UnsupportedOperationException("getClientInfo()");
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return sender
				.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
						getMethod("getClientInfo", String.class), name).getVal(
						String.class);
	}

	@Override
	public Connection getConnection() {
		// Throws instead of returning a connection, so code that reaches for the wrapped driver
		// connection cannot use this proxy.
		throw new UnsupportedOperationException("getConnection()");
	}

	@Override
	public int getHoldability() throws SQLException {
		return sender
				.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
						getMethod("getHoldability")).getVal(int.class).intValue();
	}

	@Override
	public Map getLastExecParam() {
		throw new UnsupportedOperationException("getLastExecParam()");
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return sender
				.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
						getMethod("getNetworkTimeout")).getVal(int.class)
				.intValue();
	}

	@Override
	public Map getPstCloseed() {
		// The open and closed maps cannot be read through this proxy; only the aggregate checks
		// isAllPstCloseed and isAllRsCloseed are forwarded.
		throw new UnsupportedOperationException("getPstCloseed()");
	}

	@Override
	public Map getRsCloseed() {
		throw new UnsupportedOperationException("getRsCloseed()");
	}

	@Override
	public String getSchema() throws SQLException {
		return sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("getSchema")).getVal(String.class);
	}

	@Override
	public Map getStCloseed() {
		throw new UnsupportedOperationException("getStCloseed()");
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return sender
				.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
						getMethod("getTransactionIsolation")).getVal(int.class)
				.intValue();
	}

	@Override
	public Map getTypeMap() throws SQLException {
		throw new UnsupportedOperationException("getTypeMap()");
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedOperationException("getWarnings()");
	}

	@Override
	public boolean isActive() throws Exception {
		// A connection already closed and marked invalid (DbPool.free) is inactive without asking
		// the remote side, so the pool destroys it instead of keeping it in use.
		if (!isValidate) {
			return false;
		}
		// Otherwise the remote ConnectionX's isActive decides.
		return sender
				.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
						getMethod("isActive")).getVal(boolean.class)
				.booleanValue();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("isClosed")).getVal(boolean.class).booleanValue();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("isReadOnly")).getVal(boolean.class).booleanValue();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("isValid", int.class), Integer.valueOf(timeout))
				.getVal(boolean.class).booleanValue();
	}

	@Override
	public boolean isWrapperFor(Class iface) throws SQLException {
		throw new UnsupportedOperationException(
				"isWrapperFor(java.lang.Class.class)");
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return sender
				.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
						getMethod("nativeSQL", String.class), sql).getVal(
						String.class);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new UnsupportedOperationException(
				"prepareCall(java.lang.String.class)");
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		throw new UnsupportedOperationException(
				"prepareCall(java.lang.String.class , int.class , int.class)");
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new UnsupportedOperationException(
				"prepareCall(java.lang.String.class , int.class , int.class , int.class)");
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new UnsupportedOperationException(
				"releaseSavepoint(java.sql.Savepoint.class)");
	}

	@Override
	public void rollback() throws SQLException {
		// Only the no-argument rollback is forwarded; the savepoint forms throw.
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("rollback"));
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		throw new UnsupportedOperationException(
				"rollback(java.sql.Savepoint.class)");
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Changes only the remote connection's auto-commit; getAutoCommit asks the remote side
		// each time rather than caching the value.
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("setAutoCommit", boolean.class),
				Boolean.valueOf(autoCommit));
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("setCatalog", String.class), catalog);
	}

	@Override
	public void setCheckInfo(PoolCheckInfoVo checkInfo) {
		// Pool check info cannot be attached through this proxy.
		throw new UnsupportedOperationException(
				"setCheckInfo(cn.com.ralvazo.utility.pool.PoolCheckInfoVo.class)");
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("setHoldability", int.class),
				Integer.valueOf(holdability));
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		// getNetworkTimeout is forwarded but this setter throws, so the timeout can only be read
		// here.
		throw new UnsupportedOperationException(
				"setNetworkTimeout(java.util.concurrent.Executor.class , int.class)");
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("setReadOnly", boolean.class),
				Boolean.valueOf(readOnly));
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		throw new UnsupportedOperationException("setSavepoint()");
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		throw new UnsupportedOperationException(
				"setSavepoint(java.lang.String.class)");
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("setSchema", String.class), schema);
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		sender.connectionEcho(this.busRemoteConnXRInfoVo, this.id,
				getMethod("setTransactionIsolation", int.class),
				Integer.valueOf(level));
	}

	@Override
	public void setTypeMap(Map map) throws SQLException {
		throw new UnsupportedOperationException(
				"setTypeMap(java.util.Map.class)");
	}

	@Override
	public Object unwrap(Class iface) throws SQLException {
		throw new UnsupportedOperationException(
				"unwrap(java.lang.Class.class)");
	}
}
