/*
 * Keeps one driver result set and the owning ConnectionX's open/closed record for it in step: the
 * constructor marks the entry open, and close() marks it closed once the driver close returns.
 * Between those two calls, reads, cursor moves, row updates and wrapper queries all run on orgRs,
 * so row position, wasNull state and warnings live in the driver object, not here. Outside the
 * ResultSet contract it carries three ids for remote access, which only their setters change, and
 * gives Oracle-only access by casting orgRs. An instance from the no-arg constructor has null
 * orgRs and conn.
 */
package cn.com.ralvazo.utility.db.impl.pool.connx;

import cn.com.ralvazo.utility.db.impl.EnumConnectionType;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.util.Calendar;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

/**
 * ResultSet wrapper that reports its open or closed state to the owning ConnectionX under the key
 * orgRs.hashCode(), the same way StatementX does for statements. Every JDBC call is passed to
 * orgRs unchanged.
 */
public class ResultSetX implements ResultSet {

	/**
	 * 远程访问时，所在ConnectionX的编号
	 */
	private long connXRId;

	/**
	 * 远程访问时，产生此结果集的PreparedStatementX的编号，-1表示不是由PreparedStatementX产生
	 */
	private long preparedStatmentXRId = -1;

	/**
	 * 远程访问时，产生此结果集的StatementX的编号，-1表示不是由StatementX产生
	 */
	private long statmentXRId = -1;

	/**
	 * Driver result set that does the real work. Its hashCode() is also this object's key in conn.
	 * It is assigned only in the constructor, so the open and closed writes use the same object.
	 */
	private ResultSet orgRs;

	/**
	 * Owning connection that the constructor and close() update; getConnType also reads through
	 * it, so it must be non-null for those calls.
	 */
	private ConnectionX conn;

	/**
	 * Set only by close() and read only by finalize(), which skips its own driver close once this
	 * is true; isClosed() does not look at it.
	 */
	private boolean bClosed = false;

	// The no-arg constructor leaves orgRs null, so every delegating method throws
	// NullPointerException until a wrapped result set exists. It serves the remote subclass.
	public ResultSetX() {
	}

	/**
	 * Both arguments must be non-null, because rs.hashCode() and aConn.setRsCloseed both run here;
	 * a null in either throws NullPointerException before an instance is returned. The remote ids
	 * keep their defaults: connXRId 0 and both statement ids -1.
	 */
	public ResultSetX(ConnectionX aConn, ResultSet rs) {
		this.orgRs = rs;
		this.conn = aConn;
		// Registered as open under the driver result set's hash code; close() sets the same key
		// to closed.
		this.conn.setRsCloseed(this.orgRs.hashCode(), false);
	}

	public long getConnXRId() {
		return connXRId;
	}

	/**
	 * Nothing checks the value; connXRId stays 0 until this is called.
	 */
	public void setConnXRId(long connXRId) {
		this.connXRId = connXRId;
	}

	public long getPreparedStatmentXRId() {
		return preparedStatmentXRId;
	}

	/**
	 * Setting this id leaves statmentXRId as it was, so both ids can hold values other than -1 at
	 * once.
	 */
	public void setPreparedStatmentXRId(long preparedStatmentXRId) {
		this.preparedStatmentXRId = preparedStatmentXRId;
	}

	public long getStatmentXRId() {
		return statmentXRId;
	}

	public void setStatmentXRId(long statmentXRId) {
		this.statmentXRId = statmentXRId;
	}

	/**
	 * 取得结果集所在连接的数据库类型
	 */
	public EnumConnectionType getConnType() {
		// With the no-arg constructor conn is null, so this throws NullPointerException.
		return this.conn.getConnType();
	}

	/**
	 * 取得原始的Oracle结果集，只能用于Oracle连接，其他驱动的结果集会抛出ClassCastException
	 */
	public OracleResultSet getOraResultSet() {
		return (OracleResultSet) this.orgRs;
	}

	/**
	 * 按列标签读取Oracle的BLOB字段
	 */
	public BLOB getBLOB(String columnLabel) throws SQLException {
		// On an Oracle result set this returns the vendor oracle.sql.BLOB for the column that
		// getBlob(String) returns as java.sql.Blob. It reads through the same orgRs, so wasNull()
		// afterwards reports this read.
		return getOraResultSet().getBLOB(columnLabel);
	}

	@Override
	public void close() throws SQLException {
		// As in StatementX: the flag is set before the driver close, and the connection entry is
		// updated only if that close succeeds.
		bClosed = true;
		// bClosed is already true when this runs, so if the driver close throws, finalize() later
		// has nothing to do for this object.
		this.orgRs.close();
		// The key is computed again from orgRs rather than stored, so it matches the constructor's
		// key only if orgRs.hashCode() gives the same value after closing. A second close()
		// repeats both calls and writes true again.
		this.conn.setRsCloseed(this.orgRs.hashCode(), true);
	}

	@Override
	protected void finalize() throws Throwable {
		// Only closes the driver result set, without reporting to the connection.
		if (!bClosed && this.orgRs != null) {
			// The null check lets an object from the no-arg constructor be finalized without a
			// NullPointerException.
			this.orgRs.close();
		}
		super.finalize();
	}

	@Override
	public boolean next() throws SQLException {
		// The first call moves from before the first row to row 1; false means no row is current,
		// and column getters after that are rejected by the driver.
		return this.orgRs.next();
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Refers to the last column read on orgRs. Every getter here, getBLOB included, reads
		// orgRs, so the pairing holds: getInt(2) on a SQL NULL returns 0, and wasNull() then
		// returns true.
		return this.orgRs.wasNull();
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		// Column indexes count from 1 as JDBC requires, and nothing is translated here.
		// getString(1) and getString with the first column's label reach the same driver value.
		return this.orgRs.getString(columnIndex);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return this.orgRs.getBoolean(columnIndex);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return this.orgRs.getByte(columnIndex);
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return this.orgRs.getShort(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return this.orgRs.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return this.orgRs.getLong(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return this.orgRs.getFloat(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return this.orgRs.getDouble(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// The scale overload is deprecated in JDBC; scale is passed unchanged, and the driver
		// applies it.
		return this.orgRs.getBigDecimal(columnIndex, scale);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return this.orgRs.getBytes(columnIndex);
	}

	@Override
	public java.sql.Date getDate(int columnIndex) throws SQLException {
		return this.orgRs.getDate(columnIndex);
	}

	@Override
	public java.sql.Time getTime(int columnIndex) throws SQLException {
		return this.orgRs.getTime(columnIndex);
	}

	@Override
	public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException {
		return this.orgRs.getTimestamp(columnIndex);
	}

	@Override
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
		return this.orgRs.getAsciiStream(columnIndex);
	}

	@Override
	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Deprecated in JDBC; callers get whatever the driver does with this call.
		return this.orgRs.getUnicodeStream(columnIndex);
	}

	@Override
	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
		return this.orgRs.getBinaryStream(columnIndex);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// Label lookups are resolved entirely by the driver; under JDBC, when two columns share a
		// label the first one matches.
		return this.orgRs.getString(columnLabel);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return this.orgRs.getBoolean(columnLabel);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return this.orgRs.getByte(columnLabel);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return this.orgRs.getShort(columnLabel);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return this.orgRs.getInt(columnLabel);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return this.orgRs.getLong(columnLabel);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return this.orgRs.getFloat(columnLabel);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return this.orgRs.getDouble(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return this.orgRs.getBigDecimal(columnLabel, scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return this.orgRs.getBytes(columnLabel);
	}

	@Override
	public java.sql.Date getDate(String columnLabel) throws SQLException {
		return this.orgRs.getDate(columnLabel);
	}

	@Override
	public java.sql.Time getTime(String columnLabel) throws SQLException {
		return this.orgRs.getTime(columnLabel);
	}

	@Override
	public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException {
		return this.orgRs.getTimestamp(columnLabel);
	}

	@Override
	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException {
		return this.orgRs.getAsciiStream(columnLabel);
	}

	@Override
	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return this.orgRs.getUnicodeStream(columnLabel);
	}

	@Override
	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException {
		return this.orgRs.getBinaryStream(columnLabel);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// The warning chain belongs to orgRs. clearWarnings() below empties that same chain, so
		// later calls here see only newer warnings.
		return this.orgRs.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		this.orgRs.clearWarnings();
	}

	@Override
	public String getCursorName() throws SQLException {
		return this.orgRs.getCursorName();
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// This is the driver's own metadata, not ResultSetMetaDataXR, so every ResultSetMetaData
		// method is available on this path.
		return this.orgRs.getMetaData();
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return this.orgRs.getObject(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return this.orgRs.getObject(columnLabel);
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// Returns a 1-based index, so the first column gives 1; the driver raises SQLException for
		// a label it does not know.
		return this.orgRs.findColumn(columnLabel);
	}

	@Override
	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		return this.orgRs.getCharacterStream(columnIndex);
	}

	@Override
	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
		return this.orgRs.getCharacterStream(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return this.orgRs.getBigDecimal(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return this.orgRs.getBigDecimal(columnLabel);
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		// The position checks and moves below all act on the driver cursor, so they agree with
		// next() and with each other without any state here.
		return this.orgRs.isBeforeFirst();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return this.orgRs.isAfterLast();
	}

	@Override
	public boolean isFirst() throws SQLException {
		return this.orgRs.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return this.orgRs.isLast();
	}

	@Override
	public void beforeFirst() throws SQLException {
		this.orgRs.beforeFirst();
	}

	@Override
	public void afterLast() throws SQLException {
		this.orgRs.afterLast();
	}

	@Override
	public boolean first() throws SQLException {
		// first(), last() and the other backward or absolute moves need a scrollable result set;
		// on TYPE_FORWARD_ONLY the driver throws SQLException.
		return this.orgRs.first();
	}

	@Override
	public boolean last() throws SQLException {
		return this.orgRs.last();
	}

	@Override
	public int getRow() throws SQLException {
		// Under JDBC this is 1 for the first row and 0 when no row is current, such as before the
		// first or after the last.
		return this.orgRs.getRow();
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		// Under JDBC, absolute(1) is the first row, absolute(-1) the last row, and absolute(0)
		// moves before the first row.
		return this.orgRs.absolute(row);
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		// Moves from the current row, so relative(2) from row 3 lands on row 5; relative(0) stays
		// put.
		return this.orgRs.relative(rows);
	}

	@Override
	public boolean previous() throws SQLException {
		return this.orgRs.previous();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		this.orgRs.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return this.orgRs.getFetchDirection();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		// Only a hint to the driver about how many rows to fetch at a time; 0 leaves the choice to
		// the driver.
		this.orgRs.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return this.orgRs.getFetchSize();
	}

	@Override
	public int getType() throws SQLException {
		// Type and concurrency are fixed when the driver statement is created, and they decide
		// whether the scroll and update calls here work.
		return this.orgRs.getType();
	}

	@Override
	public int getConcurrency() throws SQLException {
		return this.orgRs.getConcurrency();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		// Whether these report anything depends on the driver detecting its own changes; nothing
		// here tracks row edits.
		return this.orgRs.rowUpdated();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return this.orgRs.rowInserted();
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return this.orgRs.rowDeleted();
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		// Update calls change only the driver's buffer for the current or insert row, and work
		// only on a CONCUR_UPDATABLE result set. Nothing reaches the database until updateRow() or
		// insertRow() below.
		this.orgRs.updateNull(columnIndex);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		this.orgRs.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		this.orgRs.updateByte(columnIndex, x);
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		this.orgRs.updateShort(columnIndex, x);
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		this.orgRs.updateInt(columnIndex, x);
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		this.orgRs.updateLong(columnIndex, x);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		this.orgRs.updateFloat(columnIndex, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		this.orgRs.updateDouble(columnIndex, x);
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		this.orgRs.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		this.orgRs.updateString(columnIndex, x);
	}

	@Override
	public void updateBytes(int columnIndex, byte x[]) throws SQLException {
		this.orgRs.updateBytes(columnIndex, x);
	}

	@Override
	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
		this.orgRs.updateDate(columnIndex, x);
	}

	@Override
	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException {
		this.orgRs.updateTime(columnIndex, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
		this.orgRs.updateTimestamp(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		// The int-length stream overloads here and the long-length ones further down pass the
		// length unchanged, so the caller sets how many bytes or characters are read.
		this.orgRs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		this.orgRs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
		this.orgRs.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		// Under JDBC, scaleOrLength is the digits after the decimal point for DECIMAL or NUMERIC
		// values, and the length for streams and readers.
		this.orgRs.updateObject(columnIndex, x, scaleOrLength);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		this.orgRs.updateObject(columnIndex, x);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		this.orgRs.updateNull(columnLabel);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		this.orgRs.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		this.orgRs.updateByte(columnLabel, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		this.orgRs.updateShort(columnLabel, x);
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		this.orgRs.updateInt(columnLabel, x);
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		this.orgRs.updateLong(columnLabel, x);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		this.orgRs.updateFloat(columnLabel, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		this.orgRs.updateDouble(columnLabel, x);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		this.orgRs.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		this.orgRs.updateString(columnLabel, x);
	}

	@Override
	public void updateBytes(String columnLabel, byte x[]) throws SQLException {
		this.orgRs.updateBytes(columnLabel, x);
	}

	@Override
	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException {
		this.orgRs.updateDate(columnLabel, x);
	}

	@Override
	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException {
		this.orgRs.updateTime(columnLabel, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException {
		this.orgRs.updateTimestamp(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		this.orgRs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		this.orgRs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
		this.orgRs.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		this.orgRs.updateObject(columnLabel, x, scaleOrLength);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		this.orgRs.updateObject(columnLabel, x);
	}

	@Override
	public void insertRow() throws SQLException {
		// Requires moveToInsertRow() first. The usual order is moveToInsertRow, the update calls
		// for each column, insertRow, then moveToCurrentRow to return to the row held before.
		this.orgRs.insertRow();
	}

	@Override
	public void updateRow() throws SQLException {
		// Writes the current row's pending updates. Under JDBC, moving the cursor first drops
		// them, so this must come before next() or any other move.
		this.orgRs.updateRow();
	}

	@Override
	public void deleteRow() throws SQLException {
		this.orgRs.deleteRow();
	}

	@Override
	public void refreshRow() throws SQLException {
		this.orgRs.refreshRow();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		// Discards pending updates on the current row; after updateRow() there is nothing left to
		// cancel.
		this.orgRs.cancelRowUpdates();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		// The driver remembers the current row while the cursor sits on the insert row, and
		// moveToCurrentRow() below returns to it.
		this.orgRs.moveToInsertRow();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		this.orgRs.moveToCurrentRow();
	}

	@Override
	public Statement getStatement() throws SQLException {
		// The object comes straight from the driver result set; nothing here wraps it.
		return this.orgRs.getStatement();
	}

	@Override
	public Object getObject(int columnIndex, java.util.Map<String,Class<?>> map) throws SQLException {
		// The map gives Java classes for SQL user-defined types; the driver uses it for this one
		// call.
		return this.orgRs.getObject(columnIndex, map);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return this.orgRs.getRef(columnIndex);
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		return this.orgRs.getBlob(columnIndex);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return this.orgRs.getClob(columnIndex);
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return this.orgRs.getArray(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel, java.util.Map<String,Class<?>> map) throws SQLException {
		return this.orgRs.getObject(columnLabel, map);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return this.orgRs.getRef(columnLabel);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return this.orgRs.getBlob(columnLabel);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return this.orgRs.getClob(columnLabel);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return this.orgRs.getArray(columnLabel);
	}

	@Override
	public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return this.orgRs.getDate(columnIndex, cal);
	}

	@Override
	public java.sql.Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return this.orgRs.getDate(columnLabel, cal);
	}

	@Override
	public java.sql.Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return this.orgRs.getTime(columnIndex, cal);
	}

	@Override
	public java.sql.Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return this.orgRs.getTime(columnLabel, cal);
	}

	@Override
	public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return this.orgRs.getTimestamp(columnIndex, cal);
	}

	@Override
	public java.sql.Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return this.orgRs.getTimestamp(columnLabel, cal);
	}

	@Override
	public java.net.URL getURL(int columnIndex) throws SQLException {
		return this.orgRs.getURL(columnIndex);
	}

	@Override
	public java.net.URL getURL(String columnLabel) throws SQLException {
		return this.orgRs.getURL(columnLabel);
	}

	@Override
	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException {
		this.orgRs.updateRef(columnIndex, x);
	}

	@Override
	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException {
		this.orgRs.updateRef(columnLabel, x);
	}

	@Override
	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
		this.orgRs.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
		this.orgRs.updateBlob(columnLabel, x);
	}

	@Override
	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
		this.orgRs.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
		this.orgRs.updateClob(columnLabel, x);
	}

	@Override
	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
		this.orgRs.updateArray(columnIndex, x);
	}

	@Override
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
		this.orgRs.updateArray(columnLabel, x);
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return this.orgRs.getRowId(columnIndex);
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return this.orgRs.getRowId(columnLabel);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		this.orgRs.updateRowId(columnIndex, x);
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		this.orgRs.updateRowId(columnLabel, x);
	}

	@Override
	public int getHoldability() throws SQLException {
		// Under JDBC, holdability decides whether the driver result set stays open across a
		// commit.
		return this.orgRs.getHoldability();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Asks the driver, not bClosed. A result set the driver closed some other way, such as by
		// closing its statement, reads as closed here even though close() never ran.
		return this.orgRs.isClosed();
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		this.orgRs.updateNString(columnIndex, nString);
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		this.orgRs.updateNString(columnLabel, nString);
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		this.orgRs.updateNClob(columnIndex, nClob);
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		this.orgRs.updateNClob(columnLabel, nClob);
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return this.orgRs.getNClob(columnIndex);
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return this.orgRs.getNClob(columnLabel);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return this.orgRs.getSQLXML(columnIndex);
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return this.orgRs.getSQLXML(columnLabel);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		this.orgRs.updateSQLXML(columnIndex, xmlObject);
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		this.orgRs.updateSQLXML(columnLabel, xmlObject);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return this.orgRs.getNString(columnIndex);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return this.orgRs.getNString(columnLabel);
	}

	@Override
	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		return this.orgRs.getNCharacterStream(columnIndex);
	}

	@Override
	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		return this.orgRs.getNCharacterStream(columnLabel);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		// The long-length overloads from here down accept lengths beyond the int range, still
		// passed as given.
		this.orgRs.updateNCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		this.orgRs.updateNCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		this.orgRs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		this.orgRs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		this.orgRs.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		this.orgRs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		this.orgRs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		this.orgRs.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		// length is the number of bytes the driver reads from inputStream into the BLOB.
		this.orgRs.updateBlob(columnIndex, inputStream, length);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		this.orgRs.updateBlob(columnLabel, inputStream, length);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		this.orgRs.updateClob(columnIndex, reader, length);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		this.orgRs.updateClob(columnLabel, reader, length);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		this.orgRs.updateNClob(columnIndex, reader, length);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		this.orgRs.updateNClob(columnLabel, reader, length);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		// The overloads without a length from here down let the driver read each stream or reader
		// to its end.
		this.orgRs.updateNCharacterStream(columnIndex, x);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		this.orgRs.updateNCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
		this.orgRs.updateAsciiStream(columnIndex, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
		this.orgRs.updateBinaryStream(columnIndex, x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		this.orgRs.updateCharacterStream(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
		this.orgRs.updateAsciiStream(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
		this.orgRs.updateBinaryStream(columnLabel, x);
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		this.orgRs.updateCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		this.orgRs.updateBlob(columnIndex, inputStream);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		this.orgRs.updateBlob(columnLabel, inputStream);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		this.orgRs.updateClob(columnIndex, reader);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		this.orgRs.updateClob(columnLabel, reader);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		this.orgRs.updateNClob(columnIndex, reader);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		this.orgRs.updateNClob(columnLabel, reader);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// The driver converts the column to type; under JDBC a conversion it does not support
		// raises SQLException.
		return this.orgRs.getObject(columnIndex, type);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return this.orgRs.getObject(columnLabel, type);
	}

	@Override
	public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
		// Both this and isWrapperFor ask orgRs, so the answers describe the driver result set and
		// its own wrapping, not this ResultSetX layer.
		return this.orgRs.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
		return this.orgRs.isWrapperFor(iface);
	}

}
