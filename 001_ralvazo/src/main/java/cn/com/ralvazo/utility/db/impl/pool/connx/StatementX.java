/*
 * Wraps a JDBC Statement so that each SQL text given to executeQuery, executeUpdate, execute or
 * addBatch is first passed to DangerSqlChecker, then recorded on the owning ConnectionX through
 * setDirty and CheckLockUtil.addCheckSql, and only then handed to the wrapped statement. The
 * owning connection tracks whether this statement is open, keyed by the wrapped statement's
 * hashCode: the two-argument constructor records it as open and close records it as closed. Query
 * results come back wrapped in ResultSetX bound to the same connection. Most other calls pass
 * straight through, and the optional JDBC variants throw UnsupportedOperationException.
 */
package cn.com.ralvazo.utility.db.impl.pool.connx;

import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.check_lock.CheckLockUtil;
import cn.com.ralvazo.utility.db.impl.pool.sql_check.DangerSqlChecker;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class StatementX implements Statement {
	private static SysLogger logger=SysLogger.getLogger(StatementX.class);
	
	/**
	 * Leaves orgStmt and conn null, so every delegating or SQL method on such an instance throws
	 * NullPointerException until orgStmt is assigned; conn has no setter in this class.
	 */
	public StatementX() {
	}

	/**
	 * 保存对应ConnectionX的编号
	 */
	private long connXRId;

	/**
	 * connXRId is only stored and read through these accessors; no other method here uses it.
	 */
	public long getConnXRId() {
		return connXRId;
	}

	public void setConnXRId(long connXRId) {
		this.connXRId = connXRId;
	}

	/**
	 * Both arguments must be non-null, or the next line throws NullPointerException. The hashCode
	 * of stmt becomes this statement's key on the connection, and close reuses it, so the open and
	 * closed records match only while that hashCode stays the same.
	 */
	public StatementX(Statement stmt, ConnectionX aConn) {
		this.orgStmt = stmt;
		this.conn = aConn;
		this.conn.setStCloseed(this.orgStmt.hashCode(), false);
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		// The check runs before anything is recorded, so an exception from it leaves the
		// connection untouched and the SQL never reaches the driver.
		new DangerSqlChecker(sql).check();
		boolean hasError = false;
		((ConnectionX) this.getConnection()).setDirty(sql, null);

		// getConnection returns conn, which is declared as ConnectionX, so these casts always
		// succeed.
		CheckLockUtil.addCheckSql((ConnectionX) this.getConnection(), sql);
		long startTime = System.currentTimeMillis();
		ResultSetX resultSet = null;
		// ResultSetX is given the connection wrapper rather than this statement.
		resultSet = new ResultSetX(this.conn,
				this.orgStmt.executeQuery(sql));
		return resultSet;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		new DangerSqlChecker(sql).check();
		((ConnectionX) this.getConnection()).setDirty(sql, null);
		CheckLockUtil.addCheckSql((ConnectionX) this.getConnection(), sql);
		long startTime = System.currentTimeMillis();
		// If the driver throws here, the connection has already been marked dirty and the SQL
		// already registered with CheckLockUtil.
		int result = this.orgStmt.executeUpdate(sql);
		long endTime = System.currentTimeMillis();
		return result;
	}

	@Override
	public void close() throws SQLException {
		// bClosed is set first, so finalize skips the close even when the wrapped close throws; in
		// that case the connection's record for this statement stays open.
		bClosed = true;
		this.orgStmt.close();
		this.conn.setStCloseed(this.orgStmt.hashCode(), true);
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return this.orgStmt.getMaxFieldSize();
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		this.orgStmt.setMaxFieldSize(max);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return this.orgStmt.getMaxRows();
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		this.orgStmt.setMaxRows(max);
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		this.orgStmt.setEscapeProcessing(enable);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return this.orgStmt.getQueryTimeout();
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		this.orgStmt.setQueryTimeout(seconds);
	}

	@Override
	public void cancel() throws SQLException {
		this.orgStmt.cancel();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return this.orgStmt.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		this.orgStmt.clearWarnings();
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		this.orgStmt.setCursorName(name);
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		// Same check, mark and register order as executeQuery; the boolean is the driver's answer
		// on whether the first result is a result set.
		new DangerSqlChecker(sql).check();
		((ConnectionX) this.getConnection()).setDirty(sql, null);
		CheckLockUtil.addCheckSql((ConnectionX) this.getConnection(), sql);
		long startTime = System.currentTimeMillis();
		boolean result = this.orgStmt.execute(sql);
		long endTime = System.currentTimeMillis();
		return result;
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		// Returns the driver's result set as is, not wrapped in ResultSetX as executeQuery does.
		return this.orgStmt.getResultSet();
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return this.orgStmt.getUpdateCount();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return this.orgStmt.getMoreResults();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		this.orgStmt.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return this.orgStmt.getFetchDirection();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		this.orgStmt.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return this.orgStmt.getFetchSize();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return this.orgStmt.getResultSetConcurrency();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return this.orgStmt.getResultSetType();
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		// Each batched SQL is checked and recorded when added, so executeBatch forwards without
		// repeating these steps.
		new DangerSqlChecker(sql).check();
		((ConnectionX) this.getConnection()).setDirty(sql, null);
		CheckLockUtil.addCheckSql((ConnectionX) this.getConnection(), sql);
		this.orgStmt.addBatch(sql);
	}

	@Override
	public void clearBatch() throws SQLException {
		this.orgStmt.clearBatch();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		return this.orgStmt.executeBatch();
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Returns the ConnectionX wrapper rather than the driver connection, which the casts in
		// the SQL methods rely on.
		return this.conn;
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs at garbage collection and closes the wrapped statement only when close was never
		// called.
		if (!bClosed) {
			this.orgStmt.close();
		}
		super.finalize();
	}

	/**
	 * Public, so callers can reach the driver statement directly and run SQL without the checks
	 * above.
	 */
	public Statement orgStmt;

	private ConnectionX conn;

	private boolean bClosed = false;

	@Override
	public boolean execute(String sql, int autoGeneratedKeys)
			throws SQLException {
		// These variants throw the unchecked UnsupportedOperationException, not SQLException, so
		// callers that catch only SQLException will not catch it.
		throw new UnsupportedOperationException("execute(String sql, int autoGeneratedKeys)");
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw new UnsupportedOperationException("execute(String sql, int[] columnIndexes)");
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw new UnsupportedOperationException("execute(String sql, String[] columnNames)");
	}
	
	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys)
			throws SQLException {
		throw new UnsupportedOperationException("executeUpdate(String sql, int autoGeneratedKeys)");
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes)
			throws SQLException {
		throw new UnsupportedOperationException("executeUpdate(String sql, int[] columnIndexes)");
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw new UnsupportedOperationException("executeUpdate(String sql, String[] columnNames)");
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		throw new UnsupportedOperationException("getGeneratedKeys()");
	}
	
	@Override
	public boolean getMoreResults(int current) throws SQLException {
		throw new UnsupportedOperationException("getMoreResults(int current)");
	}
	
	@Override
	public int getResultSetHoldability() throws SQLException {
		throw new UnsupportedOperationException("getResultSetHoldability()");
	}
	
	@Override
	public boolean isClosed() throws SQLException {
		throw new UnsupportedOperationException("isClosed()");
	}
	
	@Override
	public boolean isPoolable() throws SQLException {
		throw new UnsupportedOperationException("isPoolable()");
	}
	
	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		throw new UnsupportedOperationException("setPoolable(boolean poolable)");
	}
	
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new UnsupportedOperationException("isWrapperFor(Class<?> iface)");
	}
	
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new UnsupportedOperationException("unwrap(Class<T> iface)");
	}
	/**
	 * 委托给原始Statement：其所有ResultSet关闭后自动关闭该Statement
	 */
	@Override
	public void closeOnCompletion() throws SQLException {
		this.orgStmt.closeOnCompletion();
	}
	
	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return this.orgStmt.isCloseOnCompletion();
	}
	
}
