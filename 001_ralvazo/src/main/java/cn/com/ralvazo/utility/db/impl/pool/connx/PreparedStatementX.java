/*
 * Wraps a driver prepared statement so the pool can trace what it runs. Setter calls store their
 * value through recordParam in an index-ordered map before reaching the driver, so the map mirrors
 * the current bindings. When one of the four parameterless execute methods runs, beforeExecute
 * reports that map and the SQL to the connection and CheckLockUtil. The driver call is then timed,
 * and logOverTime or logError writes the SQL together with getParamString. Methods that receive
 * their own SQL text use the one-argument beforeExecute overload instead, which reports no
 * parameters. Most other members delegate straight to the driver object.
 */
package cn.com.ralvazo.utility.db.impl.pool.connx;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.check_lock.CheckLockUtil;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.pool.sql_check.DangerSqlChecker;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * PreparedStatement wrapper. Every parameter set by index is recorded; before each execution the
 * SQL and a copy of those parameters are handed to the owning ConnectionX (setDirty) and to
 * CheckLockUtil, the run is timed against ConfigDbPool.sqlOverTime, and query results come back
 * as ResultSetX. The open or closed state is reported to the connection under the key
 * orgPst.hashCode(), as StatementX does for statements. The SQL itself was already checked by
 * DangerSqlChecker when ConnectionX prepared it.
 */
public class PreparedStatementX implements PreparedStatement {
	/**
	 * Shared by every instance; all slow-run and error lines from this class go through it.
	 */
	private static SysLogger logger = SysLogger.getLogger(PreparedStatementX.class);

	/**
	 * 保存对应ConnectionX的编号
	 */
	private long connXRId;

	/**
	 * The driver statement that calls are delegated to. Its hashCode is the key for this wrapper's
	 * open or closed entry on the connection, so the constructor and close must see the same
	 * object.
	 */
	private PreparedStatement orgPst;

	/**
	 * Owning wrapper connection. It receives the dirty and open-or-closed reports, is passed on to
	 * CheckLockUtil and ResultSetX, and is what getConnection returns instead of the driver
	 * connection.
	 */
	private ConnectionX conn;

	/**
	 * 预编译的sql
	 */
	private String sql = "";

	/**
	 * 已设置的参数，key为参数序号（从1开始），按序号排列
	 */
	private Map<Integer, Object> params = new TreeMap<Integer, Object>();

	/**
	 * Set only by close(); finalize reads it to decide whether the driver statement still needs
	 * closing. isClosed does not read it and asks the driver instead.
	 */
	private boolean bClosed = false;

	// The no-arg constructor leaves orgPst null, so every delegating method throws
	// NullPointerException until a wrapped statement exists. It serves the remote subclass.
	public PreparedStatementX() {
	}

	/**
	 * All three fields are assigned before the registration call because setPstCloseed is keyed by
	 * orgPst.hashCode(); a null pst or aConn fails here with NullPointerException.
	 */
	public PreparedStatementX(PreparedStatement pst, String sql, ConnectionX aConn) {
		this.orgPst = pst;
		this.sql = sql;
		this.conn = aConn;
		// Registered as open under the driver statement's hash code; close() sets the same key
		// to closed.
		this.conn.setPstCloseed(this.orgPst.hashCode(), false);
	}

	/**
	 * Returns the number stored by setConnXRId, or 0 if it was never set.
	 */
	public long getConnXRId() {
		return connXRId;
	}

	public void setConnXRId(long connXRId) {
		this.connXRId = connXRId;
	}

	/**
	 * Marks the connection dirty (for update/delete) and records the SQL with a copy of the
	 * current parameters, then records the SQL for lock checking, in the same order as StatementX.
	 */
	private void beforeExecute() throws SQLException {
		// The map is copied so later setter calls or clearParameters do not alter what the
		// connection was handed. For example, after setInt(1, 5) and setString(2, "a") it receives
		// {1=5, 2=a}.
		this.conn.setDirty(this.sql, new TreeMap<Integer, Object>(this.params));
		// Both reports run before the timer starts, so their cost never counts toward sqlOverTime,
		// and a failure in either throws before the driver is reached.
		CheckLockUtil.addCheckSql(this.conn, this.sql);
	}

	/**
	 * 执行时间超过ConfigDbPool.sqlOverTime毫秒时记录日志
	 * 
	 * @param time
	 *            执行耗时（毫秒）
	 */
	public void logOverTime(long time) {
		// The comparison is strictly greater: with sqlOverTime at 1000, a run of 1000 ms is not
		// logged and one of 1001 ms is.
		if (time > ConfigDbPool.sqlOverTime) {
			// The parameter string is only built when the warning is actually written, so fast
			// runs pay nothing for formatting.
			logger.warn("sql执行超时，耗时[" + time + "]毫秒 sql=【" + this.sql + "】 参数=【" + getParamString() + "】");
		}
	}

	/**
	 * 记录执行出错的sql、参数及耗时
	 * 
	 * @param time
	 *            出错前的耗时（毫秒）
	 */
	public void logError(long time, SQLException e) {
		// The exception is passed as the cause so its stack trace is logged; the execute methods
		// rethrow it themselves afterwards.
		logger.error("sql执行出错，耗时[" + time + "]毫秒 sql=【" + this.sql + "】 参数=【" + getParamString() + "】", e);
	}

	/**
	 * 已设置的参数，按序号以逗号连接；日期格式为yyyy-MM-dd HH:mm:ss。
	 */
	public String getParamString() {
		// Iteration follows the TreeMap's ascending index order, so setInt(2, 7) followed by
		// setString(1, "x") prints as x,7. A gap, such as indexes 1 and 3, leaves no placeholder
		// for 2.
		StringBuilder result = new StringBuilder();
		Iterator<Map.Entry<Integer, Object>> it = this.params.entrySet().iterator();
		while (it.hasNext()) {
			Object value = it.next().getValue();
			// Null becomes the literal text null before the converter is reached. Every other
			// value, streams and LOB objects included, is turned into text by Beans.convertUtil
			// with the given pattern.
			result.append(value == null ? "null" : Beans.convertUtil.toString(value, "yyyy-MM-dd HH:mm:ss", true));
			// The comma goes only between entries, so an empty map yields an empty string and a
			// single entry has no trailing separator.
			if (it.hasNext()) {
				result.append(",");
			}
		}
		return result.toString();
	}

	/**
	 * 记录一个参数
	 */
	protected void recordParam(int parameterIndex, Object value) {
		// Setting the same index again replaces the earlier value, just as the driver's binding is
		// replaced.
		this.params.put(parameterIndex, value);
	}

	/**
	 * The driver result set is wrapped before the timer stops, so the measured time includes
	 * ResultSetX construction but not any rows the caller fetches later.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {
		beforeExecute();
		long startTime = System.currentTimeMillis();
		try {
			ResultSetX resultSet = new ResultSetX(this.conn, this.orgPst.executeQuery());
			logOverTime(System.currentTimeMillis() - startTime);
			return resultSet;
		} catch (SQLException e) {
			logError(System.currentTimeMillis() - startTime, e);
			// The exception is logged, then rethrown unchanged. Only SQLException is caught, so a
			// runtime exception from the driver passes through without a log line.
			throw e;
		}
	}

	/**
	 * Follows the same report, time and log sequence as executeQuery; only the driver call and the
	 * return type differ.
	 */
	@Override
	public int executeUpdate() throws SQLException {
		beforeExecute();
		long startTime = System.currentTimeMillis();
		try {
			int result = this.orgPst.executeUpdate();
			logOverTime(System.currentTimeMillis() - startTime);
			return result;
		} catch (SQLException e) {
			logError(System.currentTimeMillis() - startTime, e);
			throw e;
		}
	}

	/**
	 * Returns the driver's flag, which is true when the first result is a result set. Reaching
	 * that result later through getResultSet yields the driver's object, not a ResultSetX.
	 */
	@Override
	public boolean execute() throws SQLException {
		beforeExecute();
		long startTime = System.currentTimeMillis();
		try {
			boolean result = this.orgPst.execute();
			logOverTime(System.currentTimeMillis() - startTime);
			return result;
		} catch (SQLException e) {
			logError(System.currentTimeMillis() - startTime, e);
			throw e;
		}
	}

	/**
	 * The batch runs the prepared SQL; only the parameters of the last row are recorded.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		// beforeExecute runs once for the whole batch, not once per queued row, and reports
		// whatever the map holds at this moment.
		beforeExecute();
		long startTime = System.currentTimeMillis();
		try {
			int[] result = this.orgPst.executeBatch();
			logOverTime(System.currentTimeMillis() - startTime);
			return result;
		} catch (SQLException e) {
			logError(System.currentTimeMillis() - startTime, e);
			throw e;
		}
	}

	/**
	 * Both sides are cleared together so the recorded map keeps matching the driver's bindings;
	 * addBatch clears neither.
	 */
	@Override
	public void clearParameters() throws SQLException {
		this.params.clear();
		this.orgPst.clearParameters();
	}

	// The Statement methods that take their own SQL text behave as in StatementX: check, mark
	// dirty without parameters, record, then execute.
	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		// Unlike the parameterless executeQuery, these SQL-text methods are not timed and write no
		// log line when the driver fails.
		beforeExecute(sql);
		return new ResultSetX(this.conn, this.orgPst.executeQuery(sql));
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.executeUpdate(sql);
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.execute(sql);
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		// The text is reported when it is queued. The later executeBatch reports the prepared SQL
		// and current map, not this queued text.
		beforeExecute(sql);
		this.orgPst.addBatch(sql);
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.executeUpdate(sql, autoGeneratedKeys);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.executeUpdate(sql, columnIndexes);
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.executeUpdate(sql, columnNames);
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.execute(sql, autoGeneratedKeys);
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.execute(sql, columnIndexes);
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		beforeExecute(sql);
		return this.orgPst.execute(sql, columnNames);
	}

	/**
	 * null takes the place of a parameter map because this text carries no bindings recorded by
	 * the wrapper. Otherwise the steps match beforeExecute(), with DangerSqlChecker run first on
	 * the new text.
	 */
	private void beforeExecute(String otherSql) throws SQLException {
		new DangerSqlChecker(otherSql).check();
		this.conn.setDirty(otherSql, null);
		CheckLockUtil.addCheckSql(this.conn, otherSql);
	}

	@Override
	public void close() throws SQLException {
		// As in StatementX: the flag is set before the driver close, and the connection entry is
		// updated only if that close succeeds.
		bClosed = true;
		this.orgPst.close();
		// Uses the same hashCode key as the constructor, so the connection's entry for this
		// statement moves from false to true.
		this.conn.setPstCloseed(this.orgPst.hashCode(), true);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return this.conn;
	}

	/**
	 * Acts only on a wrapper that was never closed through close(). With the no-arg constructor
	 * orgPst is null, so nothing is closed.
	 */
	@Override
	protected void finalize() throws Throwable {
		// Only closes the driver statement, without reporting to the connection.
		if (!bClosed && this.orgPst != null) {
			this.orgPst.close();
		}
		// Runs after the driver close, so an exception from that close skips the superclass step.
		super.finalize();
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// Recording null makes getParamString print null for this index; the sqlType is passed
		// only to the driver.
		recordParam(parameterIndex, null);
		this.orgPst.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		// Primitive values are boxed into the map, so true is stored as Boolean.TRUE and printed
		// by the converter.
		recordParam(parameterIndex, x);
		this.orgPst.setBoolean(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setByte(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setShort(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setInt(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setLong(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setFloat(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setDouble(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setString(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte x[]) throws SQLException {
		// The array reference itself is stored, so changes made to the array after this call show
		// up in later log lines.
		recordParam(parameterIndex, x);
		this.orgPst.setBytes(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setDate(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, java.sql.Time x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setTimestamp(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		// The stream object is stored, not its contents, and the length is passed only to the
		// driver; the log text is whatever the converter makes of the stream object.
		recordParam(parameterIndex, x);
		this.orgPst.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setUnicodeStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		// targetSqlType goes only to the driver; the map keeps the raw object.
		recordParam(parameterIndex, x);
		this.orgPst.setObject(parameterIndex, x, targetSqlType);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setObject(parameterIndex, x);
	}

	/**
	 * Nothing is recorded or cleared here, so the map carries the last row's values into the next
	 * row and into the batch report.
	 */
	@Override
	public void addBatch() throws SQLException {
		this.orgPst.addBatch();
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException {
		recordParam(parameterIndex, reader);
		this.orgPst.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setRef(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setBlob(parameterIndex, x);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setClob(parameterIndex, x);
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setArray(parameterIndex, x);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return this.orgPst.getMetaData();
	}

	@Override
	public void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException {
		// The Calendar is not recorded, so the log shows the date formatted with the fixed
		// pattern, without this calendar.
		recordParam(parameterIndex, x);
		this.orgPst.setDate(parameterIndex, x, cal);
	}

	@Override
	public void setTime(int parameterIndex, java.sql.Time x, Calendar cal) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setTime(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setTimestamp(parameterIndex, x, cal);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		// As with the two-argument setNull, the map holds null; sqlType and typeName reach only
		// the driver.
		recordParam(parameterIndex, null);
		this.orgPst.setNull(parameterIndex, sqlType, typeName);
	}

	@Override
	public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setURL(parameterIndex, x);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return this.orgPst.getParameterMetaData();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setRowId(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		recordParam(parameterIndex, value);
		this.orgPst.setNString(parameterIndex, value);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		recordParam(parameterIndex, value);
		this.orgPst.setNCharacterStream(parameterIndex, value, length);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		recordParam(parameterIndex, value);
		this.orgPst.setNClob(parameterIndex, value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		recordParam(parameterIndex, reader);
		this.orgPst.setClob(parameterIndex, reader, length);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		recordParam(parameterIndex, inputStream);
		this.orgPst.setBlob(parameterIndex, inputStream, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		recordParam(parameterIndex, reader);
		this.orgPst.setNClob(parameterIndex, reader, length);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		recordParam(parameterIndex, xmlObject);
		this.orgPst.setSQLXML(parameterIndex, xmlObject);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		recordParam(parameterIndex, reader);
		this.orgPst.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		recordParam(parameterIndex, x);
		this.orgPst.setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		recordParam(parameterIndex, reader);
		this.orgPst.setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		recordParam(parameterIndex, value);
		this.orgPst.setNCharacterStream(parameterIndex, value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		recordParam(parameterIndex, reader);
		this.orgPst.setClob(parameterIndex, reader);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		recordParam(parameterIndex, inputStream);
		this.orgPst.setBlob(parameterIndex, inputStream);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		recordParam(parameterIndex, reader);
		this.orgPst.setNClob(parameterIndex, reader);
	}

	/**
	 * From here on, configuration getters and setters pass straight through without recording
	 * anything.
	 */
	@Override
	public int getMaxFieldSize() throws SQLException {
		return this.orgPst.getMaxFieldSize();
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		this.orgPst.setMaxFieldSize(max);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return this.orgPst.getMaxRows();
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		this.orgPst.setMaxRows(max);
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		this.orgPst.setEscapeProcessing(enable);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return this.orgPst.getQueryTimeout();
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		this.orgPst.setQueryTimeout(seconds);
	}

	@Override
	public void cancel() throws SQLException {
		this.orgPst.cancel();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return this.orgPst.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		this.orgPst.clearWarnings();
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		this.orgPst.setCursorName(name);
	}

	/**
	 * Returns the driver's result set without a ResultSetX wrapper, unlike executeQuery.
	 */
	@Override
	public ResultSet getResultSet() throws SQLException {
		return this.orgPst.getResultSet();
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return this.orgPst.getUpdateCount();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return this.orgPst.getMoreResults();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		this.orgPst.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return this.orgPst.getFetchDirection();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		this.orgPst.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return this.orgPst.getFetchSize();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return this.orgPst.getResultSetConcurrency();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return this.orgPst.getResultSetType();
	}

	@Override
	public void clearBatch() throws SQLException {
		this.orgPst.clearBatch();
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		return this.orgPst.getMoreResults(current);
	}

	/**
	 * Generated keys also come back as the driver's own result set.
	 */
	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		return this.orgPst.getGeneratedKeys();
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return this.orgPst.getResultSetHoldability();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Asks the driver, so after an external close it reports true even though bClosed can
		// still be false.
		return this.orgPst.isClosed();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		this.orgPst.setPoolable(poolable);
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return this.orgPst.isPoolable();
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		this.orgPst.closeOnCompletion();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return this.orgPst.isCloseOnCompletion();
	}

	@Override
	public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
		// Unwrapping consults only the driver statement, so a request for this wrapper's own class
		// is answered by the driver.
		return this.orgPst.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
		return this.orgPst.isWrapperFor(iface);
	}

}
