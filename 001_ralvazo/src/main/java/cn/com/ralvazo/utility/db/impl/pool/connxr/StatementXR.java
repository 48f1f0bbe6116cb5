/*
 * Stands in for a StatementX by turning each supported call into a request: it finds the matching
 * public StatementX method by reflection and hands that Method, the call's arguments and three
 * routing values (the info object, connxrId and statementxrId) to the sender from
 * ConnxrRemoteAccessFactory. The object returned by statementEcho is read with getResult() for
 * result sets or getVal(type) for strings and primitives. Void calls drop it. Every forwarded call
 * reads the routing values at call time, so the setters must run before the first call. Calls with
 * no forwarding path throw UnsupportedOperationException whose message names the method signature.
 */
package cn.com.ralvazo.utility.db.impl.pool.connxr;

import cn.com.ralvazo.utility.db.IDbPoolRemoteAccessSender;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.StatementX;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.ConnxrRemoteAccessFactory;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Keeps no statement state of its own beyond the sender and the routing values, so getters such as
 * getFetchSize or isClosed ask the sender on each call instead of returning anything stored here.
 */
public class StatementXR extends StatementX {
    private static Logger logger = Logger.getLogger(StatementXR.class);
    /**
     * Assigned once in the constructor and used by every forwarding method of this instance.
     */
    private IDbPoolRemoteAccessSender sender = null;
    /**
     * Stays 0 until setConnxrId is called. It is sent unchanged as the second argument of every
     * statementEcho.
     */
    private long connxrId = 0; // StatementX所归属的 ConnectionX实例ID
    /**
     * Stays 0 until setStatementxrId is called. It is sent as the third argument of every
     * statementEcho.
     */
    private long statementxrId = 0; // StatementX 所在的对象ID
    /**
     * Null until setBusRemoteConnXRInfoVo is called. It is sent as the first argument of every
     * statementEcho.
     */
    private BusRemoteConnXRInfoVo busRemoteConnXRInfoVo;

    /**
     * Only the sender is set here. The ids and the info object keep their defaults until the
     * setters run.
     */
    public StatementXR() {
        sender = ConnxrRemoteAccessFactory.getSender();
    }

    /**
     * Looks up on StatementX.class, not on this subclass, so the Method describes the parent's
     * public method, including public methods StatementX inherits. For example,
     * getMethod("setInt", int.class, int.class) resolves StatementX.setInt(int,int). A wrong name
     * or parameter list fails only when the call runs, as an unchecked RuntimeException wrapping
     * NoSuchMethodException.
     */
    public Method getMethod(String name, Class... param) {
        try {
            return StatementX.class.getMethod(name, param);
        } catch (NoSuchMethodException | SecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public BusRemoteConnXRInfoVo getBusRemoteConnXRInfoVo() {
        return busRemoteConnXRInfoVo;
    }

    public void setBusRemoteConnXRInfoVo(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo) {
        this.busRemoteConnXRInfoVo = busRemoteConnXRInfoVo;
    }

    public long getConnxrId() {
        return connxrId;
    }

    public void setConnxrId(long connxrId) {
        this.connxrId = connxrId;
    }

    public long getStatementxrId() {
        return statementxrId;
    }

    public void setStatementxrId(long statementxrId) {
        this.statementxrId = statementxrId;
    }

    /**
     * Takes no SQL, so the statement to run is identified only by the routing ids. getResult() is
     * cast to ResultSet, and any other reply type raises ClassCastException here.
     */
    public ResultSet executeQuery() throws SQLException {
        return (ResultSet) sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId,
                this.getMethod("executeQuery")).getResult();
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // The Method's parameter list (String) and the trailing argument sql must line up in
        // number and order. The same rule holds for every forwarding call below.
        return (ResultSet) sender
                .statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("executeQuery", String.class), sql)
                .getResult();
    }

    /**
     * The method declares no checked exception, so a SQLException from statementEcho or getVal is
     * rethrown wrapped in a RuntimeException.
     */
    public String getParamString() {
        try {
            return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getParamString"))
                    .getVal(String.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * getVal(void.class) reads the reply without a value, so the call is made only for its effect.
     * As in getParamString, a SQLException is wrapped in a RuntimeException because the signature
     * allows none.
     */
    public void logOverTime(long overTime) {
        try {
            sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("logOverTime", long.class), overTime)
                    .getVal(void.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The object returned by statementEcho is discarded, so nothing from the reply reaches the
     * caller. The other void forwarders in this class follow the same pattern.
     */
    public void addBatch() throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("addBatch"));
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("addBatch", String.class), sql);
    }

    @Override
    public void cancel() throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("cancel"));

    }

    @Override
    public void clearBatch() throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("clearBatch"));

    }

    public void clearParameters() throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("clearParameters"));

    }

    @Override
    public void clearWarnings() throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("clearWarnings"));

    }

    /**
     * Only the request is sent. Nothing local is marked closed, so a later isClosed() asks the
     * sender again.
     */
    @Override
    public void close() throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("close"));

    }

    @Override
    public void closeOnCompletion() throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("closeOnCompletion"));

    }

    /**
     * Reads the reply as a boolean through getVal(boolean.class), the same way every boolean
     * getter here does.
     */
    public boolean execute() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("execute")).getVal(boolean.class);
    }

    /**
     * addBatch and clearBatch forward, but running the batch is not supported, so a batch can be
     * built yet not run through this object. The exception is unchecked, so callers that catch
     * only SQLException do not catch it.
     */
    @Override
    public int[] executeBatch() throws SQLException {
        throw new UnsupportedOperationException("executeBatch()");
    }

    public int executeUpdate() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("executeUpdate")).getVal(int.class);
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        return sender
                .statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("executeUpdate", String.class), sql)
                .getVal(int.class);
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return sender
                .statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("executeUpdate", String.class, int.class),
                        sql, autoGeneratedKeys).getVal(int.class);
    }

    /**
     * The boolean reply is returned, but getResultSet and getUpdateCount differ: only
     * getUpdateCount forwards, so after a true result the rows cannot be read through this object.
     * Use executeQuery for that.
     */
    @Override
    public boolean execute(String sql) throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("execute", String.class), sql).getVal(
                boolean.class);
    }

    /**
     * Only the String[] column-name form of execute is unsupported. The plain execute(String)
     * forwards.
     */
    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw new UnsupportedOperationException("execute(java.lang.String.class , [Ljava.lang.String;.class)");
    }

    /**
     * The request is sent before super.finalize(). If statementEcho or the method lookup throws,
     * the parent's finalize is skipped.
     */
    @Override
    public void finalize() throws Throwable {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("finalize"));
        super.finalize();
    }

    /**
     * Throws instead of returning a connection, so code that reaches the Connection from a
     * statement cannot do so here.
     */
    @Override
    public Connection getConnection() throws SQLException {
        throw new UnsupportedOperationException("getConnection()");
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getFetchDirection")).getVal(int.class);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getFetchSize")).getVal(int.class);
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw new UnsupportedOperationException("getGeneratedKeys()");
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getMaxFieldSize")).getVal(int.class);
    }

    @Override
    public int getMaxRows() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getMaxRows")).getVal(int.class);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        throw new UnsupportedOperationException("getMetaData()");
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getMoreResults")).getVal(boolean.class);
    }

    /**
     * current is passed through as given. Its meaning is left to whatever handles the request.
     */
    @Override
    public boolean getMoreResults(int current) throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getMoreResults", int.class), current)
                .getVal(boolean.class);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new UnsupportedOperationException("getParameterMetaData()");
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getQueryTimeout")).getVal(int.class);
    }

    /**
     * Throws, although execute(String) and getMoreResults forward. Result sets are only available
     * as the return value of executeQuery.
     */
    @Override
    public ResultSet getResultSet() throws SQLException {
        throw new UnsupportedOperationException("getResultSet()");
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getResultSetConcurrency")).getVal(
                int.class);
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getResultSetHoldability")).getVal(
                int.class);
    }

    @Override
    public int getResultSetType() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getResultSetType")).getVal(int.class);
    }

    /**
     * Forwards, unlike getResultSet, so update counts after execute or getMoreResults can still be
     * read.
     */
    @Override
    public int getUpdateCount() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("getUpdateCount")).getVal(int.class);
    }

    /**
     * Throws, while clearWarnings forwards. Warnings can be cleared but not read through this
     * object.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        throw new UnsupportedOperationException("getWarnings()");
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("isCloseOnCompletion")).getVal(
                boolean.class);
    }

    @Override
    public boolean isClosed() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("isClosed")).getVal(boolean.class);
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("isPoolable")).getVal(boolean.class);
    }

    /**
     * Throws, as does unwrap, so wrapper discovery is not available through this class.
     */
    @Override
    public boolean isWrapperFor(Class iface) throws SQLException {
        throw new UnsupportedOperationException("isWrapperFor(java.lang.Class.class)");
    }

    /**
     * Unlike logOverTime, this is not forwarded at all.
     */
    public void logError(long time, SQLException error) {
        throw new UnsupportedOperationException("logError(long.class , java.sql.SQLException.class)");
    }

    /**
     * Throws, like the other stream, LOB, array, byte, short, time, timestamp, object, ref, rowid,
     * SQLXML and URL setters below. Callers must use one of the forwarded setters instead.
     */
    public void setArray(int parameterIndex, Array x) throws SQLException {
        throw new UnsupportedOperationException("setArray(int.class , java.sql.Array.class)");
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        throw new UnsupportedOperationException("setAsciiStream(int.class , java.io.InputStream.class)");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new UnsupportedOperationException("setAsciiStream(int.class , java.io.InputStream.class , long.class)");
    }

    /**
     * Forwards parameterIndex then x, matching the looked-up signature setBigDecimal(int,
     * BigDecimal).
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setBigDecimal", int.class, BigDecimal.class),
                parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        throw new UnsupportedOperationException("setBinaryStream(int.class , java.io.InputStream.class)");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new UnsupportedOperationException("setBinaryStream(int.class , java.io.InputStream.class , int.class)");
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        throw new UnsupportedOperationException("setBlob(int.class , java.io.InputStream.class)");
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new UnsupportedOperationException("setBlob(int.class , java.io.InputStream.class , long.class)");
    }

    /**
     * boolean.class is given for the lookup so that the primitive overload setBoolean(int,
     * boolean) is found. A boxed Boolean.class would not match it.
     */
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setBoolean", int.class, boolean.class),
                parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        throw new UnsupportedOperationException("setByte(int.class , byte.class)");
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        throw new UnsupportedOperationException("setBytes(int.class , [B.class)");
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("setCharacterStream(int.class , java.io.Reader.class)");
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        throw new UnsupportedOperationException("setCharacterStream(int.class , java.io.Reader.class , int.class)");
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        throw new UnsupportedOperationException("setClob(int.class , java.sql.Clob.class)");
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException("setClob(int.class , java.io.Reader.class , long.class)");
    }

    /**
     * A statement-level setting. It is forwarded with name as the only argument.
     */
    @Override
    public void setCursorName(String name) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setCursorName", String.class), name);
    }

    /**
     * Only this two-argument form forwards. The Calendar overload below throws.
     */
    public void setDate(int parameterIndex, Date x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setDate", int.class, Date.class),
                parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException("setDate(int.class , java.sql.Date.class , java.util.Calendar.class)");
    }

    /**
     * double.class must match the declared primitive parameter. Otherwise getMethod fails with a
     * RuntimeException.
     */
    public void setDouble(int parameterIndex, double x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setDouble", int.class, double.class),
                parameterIndex, x);
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setEscapeProcessing", boolean.class), enable);
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setFetchDirection", int.class), direction);
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setFetchSize", int.class), rows);
    }

    /**
     * Passing float.class makes the lookup resolve setFloat(int,float), so the value reaches a
     * float setter and not setDouble.
     */
    public void setFloat(int parameterIndex, float x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setFloat", int.class, float.class),
                parameterIndex, x);
    }

    /**
     * Both lookup classes are int.class, giving setInt(int,int). The arguments follow as
     * parameterIndex then x.
     */
    public void setInt(int parameterIndex, int x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setInt", int.class, int.class), parameterIndex,
                x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setLong", int.class, long.class),
                parameterIndex, x);
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setMaxFieldSize", int.class), max);
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setMaxRows", int.class), max);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        throw new UnsupportedOperationException("setNCharacterStream(int.class , java.io.Reader.class)");
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        throw new UnsupportedOperationException("setNCharacterStream(int.class , java.io.Reader.class , long.class)");
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        throw new UnsupportedOperationException("setNClob(int.class , java.sql.NClob.class)");
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException("setNClob(int.class , java.io.Reader.class , long.class)");
    }

    /**
     * Forwarded like setString, but resolved to setNString(int,String), so the two stay distinct
     * requests.
     */
    public void setNString(int parameterIndex, String value) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setNString", int.class, String.class),
                parameterIndex, value);
    }

    /**
     * sqlType is passed as the int it is given. Here setNull(2, 12) sends parameterIndex 2 and
     * sqlType 12 to setNull(int,int).
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setNull", int.class, int.class),
                parameterIndex, sqlType);
    }

    /**
     * The three-argument overload sends parameterIndex, sqlType and typeName in that order to
     * setNull(int,int,String).
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId,
                this.getMethod("setNull", int.class, int.class, String.class), parameterIndex, sqlType, typeName);
    }

    /**
     * Every setObject overload throws, so values of types without a forwarded setter cannot be
     * bound here.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException {
        throw new UnsupportedOperationException("setObject(int.class , java.lang.Object.class)");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        throw new UnsupportedOperationException("setObject(int.class , java.lang.Object.class , int.class)");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        throw new UnsupportedOperationException(
                "setObject(int.class , java.lang.Object.class , int.class , int.class)");
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setPoolable", boolean.class), poolable);
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setQueryTimeout", int.class), seconds);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        throw new UnsupportedOperationException("setRef(int.class , java.sql.Ref.class)");
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw new UnsupportedOperationException("setRowId(int.class , java.sql.RowId.class)");
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        throw new UnsupportedOperationException("setSQLXML(int.class , java.sql.SQLXML.class)");
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        throw new UnsupportedOperationException("setShort(int.class , short.class)");
    }

    /**
     * Resolves setString(int,String) and sends parameterIndex then x.
     */
    public void setString(int parameterIndex, String x) throws SQLException {
        sender.statementEcho(busRemoteConnXRInfoVo, connxrId, statementxrId, this.getMethod("setString", int.class, String.class),
                parameterIndex, x);
    }

    /**
     * Both setTime overloads throw. Of the date and time setters, only setDate(int, Date)
     * forwards.
     */
    public void setTime(int parameterIndex, Time x) throws SQLException {
        throw new UnsupportedOperationException("setTime(int.class , java.sql.Time.class)");
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException("setTime(int.class , java.sql.Time.class , java.util.Calendar.class)");
    }

    /**
     * Both setTimestamp overloads throw, so timestamps cannot be bound through this class.
     */
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        throw new UnsupportedOperationException("setTimestamp(int.class , java.sql.Timestamp.class)");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException(
                "setTimestamp(int.class , java.sql.Timestamp.class , java.util.Calendar.class)");
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw new UnsupportedOperationException("setURL(int.class , java.net.URL.class)");
    }

    /**
     * The annotation is here because setUnicodeStream is deprecated in JDBC. The method throws in
     * any case.
     */
    @SuppressWarnings("deprecation")
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new UnsupportedOperationException("setUnicodeStream(int.class , java.io.InputStream.class , int.class)");
    }

    /**
     * Throws rather than returning an underlying object, like isWrapperFor above.
     */
    @Override
    public Object unwrap(Class iface) throws SQLException {
        throw new UnsupportedOperationException("unwrap(java.lang.Class.class)");
    }

}
