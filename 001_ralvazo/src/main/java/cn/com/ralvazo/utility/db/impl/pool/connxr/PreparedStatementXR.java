/*
 * Acts as a client-side proxy for a prepared statement held elsewhere: each supported JDBC call
 * becomes a request through the sender taken from ConnxrRemoteAccessFactory. Each request carries
 * the route info object, the connection id, the statement id, the matching reflected
 * PreparedStatementX method and the call's own arguments. The reply object is unwrapped with
 * getResult() for a ResultSet, or getVal(Class) for a typed value such as int or boolean. Every
 * forwarding method reads the same three fields, so the setters must run before the first
 * forwarded call. Calls that are not forwarded throw UnsupportedOperationException naming their
 * signature, without touching the sender.
 */
package cn.com.ralvazo.utility.db.impl.pool.connxr;

import cn.com.ralvazo.utility.db.IDbPoolRemoteAccessSender;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.PreparedStatementX;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.ConnxrRemoteAccessFactory;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Extends PreparedStatementX so it can be used wherever that type is expected, and uses
 * PreparedStatementX's own public method signatures to name each remote call.
 */
public class PreparedStatementXR extends PreparedStatementX {

    private static Logger logger = Logger.getLogger(PreparedStatementXR.class);

    /**
     * Shared by every forwarding method below; it is assigned once, in the constructor, and never
     * replaced.
     */
    private IDbPoolRemoteAccessSender sender = null;
    /**
     * Identifies the remote connection; it stays 0 until setConnxrId is called and is sent
     * unchanged with every forwarded call.
     */
    private long connxrId = 0;
    /**
     * Identifies the statement on the remote side; like connxrId it stays 0 until set and is read
     * afresh on every call rather than captured.
     */
    private long preparedStatementxrId = 0;
    /**
     * Passed first in every forwarded call; it is null until setBusRemoteConnXRInfoVo is called.
     */
    private BusRemoteConnXRInfoVo busRemoteConnXRInfoVo;

    public PreparedStatementXR() {
        // Whatever sender the factory returns at construction serves this statement for its whole
        // life.
        sender = ConnxrRemoteAccessFactory.getSender();
    }

    /**
     * 获取指定方法主要用来提交远程调用参数
     * @param name 方法名称
     * @param param 入参顺序  (此处入参只有类型，取对象需要到sender中去获取)
     */
    public Method getMethod(String name, Class... param) {
        // Class.getMethod matches only public methods, inherited ones included, and compares
        // parameter classes exactly. Each name and class list used below must therefore match a
        // public PreparedStatementX signature; for example setNull with (int, int) and with (int,
        // int, String) resolve to two different Methods only because the lists differ. The lookup
        // runs again on every forwarded call.
        try {
            return PreparedStatementX.class.getMethod(name, param);
        } catch (NoSuchMethodException | SecurityException e) {
            // A signature that does not resolve leaves as an unchecked RuntimeException, so JDBC
            // callers that catch only SQLException will not catch it.
            throw new RuntimeException(e);
        }
    }

    public BusRemoteConnXRInfoVo getBusRemoteConnXRInfoVo() {
        return busRemoteConnXRInfoVo;
    }

    public void setBusRemoteConnXRInfoVo(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo) {
        this.busRemoteConnXRInfoVo = busRemoteConnXRInfoVo;
    }

    /**
     * @return the connxrId
     */
    public long getConnxrId() {
        return connxrId;
    }

    /**
     * @param connxrId
     *            the connxrId to set
     */
    public void setConnxrId(long connxrId) {
        // The value is read on each forwarded call, so changing it redirects later calls from this
        // same object.
        this.connxrId = connxrId;
    }

    /**
     * @return the preparedStatementxrId
     */
    public long getPreparedStatementxrId() {
        return preparedStatementxrId;
    }

    /**
     * @param preparedStatementxrId
     *            the preparedStatementxrId to set
     */
    public void setPreparedStatementxrId(long preparedStatementxrId) {
        this.preparedStatementxrId = preparedStatementxrId;
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // The reply's getResult() is cast straight to ResultSet; a reply holding any other type
        // fails here with ClassCastException.
        return (ResultSet) sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId,
                preparedStatementxrId, getMethod("executeQuery")).getResult();
    }

    @Override
    public ResultSet executeQuery(final String sql) throws SQLException {
        // The SQL text travels as the only argument after the Method, matched by the single
        // String.class in the lookup.
        return (ResultSet) sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId,
                preparedStatementxrId, getMethod("executeQuery", String.class), sql).getResult();
    }

    public String getParamString() {
        // getParamString declares no checked exception, so an SQLException from the remote call is
        // rethrown wrapped in RuntimeException.
        try {
            return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId,
                    preparedStatementxrId, getMethod("getParamString")).getVal(String.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void logOverTime(long overTime) {
        try {
            // The long overTime is sent as the one argument matched by long.class; the reply is
            // read with getVal(void.class) and nothing is returned.
            sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId,
                    preparedStatementxrId, getMethod("logOverTime", long.class), overTime)
                    .getVal(void.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp value) throws SQLException {
        // The two-argument form is forwarded; the overload taking a Calendar further down throws
        // instead.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setTimestamp", int.class, Timestamp.class), parameterIndex, (Object)value);
    }

    @Override
    public void setObject(int parameterIndex, Object value) throws SQLException {
    	try {
			// Unlike the other forwarding methods, this one catches any Throwable raised by the
			// lookup or the remote call, RuntimeException and Error included.
			sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId,
					preparedStatementxrId,
					getMethod("setObject", int.class, Object.class), parameterIndex,
					value);
		} catch (Throwable t) {
			// Before rethrowing, the index and value are printed to standard output and the stack
			// trace to standard error, which shows which parameter was being set when the call
			// failed.
			System.out.println("v1::::::::::::::::::::::::::::::::::::::::::::::::"+parameterIndex);
			System.out.println("v2::::::::::::::::::::::::::::::::::::::::::::"+value);
			t.printStackTrace();
			// Everything caught leaves as SQLException with the original as its cause; for example
			// a RuntimeException from getMethod reaches the caller as
			// SQLException(RuntimeException).
			throw new SQLException(t);
		}
    }

    @Override
    public void addBatch() throws SQLException {
        // The reply object is discarded; for this and the other void forwards only an exception
        // thrown by preparedStatementEcho reports failure.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("addBatch"));
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        // The SQL text is the sole argument after the Method, matched by the String.class lookup.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("addBatch", String.class), sql);
    }

    @Override
    public void cancel() throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("cancel"));
    }

    @Override
    public void clearBatch() throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("clearBatch"));
    }

    @Override
    public void clearParameters() throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("clearParameters"));
    }

    @Override
    public void clearWarnings() throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("clearWarnings"));
    }

    @Override
    public void close() throws SQLException {
        // Closing is forwarded like any other call; the id fields are not cleared afterwards, so
        // later calls still name the same remote statement.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("close"));
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("closeOnCompletion"));
    }

    @Override
    public boolean execute() throws SQLException {
        // getVal(boolean.class) unwraps the reply into the primitive boolean that JDBC expects.
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("execute")).getVal(boolean.class);
    }

    @Override
    public int[] executeBatch() throws SQLException {
        // Throws on every call before any remote request is made; being unchecked, the exception
        // passes through handlers that catch only SQLException.
        throw new UnsupportedOperationException("executeBatch()");
    }

    @Override
    public int executeUpdate() throws SQLException {
        // The reply is unwrapped with getVal(int.class) into the update count.
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("executeUpdate")).getVal(int.class);
    }

    @Override
    public int executeUpdate(final String sql) throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("executeUpdate", String.class), sql).getVal(int.class);
    }

    @Override
    public int executeUpdate(final String sql, final int autoGeneratedKeys) throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("executeUpdate", String.class, int.class), sql, autoGeneratedKeys)
                .getVal(int.class);
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("execute", String.class), sql).getVal(boolean.class);
    }

    @Override
    public boolean execute(String sql, final int[] columnIndexes) throws SQLException {
        throw new UnsupportedOperationException("execute(java.lang.String.class , [I.class)");
    }

    @Override
    public void finalize() throws Throwable {
        // The remote finalize is requested first; if that call throws, super.finalize() below is
        // not reached.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("finalize"));
        super.finalize();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // This class keeps no Connection of its own and does not forward the call, so it throws
        // for every caller.
        throw new UnsupportedOperationException("getConnection()");
    }

    @Override
    public int getFetchDirection() throws SQLException {
        // Each getter of this shape forwards with no arguments and unwraps the reply with
        // getVal(int.class).
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getFetchDirection")).getVal(int.class);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getFetchSize")).getVal(int.class);
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw new UnsupportedOperationException("getGeneratedKeys()");
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getMaxFieldSize")).getVal(int.class);
    }

    @Override
    public int getMaxRows() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getMaxRows")).getVal(int.class);
    }

    @Override
    public java.sql.ResultSetMetaData getMetaData() throws SQLException {
        throw new UnsupportedOperationException("getMetaData()");
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getMoreResults")).getVal(boolean.class);
    }

    @Override
    public boolean getMoreResults(final int current) throws SQLException {
        // The current flag is forwarded as the sole int argument and the reply is unwrapped as a
        // boolean.
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getMoreResults", int.class), current).getVal(boolean.class);
    }

    @Override
    public java.sql.ParameterMetaData getParameterMetaData() throws SQLException {
        throw new UnsupportedOperationException("getParameterMetaData()");
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getQueryTimeout")).getVal(int.class);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        // Results are reachable only through the return value of executeQuery; after execute()
        // this method cannot fetch them.
        throw new UnsupportedOperationException("getResultSet()");
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getResultSetConcurrency")).getVal(int.class);
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getResultSetHoldability")).getVal(int.class);
    }

    @Override
    public int getResultSetType() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getResultSetType")).getVal(int.class);
    }

    @Override
    public int getUpdateCount() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("getUpdateCount")).getVal(int.class);
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // Warnings can be cleared remotely through clearWarnings but are not read back here.
        throw new UnsupportedOperationException("getWarnings()");
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("isCloseOnCompletion")).getVal(boolean.class);
    }

    @Override
    public boolean isClosed() throws SQLException {
        // The closed state is asked of the remote statement on each call rather than tracked
        // locally.
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("isClosed")).getVal(boolean.class);
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("isPoolable")).getVal(boolean.class);
    }

    @Override
    public boolean isWrapperFor(Class iface) throws SQLException {
        // Neither this method nor unwrap is forwarded, so the JDBC Wrapper interface cannot be
        // used to probe this object.
        throw new UnsupportedOperationException("isWrapperFor(java.lang.Class.class)");
    }

    public void logError(long time, SQLException e) {
        // Not an override; it throws for any input without contacting the sender.
        throw new UnsupportedOperationException("logError(long.class , java.sql.SQLException.class)");
    }

    @Override
    public void setArray(int parameterIndex, Array array) throws SQLException {
        throw new UnsupportedOperationException("setArray(int.class , java.sql.Array.class)");
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        throw new UnsupportedOperationException("setAsciiStream(int.class , java.io.InputStream.class)");
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new UnsupportedOperationException("setAsciiStream(int.class , java.io.InputStream.class , long.class)");
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal value) throws SQLException {
        // The BigDecimal is forwarded as it is, matched by BigDecimal.class in the lookup.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setBigDecimal", int.class, BigDecimal.class), parameterIndex, value);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        throw new UnsupportedOperationException("setBinaryStream(int.class , java.io.InputStream.class)");
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // None of the stream, Blob or Clob setters are forwarded; each throws before any remote
        // call.
        throw new UnsupportedOperationException("setBinaryStream(int.class , java.io.InputStream.class , int.class)");
    }

    @Override
    public void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException {
        throw new UnsupportedOperationException("setBlob(int.class , java.sql.Blob.class)");
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        throw new UnsupportedOperationException("setBlob(int.class , java.io.InputStream.class , long.class)");
    }

    @Override
    public void setBoolean(int parameterIndex, boolean value) throws SQLException {
        // The boolean value is sent as the second argument, after the parameter index.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setBoolean", int.class, boolean.class), parameterIndex, value);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        // Unlike setInt and setLong, byte values are not forwarded.
        throw new UnsupportedOperationException("setByte(int.class , byte.class)");
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        // [B in the message is the JVM class name for byte[].
        throw new UnsupportedOperationException("setBytes(int.class , [B.class)");
    }

    @Override
    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
        throw new UnsupportedOperationException("setCharacterStream(int.class , java.io.Reader.class)");
    }

    @Override
    public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException {
        throw new UnsupportedOperationException("setCharacterStream(int.class , java.io.Reader.class , int.class)");
    }

    @Override
    public void setClob(int parameterIndex, java.sql.Clob x) throws SQLException {
        throw new UnsupportedOperationException("setClob(int.class , java.sql.Clob.class)");
    }

    @Override
    public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException("setClob(int.class , java.io.Reader.class , long.class)");
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        // The cursor name is the only argument sent, matched by String.class.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setCursorName", String.class), name);
    }

    @Override
    public void setDate(int parameterIndex, java.sql.Date value) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setDate", int.class, java.sql.Date.class), parameterIndex, value);
    }

    @Override
    public void setDate(int parameterIndex, Date value, Calendar cal) throws SQLException {
        // The two-argument setDate and setTimestamp are forwarded, while their Calendar overloads
        // throw.
        throw new UnsupportedOperationException("setDate(int.class , java.sql.Date.class , java.util.Calendar.class)");
    }

    @Override
    public void setDouble(int parameterIndex, double value) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setDouble", int.class, double.class), parameterIndex, value);
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setEscapeProcessing", boolean.class), enable);
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Direction and fetch size are forwarded unchanged, and the matching getters read them
        // back from the remote statement.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setFetchDirection", int.class), direction);
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setFetchSize", int.class), rows);
    }

    @Override
    public void setFloat(int parameterIndex, float value) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setFloat", int.class, float.class), parameterIndex, value);
    }

    @Override
    public void setInt(int parameterIndex, int value) throws SQLException {
        // Both the index and the int value are forwarded, matched by the int.class, int.class
        // list.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setInt", int.class, int.class), parameterIndex, value);
    }

    @Override
    public void setLong(int parameterIndex, long value) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setLong", int.class, long.class), parameterIndex, value);
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setMaxFieldSize", int.class), max);
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setMaxRows", int.class), max);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException {
        // None of the national-character stream or NClob setters are forwarded, while setNString
        // is.
        throw new UnsupportedOperationException("setNCharacterStream(int.class , java.io.Reader.class)");
    }

    @Override
    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException {
        throw new UnsupportedOperationException("setNCharacterStream(int.class , java.io.Reader.class , long.class)");
    }

    @Override
    public void setNClob(int parameterIndex, java.io.Reader value) throws SQLException {
        throw new UnsupportedOperationException("setNClob(int.class , java.io.Reader.class)");
    }

    @Override
    public void setNClob(int parameterIndex, java.io.Reader value, long length) throws SQLException {
        throw new UnsupportedOperationException("setNClob(int.class , java.io.Reader.class , long.class)");
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setNString", int.class, String.class), parameterIndex, value);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        // The two-class list selects the two-argument setNull overload; the three-argument form
        // below adds String.class to reach the other one.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setNull", int.class, int.class), parameterIndex, sqlType);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        // typeName travels as a third argument after the index and SQL type.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setNull", int.class, int.class, String.class), parameterIndex, sqlType,
                typeName);
    }

    @Override
    public void setObject(int parameterIndex, Object value, int targetSqlType) throws SQLException {
        // Only the two-argument setObject is forwarded; the typed and scaled variants throw.
        throw new UnsupportedOperationException("setObject(int.class , java.lang.Object.class , int.class)");
    }

    @Override
    public void setObject(int parameterIndex, Object value, int targetSqlType, int scaleOrLength)
            throws SQLException {
        throw new UnsupportedOperationException("setObject(int.class , java.lang.Object.class , int.class , int.class)");
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setPoolable", boolean.class), poolable);
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        // The seconds value is forwarded unchanged; no range check happens on this side.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setQueryTimeout", int.class), seconds);
    }

    @Override
    public void setRef(int i, java.sql.Ref x) throws SQLException {
        throw new UnsupportedOperationException("setRef(int.class , java.sql.Ref.class)");
    }

    @Override
    public void setRowId(int parameterIndex, java.sql.RowId value) throws SQLException {
        throw new UnsupportedOperationException("setRowId(int.class , java.sql.RowId.class)");
    }

    @Override
    public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException {
        throw new UnsupportedOperationException("setSQLXML(int.class , java.sql.SQLXML.class)");
    }

    @Override
    public void setShort(int parameterIndex, short value) throws SQLException {
        // Short values, like byte values, have no forwarding setter here.
        throw new UnsupportedOperationException("setShort(int.class , short.class)");
    }

    @Override
    public void setString(int parameterIndex, String value) throws SQLException {
        // Strings take the same path as setNString, differing only in the method name sent.
        sender.preparedStatementEcho(busRemoteConnXRInfoVo, connxrId, preparedStatementxrId,
                getMethod("setString", int.class, String.class), parameterIndex, value);
    }

    @Override
    public void setTime(int parameterIndex, java.sql.Time value) throws SQLException {
        // Time values have no forwarded setter at all, while Date and Timestamp each have one.
        throw new UnsupportedOperationException("setTime(int.class , java.sql.Time.class)");
    }

    @Override
    public void setTime(int parameterIndex, Time value, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException("setTime(int.class , java.sql.Time.class , java.util.Calendar.class)");
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp value, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException("setTimestamp(int.class , java.sql.Timestamp.class , java.util.Calendar.class)");
    }

    @Override
    public void setURL(int parameterIndex, java.net.URL url) throws SQLException {
        // URL, RowId, SQLXML and Ref parameters are not forwarded; each setter throws before any
        // remote call.
        throw new UnsupportedOperationException("setURL(int.class , java.net.URL.class)");
    }

    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new UnsupportedOperationException("setUnicodeStream(int.class , java.io.InputStream.class , int.class)");
    }

    @Override
    public Object unwrap(Class iface) throws SQLException {
        // Throws for every interface passed, without contacting the sender.
        throw new UnsupportedOperationException("unwrap(java.lang.Class.class)");
    }

}
