/*
 * Wraps a driver CallableStatement on top of PreparedStatementX, and both work on one underlying
 * statement object. The constructor gives the same driver object to the superclass and to orgCst,
 * and every method declared here is a one-line delegate to orgCst. Methods not declared here come
 * from PreparedStatementX, including the index-based setters and the execute calls. The usual
 * order is to register OUT parameters, set inputs, execute through the inherited methods, and then
 * read OUT values through the getters here.
 */
package cn.com.ralvazo.utility.db.impl.pool.connx;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Calendar;

/**
 * CallableStatement wrapper. Everything a PreparedStatement does goes through PreparedStatementX
 * (parameter recording, dirty marking, lock checking, timing and close tracking); the calls
 * specific to stored procedures are passed to orgCst unchanged. Parameters set by name are not
 * recorded, because the record is keyed by index.
 */
public class CallableStatementX extends PreparedStatementX implements CallableStatement {

	/**
	 * This is the same object the superclass receives, held with the CallableStatement type so the
	 * stored-procedure methods below can call it without a cast. It is set once in the constructor
	 * and never replaced.
	 */
	private CallableStatement orgCst;

	/**
	 * The SQL text and the owning ConnectionX go only to the superclass constructor. This class
	 * keeps just the driver statement.
	 */
	public CallableStatementX(CallableStatement cst, String sql, ConnectionX aConn) {
		super(cst, sql, aConn);
		// Assigned after super(...) returns, so any call made on this object from inside the
		// superclass constructor would still see orgCst as null.
		this.orgCst = cst;
	}

	/**
	 * By JDBC rules, OUT parameters are registered before the statement is executed. The index is
	 * 1-based, and the registration goes only to the driver, with nothing kept by this wrapper.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		this.orgCst.registerOutParameter(parameterIndex, sqlType);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		this.orgCst.registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * Reports on the last OUT value read from orgCst, and every getter in this class reads from
	 * orgCst. For example, getInt(2) returning 0 and then wasNull() returning true means parameter
	 * 2 was SQL NULL, not zero.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return this.orgCst.wasNull();
	}

	/**
	 * Index-based OUT getters return what the driver holds after execution. The wrapper adds no
	 * conversion, so a type mismatch or an index out of range fails inside the driver with its own
	 * SQLException.
	 */
	@Override
	public String getString(int parameterIndex) throws SQLException {
		return this.orgCst.getString(parameterIndex);
	}

	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return this.orgCst.getBoolean(parameterIndex);
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return this.orgCst.getByte(parameterIndex);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return this.orgCst.getShort(parameterIndex);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return this.orgCst.getInt(parameterIndex);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return this.orgCst.getLong(parameterIndex);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return this.orgCst.getFloat(parameterIndex);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return this.orgCst.getDouble(parameterIndex);
	}

	/**
	 * This scale overload is deprecated in JDBC. Both arguments still reach the driver unchanged,
	 * and the overload without scale appears further down.
	 */
	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return this.orgCst.getBigDecimal(parameterIndex, scale);
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return this.orgCst.getBytes(parameterIndex);
	}

	@Override
	public java.sql.Date getDate(int parameterIndex) throws SQLException {
		return this.orgCst.getDate(parameterIndex);
	}

	@Override
	public java.sql.Time getTime(int parameterIndex) throws SQLException {
		return this.orgCst.getTime(parameterIndex);
	}

	@Override
	public java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return this.orgCst.getTimestamp(parameterIndex);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return this.orgCst.getObject(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return this.orgCst.getBigDecimal(parameterIndex);
	}

	/**
	 * The map from SQL type names to Java classes goes to the driver as given. This class neither
	 * reads nor keeps it.
	 */
	@Override
	public Object getObject(int parameterIndex, java.util.Map<String,Class<?>> map) throws SQLException {
		return this.orgCst.getObject(parameterIndex, map);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return this.orgCst.getRef(parameterIndex);
	}

	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		return this.orgCst.getBlob(parameterIndex);
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		return this.orgCst.getClob(parameterIndex);
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		return this.orgCst.getArray(parameterIndex);
	}

	/**
	 * The Calendar variants let the driver build the date or time value in the calendar's time
	 * zone rather than the JVM default. The Calendar is passed through untouched.
	 */
	@Override
	public java.sql.Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return this.orgCst.getDate(parameterIndex, cal);
	}

	@Override
	public java.sql.Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return this.orgCst.getTime(parameterIndex, cal);
	}

	@Override
	public java.sql.Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return this.orgCst.getTimestamp(parameterIndex, cal);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		this.orgCst.registerOutParameter(parameterIndex, sqlType, typeName);
	}

	/**
	 * Name-based registration reaches only the driver. If the driver does not support parameter
	 * names, its SQLException propagates from here.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		this.orgCst.registerOutParameter(parameterName, sqlType);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		this.orgCst.registerOutParameter(parameterName, sqlType, scale);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		this.orgCst.registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * As with the other getters here, the URL is returned exactly as the driver produced it, and
	 * driver errors propagate unchanged.
	 */
	@Override
	public java.net.URL getURL(int parameterIndex) throws SQLException {
		return this.orgCst.getURL(parameterIndex);
	}

	/**
	 * From here on, the name-based setters call orgCst directly rather than any superclass setter.
	 * Nothing PreparedStatementX does in its own setters runs for these calls.
	 */
	@Override
	public void setURL(String parameterName, java.net.URL val) throws SQLException {
		this.orgCst.setURL(parameterName, val);
	}

	/**
	 * A null carries no type of its own, so the SQL type code is required. It is passed through as
	 * given.
	 */
	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		this.orgCst.setNull(parameterName, sqlType);
	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		this.orgCst.setBoolean(parameterName, x);
	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		this.orgCst.setByte(parameterName, x);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		this.orgCst.setShort(parameterName, x);
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		this.orgCst.setInt(parameterName, x);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		this.orgCst.setLong(parameterName, x);
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		this.orgCst.setFloat(parameterName, x);
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		this.orgCst.setDouble(parameterName, x);
	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		this.orgCst.setBigDecimal(parameterName, x);
	}

	/**
	 * No mapping from names to indexes happens here. A value set by name and another set by index
	 * for the same parameter both reach the driver, which decides how they interact.
	 */
	@Override
	public void setString(String parameterName, String x) throws SQLException {
		this.orgCst.setString(parameterName, x);
	}

	@Override
	public void setBytes(String parameterName, byte x[]) throws SQLException {
		this.orgCst.setBytes(parameterName, x);
	}

	@Override
	public void setDate(String parameterName, java.sql.Date x) throws SQLException {
		this.orgCst.setDate(parameterName, x);
	}

	@Override
	public void setTime(String parameterName, java.sql.Time x) throws SQLException {
		this.orgCst.setTime(parameterName, x);
	}

	@Override
	public void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException {
		this.orgCst.setTimestamp(parameterName, x);
	}

	/**
	 * The int-length stream setters are the older JDBC forms. The long-length forms further down
	 * do the same thing with a wider length type.
	 */
	@Override
	public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
		this.orgCst.setAsciiStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
		this.orgCst.setBinaryStream(parameterName, x, length);
	}

	/**
	 * targetSqlType, and scale where given, tell the driver how to convert x before sending it.
	 * Any conversion or rounding is done by the driver, not by this wrapper.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		this.orgCst.setObject(parameterName, x, targetSqlType, scale);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		this.orgCst.setObject(parameterName, x, targetSqlType);
	}

	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		this.orgCst.setObject(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException {
		this.orgCst.setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setDate(String parameterName, java.sql.Date x, Calendar cal) throws SQLException {
		this.orgCst.setDate(parameterName, x, cal);
	}

	@Override
	public void setTime(String parameterName, java.sql.Time x, Calendar cal) throws SQLException {
		this.orgCst.setTime(parameterName, x, cal);
	}

	@Override
	public void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal) throws SQLException {
		this.orgCst.setTimestamp(parameterName, x, cal);
	}

	/**
	 * typeName names a user-defined or REF type for drivers that need it when sending NULL.
	 */
	@Override
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		this.orgCst.setNull(parameterName, sqlType, typeName);
	}

	/**
	 * Name-based OUT getters mirror the index-based ones above. A value is readable only after the
	 * parameter was registered and the statement executed.
	 */
	@Override
	public String getString(String parameterName) throws SQLException {
		return this.orgCst.getString(parameterName);
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return this.orgCst.getBoolean(parameterName);
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return this.orgCst.getByte(parameterName);
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return this.orgCst.getShort(parameterName);
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		return this.orgCst.getInt(parameterName);
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return this.orgCst.getLong(parameterName);
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return this.orgCst.getFloat(parameterName);
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		return this.orgCst.getDouble(parameterName);
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return this.orgCst.getBytes(parameterName);
	}

	@Override
	public java.sql.Date getDate(String parameterName) throws SQLException {
		return this.orgCst.getDate(parameterName);
	}

	@Override
	public java.sql.Time getTime(String parameterName) throws SQLException {
		return this.orgCst.getTime(parameterName);
	}

	@Override
	public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException {
		return this.orgCst.getTimestamp(parameterName);
	}

	/**
	 * Returns whatever Java object the driver maps the parameter's SQL type to. No cast or
	 * conversion is applied here.
	 */
	@Override
	public Object getObject(String parameterName) throws SQLException {
		return this.orgCst.getObject(parameterName);
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return this.orgCst.getBigDecimal(parameterName);
	}

	@Override
	public Object getObject(String parameterName, java.util.Map<String,Class<?>> map) throws SQLException {
		return this.orgCst.getObject(parameterName, map);
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return this.orgCst.getRef(parameterName);
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		return this.orgCst.getBlob(parameterName);
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		return this.orgCst.getClob(parameterName);
	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		return this.orgCst.getArray(parameterName);
	}

	@Override
	public java.sql.Date getDate(String parameterName, Calendar cal) throws SQLException {
		return this.orgCst.getDate(parameterName, cal);
	}

	@Override
	public java.sql.Time getTime(String parameterName, Calendar cal) throws SQLException {
		return this.orgCst.getTime(parameterName, cal);
	}

	@Override
	public java.sql.Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return this.orgCst.getTimestamp(parameterName, cal);
	}

	@Override
	public java.net.URL getURL(String parameterName) throws SQLException {
		return this.orgCst.getURL(parameterName);
	}

	/**
	 * The RowId, NString, NClob and SQLXML methods below are JDBC 4.0 additions. They delegate the
	 * same way, so a driver lacking them throws from orgCst.
	 */
	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		return this.orgCst.getRowId(parameterIndex);
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return this.orgCst.getRowId(parameterName);
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		this.orgCst.setRowId(parameterName, x);
	}

	@Override
	public void setNString(String parameterName, String value) throws SQLException {
		this.orgCst.setNString(parameterName, value);
	}

	/**
	 * For Reader-based setters the length counts characters. The driver reads the stream, so the
	 * caller must keep it open until the statement executes.
	 */
	@Override
	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		this.orgCst.setNCharacterStream(parameterName, value, length);
	}

	@Override
	public void setNClob(String parameterName, NClob value) throws SQLException {
		this.orgCst.setNClob(parameterName, value);
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		this.orgCst.setClob(parameterName, reader, length);
	}

	/**
	 * For InputStream-based setters the length counts bytes. If the length does not match the
	 * stream, the driver reports it, at set time or at execute time depending on the driver.
	 */
	@Override
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		this.orgCst.setBlob(parameterName, inputStream, length);
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		this.orgCst.setNClob(parameterName, reader, length);
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		return this.orgCst.getNClob(parameterIndex);
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return this.orgCst.getNClob(parameterName);
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		this.orgCst.setSQLXML(parameterName, xmlObject);
	}

	/**
	 * The returned SQLXML object belongs to the driver's statement. The wrapper keeps no reference
	 * to it.
	 */
	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return this.orgCst.getSQLXML(parameterIndex);
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return this.orgCst.getSQLXML(parameterName);
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		return this.orgCst.getNString(parameterIndex);
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return this.orgCst.getNString(parameterName);
	}

	@Override
	public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return this.orgCst.getNCharacterStream(parameterIndex);
	}

	@Override
	public java.io.Reader getNCharacterStream(String parameterName) throws SQLException {
		return this.orgCst.getNCharacterStream(parameterName);
	}

	@Override
	public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException {
		return this.orgCst.getCharacterStream(parameterIndex);
	}

	@Override
	public java.io.Reader getCharacterStream(String parameterName) throws SQLException {
		return this.orgCst.getCharacterStream(parameterName);
	}

	/**
	 * Blob and Clob objects are handed to the driver by reference, and this wrapper never reads
	 * their content.
	 */
	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		this.orgCst.setBlob(parameterName, x);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		this.orgCst.setClob(parameterName, x);
	}

	/**
	 * These are the long-length versions of the stream setters above, added in JDBC so lengths
	 * beyond the int range can be given.
	 */
	@Override
	public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
		this.orgCst.setAsciiStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
		this.orgCst.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException {
		this.orgCst.setCharacterStream(parameterName, reader, length);
	}

	/**
	 * The setters without a length leave the driver to read the stream to its end. The stream must
	 * stay open until execution.
	 */
	@Override
	public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException {
		this.orgCst.setAsciiStream(parameterName, x);
	}

	@Override
	public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException {
		this.orgCst.setBinaryStream(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException {
		this.orgCst.setCharacterStream(parameterName, reader);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		this.orgCst.setNCharacterStream(parameterName, value);
	}

	@Override
	public void setClob(String parameterName, Reader reader) throws SQLException {
		this.orgCst.setClob(parameterName, reader);
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		this.orgCst.setBlob(parameterName, inputStream);
	}

	@Override
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		this.orgCst.setNClob(parameterName, reader);
	}

	/**
	 * The Class-typed getObject forms come from JDBC 4.1. Conversion to the requested type is up
	 * to the driver, and an unsupported type fails there with SQLException.
	 */
	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return this.orgCst.getObject(parameterIndex, type);
	}

	/**
	 * Same as the overload above, but the parameter is found by name instead of by 1-based index.
	 */
	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return this.orgCst.getObject(parameterName, type);
	}

}
