/*
 * Wraps a driver Connection so that a pool can hand it out and inspect it. Most standard calls go
 * straight to the wrapped connection. The statement factories wrap their results in StatementX,
 * PreparedStatementX or CallableStatementX and pass this connection along, and SQL given to
 * prepareStatement, prepareCall or nativeSQL is first screened by DangerSqlChecker. The class also
 * keeps per-connection state that statements and the pool can read: a dirty flag, the last SQL and
 * its parameters, and three maps recording whether handed-out statements and result sets were
 * closed. Through IPoolObject it exposes a key, check info, liveness and a text summary of the
 * last execution; several newer JDBC methods throw instead.
 */
package cn.com.ralvazo.utility.db.impl.pool.connx;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.check_lock.CheckLockUtil;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.pool.sql_check.DangerSqlChecker;
import cn.com.ralvazo.utility.pool.IPoolObject;
import cn.com.ralvazo.utility.pool.PoolCheckInfoVo;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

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
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The raw types come from getTypeMap returning a plain Map and from afterPoolSetKey taking a raw
 * PoolConfigVo.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ConnectionX implements Connection, IPoolObject {

	// Check info the pool reads through getCheckInfo; setCheckInfo replaces the whole object.
	private PoolCheckInfoVo pcivo = new PoolCheckInfoVo();

	// The wrapped driver connection. Every delegating method calls it directly, so it must be
	// non-null for them to work.
	private Connection orgConn;
	/**
	 * 防灾增强设置：是否被update、delete修改过
	 */
	private boolean dirty = false;
	/**
	 * 防灾增强设置：创建出去的StatementX是否被正常关闭
	 */
	private Map<Integer, Boolean> stCloseed = Collections.synchronizedMap(new FIFOLinkedHashMap<Integer, Boolean>(ConfigDbPool.CHECK_CLOSE_UPBOUND));
	/**
	 * 防灾增强设置：创建出去的PreparedStatementX是否被正常关闭
	 */
	private Map<Integer, Boolean> pstCloseed = Collections.synchronizedMap(new FIFOLinkedHashMap<Integer, Boolean>(ConfigDbPool.CHECK_CLOSE_UPBOUND));
	/**
	 * 防灾增强设置：创建出去的ResultSetX是否被正常关闭
	 */
	private Map<Integer, Boolean> rsCloseed = Collections.synchronizedMap(new FIFOLinkedHashMap<Integer, Boolean>(ConfigDbPool.CHECK_CLOSE_UPBOUND));

	/**
	 * 最后一条执行的SQL
	 */
	private String lastExecSql = "";
	// Null until setDirty(String, Map) runs; getExcuteInfo treats null as having no parameters.
	private Map<Integer, Object> lastExecParam = null;

	// Stays oracle when the no-argument constructor is used.
	private EnumConnectionType connType = EnumConnectionType.oracle;

	// Set only through setPoolName; this class never reads it itself.
	private String poolName;

	/* 【初始化】开始 */
	/**
	 * 此连接，创建时间
	 */
	private long createTimeMillis = 0;

	/**
	 * 此连接Id
	 */
	private long connId = -1;

	/* 【初始化】结束 */

	public Connection getConnection() {
		// Returns the unwrapped connection; calls made on it skip the SQL check, the dirty
		// tracking and the close tracking done here.
		return this.orgConn;
	}

	// Pool key, null until the pool calls setKey.
	private Object key = null;

	// Leaves orgConn null and connType at oracle, so the delegating methods only work on instances
	// built with the two-argument constructor.
	public ConnectionX() {
	};

	/**
	 * @param aConn
	 *            被包装的原始连接
	 * @param connType
	 *            连接类型
	 */
	public ConnectionX(Connection aConn, EnumConnectionType connType) {
		this.orgConn = aConn;
		this.dirty = false;
		this.lastExecSql = "";
		this.connType = connType;
	}

	public Statement createStatement() throws SQLException {
		// No SQL is known yet, so no danger check runs; the StatementX receives this connection so
		// it can reach the shared state.
		return new StatementX(orgConn.createStatement(), this);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// The check runs before the driver call, so if check() throws, no statement is prepared.
		new DangerSqlChecker(sql).check();
		return new PreparedStatementX(orgConn.prepareStatement(sql), sql, this);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		new DangerSqlChecker(sql).check();
		return new CallableStatementX(orgConn.prepareCall(sql), sql, this);
	}

	public String nativeSQL(String sql) throws SQLException {
		// nativeSQL is screened too, even though it only translates the SQL and does not run it.
		new DangerSqlChecker(sql).check();
		return this.orgConn.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		orgConn.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return orgConn.getAutoCommit();
	}

	/**
	 * 提交后，需要把事务标志清空，因为此时对db进行的修改已经正式提交了
	 */
	public void commit() throws SQLException {
		orgConn.commit();
		// This runs only after the driver commit returns. If commit throws, the lock-check record
		// and the dirty flag are left unchanged.
		CheckLockUtil.removeCheckSql(this);
		dirty = false;
	}

	/**
	 * 回滚后，需要把事务标志清空，因为此时，原来的修改不存在了
	 */
	public void rollback() throws SQLException {
		orgConn.rollback();
		// As with commit, a failed driver rollback leaves the lock-check record and the dirty flag
		// in place.
		CheckLockUtil.removeCheckSql(this);
		dirty = false;
	}

	public void close() throws SQLException {
		// Only closes the wrapped connection; the dirty flag, close-tracking maps and last SQL
		// keep their values.
		orgConn.close();
	}

	public boolean isClosed() throws SQLException {
		return orgConn.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return orgConn.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		orgConn.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return orgConn.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		orgConn.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return orgConn.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		orgConn.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return orgConn.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return orgConn.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		orgConn.clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// Unlike the three-argument form further down, this two-argument form is supported and
		// wrapped.
		return new StatementX(this.orgConn.createStatement(resultSetType, resultSetConcurrency), this);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		new DangerSqlChecker(sql).check();
		return new PreparedStatementX(this.orgConn.prepareStatement(sql, resultSetType, resultSetConcurrency), sql, this);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		new DangerSqlChecker(sql).check();
		return new CallableStatementX(orgConn.prepareCall(sql, resultSetType, resultSetConcurrency), sql, this);
	}

	public Map getTypeMap() throws SQLException {
		return orgConn.getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		orgConn.setTypeMap(map);
	}

	public boolean isDirty() {
		return dirty;
	}

	// Records each executed SQL for the tracking state. A null sql throws NullPointerException at
	// toLowerCase before anything is stored.
	public void setDirty(String sql, Map<Integer, Object> param) {
		// An update or delete counts only when that word, in any case and followed by whitespace,
		// starts within the first 10 characters. For example, "  update t set a=1" is at index 2
		// and sets dirty, as does "UPDATE t", while "select ... update x" does not. The flag is
		// never cleared here, only set.
		String lsql = sql.toLowerCase(Locale.ROOT).replaceAll("\\s", " ");
		if ((lsql.indexOf("update ") >= 0 && lsql.indexOf("update ") < 10) || (lsql.indexOf("delete ") >= 0 && lsql.indexOf("delete ") < 10)) {
			dirty = true;
		}
		// The last SQL and parameters are recorded whether or not dirty was set. The parameter map
		// is kept by reference, so later changes to it show in getExcuteInfo.
		this.lastExecSql = sql;
		this.lastExecParam = param;
	}

	public String getLastExecSql() {
		return this.lastExecSql;
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		// This and the other unsupported methods below throw the unchecked
		// UnsupportedOperationException, not SQLException, so a caller catching only SQLException
		// will not catch them.
		throw new UnsupportedOperationException("createArrayOf");
	}

	public Blob createBlob() throws SQLException {
		throw new UnsupportedOperationException("createBlob");
	}

	public Clob createClob() throws SQLException {
		throw new UnsupportedOperationException("createClob");
	}

	public NClob createNClob() throws SQLException {
		throw new UnsupportedOperationException("createNClob");
	}

	public SQLXML createSQLXML() throws SQLException {
		throw new UnsupportedOperationException("createSQLXML");
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new UnsupportedOperationException("createStatement");
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new UnsupportedOperationException("createStruct");
	}

	public Properties getClientInfo() throws SQLException {
		throw new UnsupportedOperationException("getClientInfo");
	}

	public String getClientInfo(String name) throws SQLException {
		throw new UnsupportedOperationException("getClientInfo");
	}

	public int getHoldability() throws SQLException {
		throw new UnsupportedOperationException("getHoldability");
	}

	public boolean isValid(int timeout) throws SQLException {
		// The pool's liveness test goes through isActive and isClosed instead of this.
		throw new UnsupportedOperationException("isValid");
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new UnsupportedOperationException("CallableStatement");
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		throw new UnsupportedOperationException("prepareStatement");
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new UnsupportedOperationException("prepareStatement");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		throw new UnsupportedOperationException("prepareStatement");
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new UnsupportedOperationException("prepareStatement");
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new UnsupportedOperationException("releaseSavepoint");
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new UnsupportedOperationException("rollback(Savepoint savepoint)");
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new UnsupportedOperationException("setClientInfo(Properties properties)");
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		throw new UnsupportedOperationException("setClientInfo(String name, String value)");
	}

	public void setHoldability(int holdability) throws SQLException {
		throw new UnsupportedOperationException("setHoldability(int holdability)");
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new UnsupportedOperationException("setSavepoint()");
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw new UnsupportedOperationException("setSavepoint(String name)");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// isWrapperFor and unwrap are unsupported, so getConnection is the only way shown here to
		// reach the driver connection.
		throw new UnsupportedOperationException("isWrapperFor(Class<?> iface)");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new UnsupportedOperationException("<T> T unwrap(Class<T> iface)");
	}

	public Map<Integer, Boolean> getStCloseed() {
		return stCloseed;
	}

	public Map<Integer, Boolean> getPstCloseed() {
		return pstCloseed;
	}

	public Map<Integer, Boolean> getRsCloseed() {
		return rsCloseed;
	}

	public void clearCheck() {
		// Empties all three close-tracking maps at once; nothing in this class calls it, so the
		// caller decides when tracking restarts.
		stCloseed.clear();
		pstCloseed.clear();
		rsCloseed.clear();
	}

	public void setStCloseed(Integer hashcode, boolean closed) {
		// Keyed by the caller-supplied hash code; a second put for the same key overwrites the
		// earlier value.
		stCloseed.put(hashcode, closed);
	}

	public void setPstCloseed(Integer hashcode, boolean closed) {
		pstCloseed.put(hashcode, closed);
	}

	public void setRsCloseed(Integer hashcode, boolean closed) {
		rsCloseed.put(hashcode, closed);
	}

	public boolean isAllRsCloseed() {
		// Starts true, so an empty map reports that everything is closed.
		boolean closed = true;
		// 加锁,否则会抛出concurrentModifyException异常
		synchronized (rsCloseed) {
			Iterator<Map.Entry<Integer, Boolean>> entries = rsCloseed.entrySet().iterator();
			while (entries.hasNext()) {
				// Stops at the first false value; one unclosed result set is enough to return
				// false.
				closed = closed && entries.next().getValue().booleanValue();
				if (!closed) {
					break;
				}
			}
		}
		return closed;
	}

	public boolean isAllPstCloseed() {
		boolean closed = true;
		// 加锁,否则会抛出concurrentModifyException异常
		synchronized (pstCloseed) {
			Iterator<Map.Entry<Integer, Boolean>> entries = pstCloseed.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<Integer, Boolean> entry = entries.next();
				// Unlike isAllRsCloseed, this loop skips null entries rather than reading them.
				if (entry == null)
					continue;
				closed = closed && entry.getValue().booleanValue();
				if (!closed) {
					break;
				}
			}
		}
		return closed;
	}

	// Lets a caller set or clear the flag directly without the SQL test done by the other
	// overload.
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public EnumConnectionType getConnType() {
		return connType;
	}

	@Override
	public Object getKey() {
		return this.key;
	}

	@Override
	public void setKey(Object key) {
		this.key = key;
	}

	@Override
	public boolean isActive() throws Exception {
		// Delegates to isClosed, so any SQLException from the driver reaches the pool as the
		// declared Exception.
		return !this.isClosed();
	}

	@Override
	public void afterPoolFreeObj() {

	}

	@Override
	public PoolCheckInfoVo getCheckInfo() {
		return this.pcivo;
	}

	@Override
	public void setCheckInfo(PoolCheckInfoVo poolCheckInfoVo) {
		this.pcivo = poolCheckInfoVo;
	}

	@Override
	public Object getExcuteInfo() {
		// Example: with lastExecSql "select 1" and one parameter "abc", each value first goes
		// through Beans.convertUtil.toString with the pattern yyyy-MM-dd HH:mm:ss and then
		// Beans.strUtil.abbreviation with 20f, giving "sql=【select 1】 参数=【abc】".
		StringBuilder paramStr = new StringBuilder();
		String result = "";

		boolean hasParam = false;
		if (lastExecParam != null) {
			Iterator<Map.Entry<Integer, Object>> params = lastExecParam.entrySet().iterator();
			while (params.hasNext()) {
				hasParam = true;
				Map.Entry<Integer, Object> param = params.next();
				paramStr.append(Beans.strUtil.abbreviation(Beans.convertUtil.toString(param.getValue(), "yyyy-MM-dd HH:mm:ss", true), 20f));
				// A comma goes only between entries, never after the last one; the order follows
				// the stored map's iteration order.
				if (params.hasNext()) {
					paramStr.append(",");
				}
			}
		}

		// If the SQL is empty but parameters exist, the result starts with " 参数=" and a leading
		// space.
		if (Beans.strUtil.isNotEmpty(this.lastExecSql)) {
			result = "sql=【" + this.lastExecSql + "】";
		}
		if (hasParam) {
			result += " 参数=【" + paramStr.toString() + "】";
		}

		return result;
	}

	public Map<Integer, Object> getLastExecParam() {
		// Returns the stored map itself, or null if setDirty(String, Map) has not run.
		return lastExecParam;
	}

	@Override
	public void afterPoolSetKey(PoolConfigVo config) {

	}

	@Override
	public void setSchema(String schema) throws SQLException {
		orgConn.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return orgConn.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		orgConn.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		orgConn.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return orgConn.getNetworkTimeout();
	}

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public long getCreateTimeMillis() {
		// Stays 0 unless the caller sets it, since this class never records the creation time
		// itself.
		return createTimeMillis;
	}

	public void setCreateTimeMillis(long createTimeMillis) {
		this.createTimeMillis = createTimeMillis;
	}

	public long getConnId() {
		// Stays -1 until setConnId is called; nothing in this class assigns it.
		return connId;
	}

	public void setConnId(long connId) {
		this.connId = connId;
	}

}
