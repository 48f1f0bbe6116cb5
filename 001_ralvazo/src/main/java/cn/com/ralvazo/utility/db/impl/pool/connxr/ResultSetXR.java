/*
 * Gives a result-set-shaped object whose operations run elsewhere instead of on a local cursor.
 * Each supported method looks up the matching public method of ResultSetX by reflection and hands
 * it to the sender's resultSetEcho, together with the bus info, four ids and the caller's
 * arguments, then reads the reply through getResult() or getVal. The ids and bus info are set
 * through setters and sent unchanged on every call. The sender is taken from
 * ConnxrRemoteAccessFactory once, in the constructor. Only getMetaData keeps a local result, and
 * many stream, LOB, Calendar and wrapper methods throw UnsupportedOperationException instead of
 * forwarding.
 */
package cn.com.ralvazo.utility.db.impl.pool.connxr;

import cn.com.ralvazo.utility.db.IDbPoolRemoteAccessSender;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteResultSetResultVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.ResultSetX;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.ConnxrRemoteAccessFactory;

import java.lang.reflect.Method;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 远程访问:xr
 * 
 */
public class ResultSetXR extends ResultSetX {

	private static Logger logger = Logger.getLogger(ResultSetXR.class);

	/**
	 * Starts at 0 and stays 0 unless setConnxrId is called. It is passed as the first id argument
	 * of every resultSetEcho call in this class.
	 */
	private long connxrId = 0;// 对应于哪个remote-conn-id
	/**
	 * These ids, like connxrId, start at 0. They are sent unchanged, always in the order connxr,
	 * preparedStatementxr, statementXR, resultSetXR, on every forwarded call. Nothing in this
	 * class reads or changes them except the getters and setters, so they must be set before the
	 * first forwarded call or the remote side receives zeros.
	 */
	private long preparedStatementxrId = 0;

	private long statementXRId = 0;
	private long resultSetXRId = 0;

	/**
	 * Holds the sender from ConnxrRemoteAccessFactory after construction. No forwarding method
	 * checks it for null, so a null sender fails with NullPointerException on the first forwarded
	 * call.
	 */
	private IDbPoolRemoteAccessSender sender = null;
	/**
	 * Stays null until setBusRemoteConnXRInfoVo is called. It is passed as the first argument of
	 * every resultSetEcho call, before the ids.
	 */
	private BusRemoteConnXRInfoVo busRemoteConnXRInfoVo;

	/**
	 * Caches the metadata object built by getMetaData. Once non-null it is returned on every later
	 * call without contacting the sender again, even after close().
	 */
	private ResultSetMetaDataXR rsxr = null;

	public ResultSetXR() {
		super();
		// The sender is looked up once per instance here. Replacing the factory's sender later
		// does not affect instances that already exist.
		sender = ConnxrRemoteAccessFactory.getSender();
	}

	public long getConnxrId() {
		return connxrId;
	}

	public void setConnxrId(long connxrId) {
		this.connxrId = connxrId;
	}

	public long getPreparedStatementxrId() {
		return preparedStatementxrId;
	}

	public BusRemoteConnXRInfoVo getBusRemoteConnXRInfoVo() {
		return busRemoteConnXRInfoVo;
	}

	public void setBusRemoteConnXRInfoVo(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo) {
		this.busRemoteConnXRInfoVo = busRemoteConnXRInfoVo;
	}

	public void setPreparedStatementxrId(long preparedStatementxrId) {
		this.preparedStatementxrId = preparedStatementxrId;
	}

	public long getStatementXRId() {
		return statementXRId;
	}

	public void setStatementXRId(long statementXRId) {
		this.statementXRId = statementXRId;
	}

	public long getResultSetXRId() {
		return resultSetXRId;
	}

	public void setResultSetXRId(long resultSetXRId) {
		this.resultSetXRId = resultSetXRId;
	}

	/**
	 * Resolves the Method object sent with each remote call. The name and parameter types must
	 * match a public method of ResultSetX exactly. For example, getMethod("getInt", int.class)
	 * matches the primitive overload, but passing Integer.class would not, and the resulting
	 * NoSuchMethodException surfaces as an unchecked RuntimeException.
	 */
	public Method getMethod(String name, Class... param) {
		try {
			// The lookup is always against ResultSetX.class, not getClass(), so the Method sent
			// names the base-class declaration even though this subclass overrides it.
			return ResultSetX.class.getMethod(name, param);
		} catch (NoSuchMethodException | SecurityException e) {
			// Lookup failures are wrapped unchecked, so they pass through the SQLException-only
			// signatures of the callers.
			throw new RuntimeException(e);
		}
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		try {
			// Only the first call goes to the sender; later calls return the cached object.
			if (this.rsxr == null) {
				// The cache field is assigned before the remote call. If that call or the cast
				// below throws, later calls see a non-null rsxr and return it without
				// setColumnLabelList ever having been called on it, rather than trying the remote
				// call again.
				this.rsxr = new ResultSetMetaDataXR();
				RemoteResultSetResultVo resultVo = sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
						statementXRId, resultSetXRId, getMethod("getMetaData"));
				// The reply's result is cast to ArrayList<String>. A reply of any other type
				// throws ClassCastException, which the catch below wraps.
				@SuppressWarnings("unchecked") List<String> columnLabelList = (ArrayList<String>) resultVo.getResult();
				rsxr.setColumnLabelList(columnLabelList);
			}
			return this.rsxr;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// The raw reply result is returned with no conversion, so its type is whatever the sender
		// delivers.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getObject", int.class), columnIndex).getResult();
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		// A null column value is returned as null. Any other value goes through String.valueOf.
		Object result = sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId,
				resultSetXRId, getMethod("getString", int.class), columnIndex).getResult();
		// For example, a remote Integer 42 becomes "42". Note that getString(String) uses
		// getVal(String.class) instead of this conversion.
		return result == null ? null : String.valueOf(result);
	}

	@Override
	public java.sql.Date getDate(int columnIndex) throws SQLException {
		// The Method sent is getTimestamp(int), not getDate(int). A non-null result that is not a
		// java.util.Date throws ClassCastException in the cast below.
		Object result = sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getTimestamp", int.class), columnIndex).getResult();
		// As in getTimestamp, the remote result arrives as a java.util.Date; only its millisecond
		// value is copied. A null result fails here rather than returning null.
		return new java.sql.Date(((java.util.Date) result).getTime());
	}

	@Override
	public java.sql.Date getDate(String columnLabel) throws SQLException {
		// Same as the index form: read as a timestamp remotely, then rebuilt from the
		// java.util.Date's milliseconds.
		Object result = sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getTimestamp", String.class), columnLabel).getResult();
		return new java.sql.Date(((java.util.Date) result).getTime());
	}

	@Override
	public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException {
		Object result = sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getTimestamp", String.class), columnLabel).getResult();
		// Like getDate, this path expects the result to already be a java.util.Date, and it
		// copies only its millisecond value. A null result fails here rather than returning null.
		return new java.sql.Timestamp(((java.util.Date) result).getTime());
	}

	@Override
	public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException {
		Object result = sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getTimestamp", int.class), columnIndex).getResult();
		// Same path as the label form above: the remote getTimestamp result is cast to
		// java.util.Date and rebuilt from its milliseconds.
		return new java.sql.Timestamp(((java.util.Date) result).getTime());
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		// The reply is cast to Long, then unboxed. A null result throws NullPointerException, and
		// a different numeric type such as Integer throws ClassCastException instead of being
		// widened. getLong(String) reads through getVal(long.class) instead.
		return (Long) sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getLong", int.class), columnIndex).getResult();
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		// Same cast-then-unbox path as getLong(int): a null result gives NullPointerException, and
		// any type other than Integer gives ClassCastException.
		return (Integer) sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getInt", int.class), columnIndex).getResult();
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		// Needs the reply to be exactly a Float. A Double result, for instance, throws
		// ClassCastException.
		return (Float) sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getFloat", int.class), columnIndex).getResult();
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		// Needs the reply to be exactly a Double. null or any other type fails as in getLong(int).
		return (Double) sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getDouble", int.class), columnIndex).getResult();
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getTime(java.lang.String.class , java.util.Calendar.class)");
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		// The row number is boxed and sent as the only argument. The boolean comes from the reply
		// through getVal(boolean.class).
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("absolute", int.class), row).getVal(boolean.class);
	}

	@Override
	public void afterLast() throws SQLException {
		// This is a void forward: whatever the reply holds is discarded, and only a failure raised
		// by the sender reaches the caller.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("afterLast"));
	}

	@Override
	public void beforeFirst() throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("beforeFirst"));
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("cancelRowUpdates"));
	}

	@Override
	public void clearWarnings() throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("clearWarnings"));
	}

	@Override
	public void close() throws SQLException {
		// Only the remote side is asked to close. The ids, bus info and cached metadata on this
		// object are left as they were, so later calls still go out with the same ids.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("close"));
	}

	@Override
	public void deleteRow() throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("deleteRow"));
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// The label is sent as is. The column index comes back through getVal(int.class).
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("findColumn", String.class), columnLabel).getVal(int.class);
	}

	@Override
	public boolean first() throws SQLException {
		// Every cursor move is a separate remote round trip. This object keeps no position of its
		// own, so isFirst, getRow and similar calls must also be asked remotely.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("first"))
				.getVal(boolean.class);
	}

	@Override
	public java.sql.Array getArray(int columnIndex) throws SQLException {
		// The unsupported methods throw UnsupportedOperationException, which is unchecked. A
		// caller that catches only SQLException will not catch it.
		throw new UnsupportedOperationException("getArray(int.class)");
	}

	@Override
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getAsciiStream(int.class)");
	}

	@Override
	public oracle.sql.BLOB getBLOB(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("getBLOB(java.lang.String.class)");
	}

	@Override
	public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		// The label is the only argument, and the BigDecimal is taken from the reply through
		// getVal.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getBigDecimal", String.class), columnLabel).getVal(java.math.BigDecimal.class);
	}

	@Override
	public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		// The arguments are sent in signature order, label then scale, matching the String, int
		// parameter list resolved by getMethod.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getBigDecimal", String.class, int.class), columnLabel, scale).getVal(java.math.BigDecimal.class);
	}

	@Override
	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getBinaryStream(int.class)");
	}

	@Override
	public java.sql.Blob getBlob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("getBlob(java.lang.String.class)");
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		// Unlike getInt(int), which casts getResult(), the boolean read goes through
		// getVal(boolean.class).
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getBoolean", int.class), columnIndex).getVal(boolean.class);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getByte(int.class)");
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getBytes(int.class)");
	}

	@Override
	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getCharacterStream(int.class)");
	}

	@Override
	public java.sql.Clob getClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("getClob(java.lang.String.class)");
	}

	@Override
	public int getConcurrency() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getConcurrency")).getVal(int.class);
	}

	@Override
	public EnumConnectionType getConnType() {
		// Declares no SQLException, so this override can only fail unchecked.
		throw new UnsupportedOperationException("getConnType()");
	}

	@Override
	public String getCursorName() throws SQLException {
		// The cursor name is read remotely through getVal(String.class).
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getCursorName")).getVal(String.class);
	}

	@Override
	public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("getDate(int.class , java.util.Calendar.class)");
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		// The label overloads of the numeric getters use getVal with the primitive class rather
		// than a wrapper cast. They may therefore treat null or mismatched reply types differently
		// from the index overloads such as getDouble(int).
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getDouble", String.class), columnLabel).getVal(double.class);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getFetchDirection")).getVal(int.class);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getFetchSize")).getVal(int.class);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getFloat", String.class), columnLabel).getVal(float.class);
	}

	@Override
	public int getHoldability() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getHoldability")).getVal(int.class);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		// Reads through getVal(int.class), not the (Integer) cast used by getInt(int).
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getInt", String.class), columnLabel).getVal(int.class);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getLong", String.class), columnLabel).getVal(long.class);
	}

	@Override
	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getNCharacterStream(int.class)");
	}

	@Override
	public java.sql.NClob getNClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getNClob(int.class)");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		// Reads through getVal(String.class), unlike getString(int), which applies String.valueOf
		// to the raw result.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getNString", int.class), columnIndex).getVal(String.class);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		// Only the index form of getObject is forwarded; the label form and the typed form below
		// are unsupported.
		throw new UnsupportedOperationException("getObject(java.lang.String.class)");
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getObject(String columnLabel, Class type) throws SQLException {
		throw new UnsupportedOperationException("getObject(java.lang.String.class , java.lang.Class.class)");
	}

	@Override
	public oracle.jdbc.OracleResultSet getOraResultSet() {
		throw new UnsupportedOperationException("getOraResultSet()");
	}

	@Override
	public java.sql.Ref getRef(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("getRef(java.lang.String.class)");
	}

	@Override
	public int getRow() throws SQLException {
		// The row number is not tracked locally; it is always read from the remote cursor.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("getRow"))
				.getVal(int.class);
	}

	@Override
	public java.sql.RowId getRowId(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("getRowId(java.lang.String.class)");
	}

	@Override
	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getSQLXML(int.class)");
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("getShort(java.lang.String.class)");
	}

	@Override
	public java.sql.Statement getStatement() throws SQLException {
		throw new UnsupportedOperationException("getStatement()");
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// The label form goes through getVal(String.class) rather than the null check and
		// String.valueOf used by the index form.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("getString", String.class), columnLabel).getVal(String.class);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("getTime(java.lang.String.class)");
	}

	@Override
	public Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("getTime(java.lang.String.class , java.util.Calendar.class)");
	}

	@Override
	public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw new UnsupportedOperationException(
				"getTimestamp(java.lang.String.class , java.util.Calendar.class)");
	}

	@Override
	public int getType() throws SQLException {
		// Forwarded like getConcurrency and getHoldability, each returning its int through
		// getVal(int.class).
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("getType"))
				.getVal(int.class);
	}

	@Override
	public java.net.URL getURL(int columnIndex) {
		throw new UnsupportedOperationException("getURL(int.class)");
	}

	@Override
	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("getUnicodeStream(int.class)");
	}

	@Override
	public java.sql.SQLWarning getWarnings() throws SQLException {
		// Warnings cannot be read here, although clearWarnings above is forwarded to the remote
		// side.
		throw new UnsupportedOperationException("getWarnings()");
	}

	@Override
	public void insertRow() throws SQLException {
		// Inserting takes several separate remote calls in order: moveToInsertRow, then the
		// forwarded update methods, then this one. Each call carries the same ids so that it
		// reaches the same remote cursor.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("insertRow"));
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("isAfterLast")).getVal(boolean.class);
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("isBeforeFirst")).getVal(boolean.class);
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Closed state is asked remotely each time; calling close() here does not set any local
		// flag.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("isClosed")).getVal(boolean.class);
	}

	@Override
	public boolean isFirst() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("isFirst"))
				.getVal(boolean.class);
	}

	@Override
	public boolean isLast() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("isLast"))
				.getVal(boolean.class);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean isWrapperFor(Class iface) throws SQLException {
		throw new UnsupportedOperationException("isWrapperFor(java.lang.Class.class)");
	}

	@Override
	public boolean last() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("last"))
				.getVal(boolean.class);
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("moveToCurrentRow"));
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("moveToInsertRow"));
	}

	@Override
	public boolean next() throws SQLException {
		// Each call to next makes one remote call, so iterating n rows costs n + 1 round trips,
		// counting the final false.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("next"))
				.getVal(boolean.class);
	}

	@Override
	public boolean previous() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("previous"))
				.getVal(boolean.class);
	}

	@Override
	public void refreshRow() throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("refreshRow"));
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		// The signed offset is boxed and sent unchanged; negative values are passed through as
		// well.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("relative", int.class), rows).getVal(boolean.class);
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("rowDeleted"))
				.getVal(boolean.class);
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("rowInserted"))
				.getVal(boolean.class);
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("rowUpdated"))
				.getVal(boolean.class);
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		// Fetch direction and fetch size are only forwarded; nothing is stored locally, and
		// getFetchDirection and getFetchSize ask the remote side again.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("setFetchDirection", int.class), direction);
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("setFetchSize", int.class), rows);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object unwrap(Class iface) throws SQLException {
		throw new UnsupportedOperationException("unwrap(java.lang.Class.class)");
	}

	@Override
	public void updateArray(String columnLabel, java.sql.Array value) {
		throw new UnsupportedOperationException("updateArray(java.lang.String.class , java.sql.Array.class)");
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw new UnsupportedOperationException(
				"updateAsciiStream(java.lang.String.class , java.io.InputStream.class)");
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw new UnsupportedOperationException(
				"updateAsciiStream(int.class , java.io.InputStream.class , long.class)");
	}

	@Override
	public void updateBigDecimal(String columnLabel, java.math.BigDecimal value) throws SQLException {
		// Both arguments go in signature order, and the Method resolved has parameter types String
		// and BigDecimal, so a null value is still sent as a null argument.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateBigDecimal", String.class, java.math.BigDecimal.class), columnLabel, value);
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		throw new UnsupportedOperationException("updateBinaryStream(int.class , java.io.InputStream.class)");
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream inputStream, int length) throws SQLException {
		throw new UnsupportedOperationException(
				"updateBinaryStream(java.lang.String.class , java.io.InputStream.class , int.class)");
	}

	@Override
	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw new UnsupportedOperationException("updateBlob(java.lang.String.class , java.io.InputStream.class)");
	}

	@Override
	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		throw new UnsupportedOperationException(
				"updateBlob(java.lang.String.class , java.io.InputStream.class , long.class)");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean value) throws SQLException {
		// The boolean is autoboxed into the varargs array; the Method still names the primitive
		// boolean parameter.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateBoolean", int.class, boolean.class), columnIndex, value);
	}

	@Override
	public void updateByte(int columnIndex, byte value) throws SQLException {
		throw new UnsupportedOperationException("updateByte(int.class , byte.class)");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] value) throws SQLException {
		throw new UnsupportedOperationException("updateBytes(java.lang.String.class , [B.class)");
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException {
		throw new UnsupportedOperationException("updateCharacterStream(int.class , java.io.Reader.class)");
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader reader, int length) throws SQLException {
		throw new UnsupportedOperationException(
				"updateCharacterStream(int.class , java.io.Reader.class , int.class)");
	}

	@Override
	public void updateClob(int columnIndex, java.sql.Clob value) {
		throw new UnsupportedOperationException("updateClob(int.class , java.sql.Clob.class)");
	}

	@Override
	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException(
				"updateClob(java.lang.String.class , java.io.Reader.class , long.class)");
	}

	@Override
	public void updateDate(String columnLabel, java.sql.Date value) throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateDate", String.class, java.sql.Date.class), columnLabel, value);
	}

	@Override
	public void updateDouble(String columnLabel, double value) throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateDouble", String.class, double.class), columnLabel, value);
	}

	@Override
	public void updateFloat(String columnLabel, float value) throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateFloat", String.class, float.class), columnLabel, value);
	}

	@Override
	public void updateInt(String columnLabel, int value) throws SQLException {
		// For example, updateInt("AGE", 5) sends the Method updateInt(String, int) with arguments
		// "AGE" and Integer 5, and discards the reply.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateInt", String.class, int.class), columnLabel, value);
	}

	@Override
	public void updateLong(String columnLabel, long value) throws SQLException {
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateLong", String.class, long.class), columnLabel, value);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException {
		throw new UnsupportedOperationException("updateNCharacterStream(int.class , java.io.Reader.class)");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException(
				"updateNCharacterStream(java.lang.String.class , java.io.Reader.class , long.class)");
	}

	@Override
	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw new UnsupportedOperationException("updateNClob(int.class , java.io.Reader.class)");
	}

	@Override
	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("updateNClob(int.class , java.io.Reader.class , long.class)");
	}

	@Override
	public void updateNString(int columnIndex, String value) throws SQLException {
		// The value is sent as given, so a null String is forwarded as a null argument.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateNString", int.class, String.class), columnIndex, value);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		// The only argument is the label; the Method resolved is updateNull(String).
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateNull", String.class), columnLabel);
	}

	@Override
	public void updateObject(int columnIndex, Object value) throws SQLException {
		throw new UnsupportedOperationException("updateObject(int.class , java.lang.Object.class)");
	}

	@Override
	public void updateObject(int columnIndex, Object value, int scale) throws SQLException {
		throw new UnsupportedOperationException(
				"updateObject(int.class , java.lang.Object.class , int.class)");
	}

	@Override
	public void updateRef(String columnLabel, java.sql.Ref value) {
		throw new UnsupportedOperationException("updateRef(java.lang.String.class , java.sql.Ref.class)");
	}

	@Override
	public void updateRow() throws SQLException {
		// This commits the pending forwarded updates on the remote cursor. Like the other void
		// forwards, it discards the reply.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("updateRow"));
	}

	@Override
	public void updateRowId(int columnIndex, java.sql.RowId value) throws SQLException {
		throw new UnsupportedOperationException("updateRowId(int.class , java.sql.RowId.class)");
	}

	@Override
	public void updateSQLXML(String columnLabel, java.sql.SQLXML value) throws SQLException {
		throw new UnsupportedOperationException("updateSQLXML(java.lang.String.class , java.sql.SQLXML.class)");
	}

	@Override
	public void updateShort(int columnIndex, short value) throws SQLException {
		throw new UnsupportedOperationException("updateShort(int.class , short.class)");
	}

	@Override
	public void updateString(int columnIndex, String value) throws SQLException {
		// The arguments are sent in index, value order, matching the int, String parameter list.
		sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId,
				getMethod("updateString", int.class, String.class), columnIndex, value);
	}

	@Override
	public void updateTime(int columnIndex, Time value) throws SQLException {
		throw new UnsupportedOperationException("updateTime(int.class , java.sql.Time.class)");
	}

	@Override
	public void updateTimestamp(int columnIndex, java.sql.Timestamp value) throws SQLException {
		throw new UnsupportedOperationException("updateTimestamp(int.class , java.sql.Timestamp.class)");
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Every getter here reads remotely, so this remote check reflects the last value read
		// through this object, provided no other caller moved that remote cursor in between.
		return sender.resultSetEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId, statementXRId, resultSetXRId, getMethod("wasNull"))
				.getVal(boolean.class);
	}

}
