/*
 * Client-side sender that forwards JDBC calls over a bus to remote listener classes, named by
 * string, and wraps the ids they return in local proxy objects. getConnectionEcho obtains a remote
 * connection id. connectionEcho turns prepareStatement and createStatement results into
 * PreparedStatementXR and StatementXR handles. preparedStatementEcho buffers setter calls per
 * statement id and ships them with the next non-setter call, and executeQuery results become
 * ResultSetXR handles whose field-name maps are cached. resultSetEcho serves next and the getters
 * from a locally cached batch of rows, fetching another batch only when the current one is used
 * up. The caches are static FIFO maps shared by every instance, while the row cursor belongs to
 * one instance.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access.send;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.IDbPoolRemoteAccessSender;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteConnectionResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteDatabaseMetaData;
import cn.com.ralvazo.utility.db.impl.pool.common.RemotePreStatmentSetValueVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemotePreparedStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteResultSetResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ConnectionXR;
import cn.com.ralvazo.utility.db.impl.pool.connxr.PreparedStatementXR;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ResultSetXR;
import cn.com.ralvazo.utility.db.impl.pool.connxr.StatementXR;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * java数据库连接池远程接入（接入客户端）中的发送端，通过总线发送.
 * 
 */
public class DbPoolRemoteAccessSenderBus implements IDbPoolRemoteAccessSender {
    
    private static SysLogger logger = SysLogger.getLogger(DbPoolRemoteAccessSenderBus.class);
    
    /*
     * 一个result对应一批数据行，key：resultSetXRId
     * TODO 释放策略与数量，以及多连接池同时有一个resultSetXRId相同的时候，根据preparedStatementxrId、statementxrId、resultSetXRId获取集合
     */
    private static Map<Long, List<Map<String, Object>>> resultSetMap = 
            new FIFOLinkedHashMap<>(RemoteResultConst.REMOTE_SERDER_BUS_RESULTSET_MAP_SIZE);
    
    // 一个连接池一个result对应一个字段map
    private static Map<Long, Map<String, Object>> fieldNamesMap =
            new FIFOLinkedHashMap<>(RemoteResultConst.REMOTE_SERDER_BUS_FIELDNAMES_MAP_SIZE);
    
    // 一个连接池一个preparedStatement对应一个setvalue集合
    private static Map<Long, List<RemotePreStatmentSetValueVo>> preStatmentSetValueMap = 
            new FIFOLinkedHashMap<>(RemoteResultConst.REMOTE_SERDER_BUS_PREPEARSTATMENT_MAP_SIZE);
    
    // key poolName
    private static Map<String, String> metaDataUrleMap =
            new FIFOLinkedHashMap<>(RemoteResultConst.REMOTE_SERDER_BUS_PREPEARSTATMENT_MAP_SIZE);
    
    /**
     * Position of the current row inside the cached batch. It is one per instance, not one per
     * resultSetXRId, so every result set this sender reads moves the same cursor. It is reset to 0
     * whenever a new non-empty batch arrives.
     */
    private int curResultSetListIndex = 0;
    
    // preStatment set方法
    private static List<String> preStatmentSetMathods = new ArrayList<>();
    static {
        // Names of setter calls that preparedStatementEcho records locally instead of sending. The
        // match is by name only, so every overload of these names, whatever its argument count, is
        // buffered too.
        preStatmentSetMathods.add("setString");
        preStatmentSetMathods.add("setInt");
        preStatmentSetMathods.add("setLong");
        preStatmentSetMathods.add("setDate");
        preStatmentSetMathods.add("setTimestamp");
        preStatmentSetMathods.add("setObject");
    }
    
    private static List<String> needLocalResultSetMathods;
    private static List<String> dateTimeAndObjMathods;
    static {
        // Getters answered from the cached row without a remote call. Each must receive exactly
        // one argument, either a column label or a column index.
        needLocalResultSetMathods = new ArrayList<>();
        needLocalResultSetMathods.add("getString");
        needLocalResultSetMathods.add("getInt");
        needLocalResultSetMathods.add("getLong");
        needLocalResultSetMathods.add("getDate");
        needLocalResultSetMathods.add("getTimestamp");
        needLocalResultSetMathods.add("getObject");
        
        dateTimeAndObjMathods = new ArrayList<>();
        // Getters whose cached value is returned as stored. The other local getters are converted
        // to their return type first.
        dateTimeAndObjMathods.add("getDate");
        dateTimeAndObjMathods.add("getTimestamp");
        dateTimeAndObjMathods.add("getObject");
    }
    
    
    private static List<String> noThrowMathods;
    static {
        noThrowMathods = new ArrayList<>();
        // Methods whose failures are swallowed: throwExceptionMsg and throwSQLExceptionMsg return
        // without throwing for these names, so callers go on and return a result or null.
        noThrowMathods.add("close");
        noThrowMathods.add("isClosed");
        noThrowMathods.add("rollback");
        noThrowMathods.add("isDirty");
    }

    /**
     * Sends the serialized connInfo to the GetConnectionListener and expects the new connection id
     * as the result. It wraps that id in a ConnectionXR marked valid. Any failure, including the
     * two checks below, is caught at the end and rethrown as a new Exception carrying connInfo,
     * with the original as its cause.
     */
    @Override
    public ConnectionXR getConnectionEcho(BusRemoteConnXRInfoVo connInfo) throws Exception {
        try {
            String data = RemoteConnXRUtil.senderGetConnectionSerialize(connInfo);
            RemoteConnectionResultVo resultVo = (RemoteConnectionResultVo) RemoteConnXRUtil.senderResolveResult(
                    connInfo, "cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.GetConnectionListener", data);
            if (!resultVo.isOpResult()) {
                String msg = "传入数据connInfo:" + connInfo;
                msg = "执行远程查询的远端发生异常：" + resultVo.getErrCode() + "\n" + msg + "\n" + resultVo.getErrMsg();
                logger.error(msg);
                throw new Exception(msg);
            } 
            if (resultVo.getResult() == null) {
                String msg = "传入数据connInfo:" + connInfo;
                msg = "执行远程查询的远端返回值是null：" + resultVo.getErrCode() + "\n" + msg + "\n" + resultVo.getErrMsg();
                logger.error(msg);
                throw new Exception(msg);
            }
            
            ConnectionXR connectionXR = new ConnectionXR();
            // The result passes through String so that a number or a numeric string both work,
            // e.g. 42 or "42" gives 42L. Non-numeric text raises NumberFormatException, which the
            // catch below wraps.
            long connXrId = Long.valueOf(String.valueOf(resultVo.getResult()));
            connectionXR.setId(connXrId);
            connectionXR.setBusRemoteConnXRInfoVo(connInfo);
            connectionXR.setValidate(true);
            return connectionXR;
        } catch (Exception e) {
            String msg = "传入数据connInfo:" + connInfo;
            logger.error(msg);
            throw new Exception(msg, e);
        }
    }

    /**
     * Forwards one Connection method call. In the serialized call, -1 fills the prepared
     * statement, statement and result set id slots, which do not apply at this level.
     */
    @Override
    public RemoteConnectionResultVo connectionEcho(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo, 
            long connXRId, Method method,  Object... param) throws SQLException {
        try {
            RemoteConnectionResultVo resultVo = null;
            // 如果是获取metaData并且缓存中有url则直接使用url并且不执行远程
            if ("getMetaData".equals(method.getName())) {
                // The URL is cached per pool name, so after the first remote getMetaData for a
                // pool, later calls return a metadata object holding only the URL and make no
                // remote trip.
                String url = metaDataUrleMap.get(busRemoteConnXRInfoVo.getPoolName());
                if (url != null) {
                    resultVo = new RemoteConnectionResultVo();
                    RemoteDatabaseMetaData metaData = new RemoteDatabaseMetaData();
                    metaData.setUrl(url);
                    resultVo.setResult(metaData);
                    return resultVo;
                }
            }
            
            String json = RemoteConnXRUtil.senderAccessVoSerialize(connXRId, -1, -1, -1, method, null, param);
            resultVo = (RemoteConnectionResultVo) RemoteConnXRUtil.senderResolveResult(
                    busRemoteConnXRInfoVo, "cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.ConnectionListener", json);
            
            if (!resultVo.isOpResult()) {
                // A failed isClosed is reported as closed (true) rather than thrown, so callers
                // treat an unreachable connection as closed.
                if ("isClosed".equals(method.getName())) {
                    logger.error("sender的isClose发生异常:" + resultVo.getErrMsg());
                    resultVo = new RemoteConnectionResultVo();
                    resultVo.setResult(true);
                    return resultVo;
                }
                // This throws a plain Exception, which the catch below turns into an SQLException.
                // For names in noThrowMathods it returns, and the failed resultVo falls through to
                // the wrapping below.
                throwExceptionMsg(resultVo.getErrCode(), resultVo.getErrMsg(), connXRId, -1, -1, -1, method, null, param);
            }
            // Connection.prepareStatement封装
            if ("prepareStatement".equals(method.getName())) {
                PreparedStatementXR preparedStatement = new PreparedStatementXR();
                preparedStatement.setConnXRId(connXRId);
                // For prepareStatement the remote result is the new statement id, as a number or
                // as text.
                preparedStatement.setPreparedStatementxrId(Long.valueOf(resultVo.getResult().toString()));
                preparedStatement.setBusRemoteConnXRInfoVo(busRemoteConnXRInfoVo);
                resultVo.setResult(preparedStatement);
            } else if ("createStatement".equals(method.getName())) {
                // Connection.createStatement封装
                StatementXR statement = new StatementXR();
                statement.setConnXRId(connXRId);
                statement.setStatementxrId(Long.valueOf(resultVo.getResult().toString()));
                statement.setBusRemoteConnXRInfoVo(busRemoteConnXRInfoVo);
                resultVo.setResult(statement);
            } else if ("getMetaData".equals(method.getName())) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) resultVo.getResult();
                RemoteDatabaseMetaData metaData = new RemoteDatabaseMetaData();
                // A missing "url" entry becomes the string "null", and that string is cached for
                // the pool like any other URL.
                String url = String.valueOf(map.get("url"));
                metaData.setUrl(url);
                // 加入缓存中
                metaDataUrleMap.put(busRemoteConnXRInfoVo.getPoolName(), url);
                resultVo.setResult(metaData);
            }
            return resultVo;
        } catch (Exception e) {
            // 根据具体方法看是否需要抛出異常
            throwSQLExceptionMsg(e, connXRId, -1, -1, -1, method, null, param);
        }
        // Reached only when throwSQLExceptionMsg did not throw, which happens just for the
        // noThrowMathods names.
        return null;
    }
    
    /**
     * Setter calls never reach the remote side here. They are queued per preparedStatementxrId,
     * and the whole queue is sent with the next other call, such as executeQuery.
     */
    @Override
    public RemotePreparedStatementResultVo preparedStatementEcho(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo, 
            long connXRId, long preparedStatementxrId, Method method, Object... param) throws SQLException {
        String xml = null;
        try {
            objectArr2String(param);
            List<RemotePreStatmentSetValueVo> setValueVoList = null;
            // Records the parameter type names, the method name and the arguments, then returns
            // null. For example, setString(1,"a") followed by setInt(2,5) leaves a two-entry list
            // under this statement id.
            if (preStatmentSetMathods.contains(method.getName())) {
                setValueVoList = preStatmentSetValueMap.get(preparedStatementxrId);
                if (setValueVoList == null) {
                    setValueVoList = new ArrayList<>();
                }
                RemotePreStatmentSetValueVo setValueVo = new RemotePreStatmentSetValueVo();
                Class<?>[] parameterTypes = method.getParameterTypes();
                List<String> parameterTypeStrs = new ArrayList<>();
                for (Class<?> parameterType : parameterTypes) {
                    parameterTypeStrs.add(parameterType.getName());
                }
                setValueVo.setParameterTypeStrs(parameterTypeStrs);
                setValueVo.setMethodName(method.getName());
                List<Object> paramList = new ArrayList<>();
                for (int i = 0; i < param.length; i++) {
                    paramList.add(param[i]);
                }
                setValueVo.setParamValues(paramList);
                setValueVoList.add(setValueVo);
                preStatmentSetValueMap.put(preparedStatementxrId, setValueVoList);
                return null;
            } else {
                // remove, not get, so the queued setters are sent exactly once and the next
                // execution starts with an empty queue. If nothing was queued, null is sent as the
                // setter list.
                setValueVoList = preStatmentSetValueMap.remove(preparedStatementxrId);
                xml = RemoteConnXRUtil.senderAccessVoSerialize(connXRId, preparedStatementxrId, 
                        -1, -1, method, setValueVoList, param);
            }
            RemotePreparedStatementResultVo resultVo = (RemotePreparedStatementResultVo) RemoteConnXRUtil.senderResolveResult(
                    busRemoteConnXRInfoVo, "cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.PreparedStatmentListener", xml);
            if (!resultVo.isOpResult()) {
                // The return is reached only for noThrowMathods names. Any other failure throws,
                // and the catch below converts it.
                throwExceptionMsg(resultVo.getErrCode(), resultVo.getErrMsg(), connXRId, preparedStatementxrId, -1, -1, method, setValueVoList, param);
                return null;
            }
            
            // The query result map carries the remote resultSetXRId and a field-name map.
            // dealExecuteQuery stores the map and returns the ResultSetXR that the caller receives
            // in place of the raw map.
            if ("executeQuery".equals(method.getName())) {
                @SuppressWarnings("unchecked")
                Map<String, Object> resultMap = (Map<String, Object>) resultVo.getResult();
                ResultSetXR resultSetXR = dealExecuteQuery(busRemoteConnXRInfoVo, 
                        resultMap, preparedStatementxrId, -1, connXRId);
                resultVo.setResult(resultSetXR);
            }
            return resultVo;
        } catch (Throwable e) { 
            // 根据具体方法看是否需要抛出異常
            throwSQLExceptionMsg(e, connXRId, preparedStatementxrId, -1, -1, method, null, param);
            return null;
        }
    }
    
    /**
     * Same flow as preparedStatementEcho without setter buffering. The statement id goes in the
     * third id slot of the serialized call.
     */
    @Override
    public RemoteStatementResultVo statementEcho(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo, 
            long connXRId, long statementxrId, Method method, Object... param) throws SQLException{
        String json = null;
        try {
            json = RemoteConnXRUtil.senderAccessVoSerialize(connXRId, -1, statementxrId, -1, method, null, param);
            RemoteStatementResultVo resultVo = (RemoteStatementResultVo) RemoteConnXRUtil.senderResolveResult(
                    busRemoteConnXRInfoVo, "cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.StatmentListener", json);
            if (!resultVo.isOpResult()) {
                throwExceptionMsg(resultVo.getErrCode(), resultVo.getErrMsg(), connXRId, -1, statementxrId, -1, method, null, param);
                return null;
            }
            
            if ("executeQuery".equals(method.getName())) {
                @SuppressWarnings("unchecked")
                Map<String, Object> resultMap = (Map<String, Object>) resultVo.getResult();
                ResultSetXR resultSetXR = dealExecuteQuery(busRemoteConnXRInfoVo, 
                        resultMap, -1, statementxrId, connXRId);
                resultVo.setResult(resultSetXR);
            }
            return resultVo;
        } catch (Exception e) { 
            // 根据具体方法看是否需要抛出異常
            throwSQLExceptionMsg(e, connXRId, -1, statementxrId, -1, method, null, param);
        }
        return null;
    }
    
    /**
     * Handles next with a local batch cursor, serves single-argument getters from the cached rows,
     * and sends every other method to the ResultSetListener.
     */
    @SuppressWarnings("unchecked")
    @Override
    public RemoteResultSetResultVo resultSetEcho(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo, 
            long connXRId, long preparedStatementxrId, long statementxrId, long resultSetXRId, 
            Method method, Object... param) throws SQLException {
        String json = null;
        try {
            // ResultSet.next特殊处理
            if ("next".equals(method.getName())) {
                // The logic below works as a batched cursor. Say the batch size is 100 and the
                // query has 250 rows: next fetches 100 rows, advances locally 99 times, fetches
                // 100 more, advances 99 times, then fetches 50. After 49 more steps the index is
                // 49, which is size-1, and 50 is not 100, so next returns false with no remote
                // call.
                logger.debug("curResultSetListIndex:" + curResultSetListIndex);
                // 已是本地列表最后一条，且上次取回的条数不足一批，说明远端已无更多数据
                if (resultSetMap.get(resultSetXRId) != null && 
                        (curResultSetListIndex == resultSetMap.get(resultSetXRId).size() - 1 ) &&
                        resultSetMap.get(resultSetXRId).size() != RemoteResultConst.RESULTSETX_NEXT_SIZE) {
                        RemoteResultSetResultVo resultVo = new RemoteResultSetResultVo();
                        resultVo.setOpResult(true);
                        resultVo.setResult(false);
                        return resultVo;
                }
                
                // Rows remain in the cached batch, so the cursor moves forward locally. For
                // example, index 0 in a 3-row batch becomes 1 and next reports true.
                if (resultSetMap.get(resultSetXRId) != null
                        && curResultSetListIndex < resultSetMap.get(resultSetXRId).size() - 1) {
                    curResultSetListIndex++;
                    RemoteResultSetResultVo resultVo = new RemoteResultSetResultVo();
                    resultVo.setOpResult(true);
                    resultVo.setResult(true);
                    return resultVo;
                }
                
                // Reached on the first next call for a result set, and whenever a full batch has
                // been used up. The remote side returns the next batch of rows.
                json = RemoteConnXRUtil.senderAccessVoSerialize(connXRId, -1, -1, resultSetXRId, method, null, param);
                RemoteResultSetResultVo resultVo = (RemoteResultSetResultVo) RemoteConnXRUtil.senderResolveResult(
                        busRemoteConnXRInfoVo, "cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.ResultSetListener", json);
                if (!resultVo.isOpResult()) {
                    throwExceptionMsg(resultVo.getErrCode(), resultVo.getErrMsg(), connXRId, -1, -1, resultSetXRId, method, null, param);
                    return null;
                }
                Map<String, Object> resultSetResultMap= (HashMap<String, Object>) resultVo.getResult();
                List<Map<String, Object>> resultSetList = (List<Map<String, Object>>) resultSetResultMap.get("resultSetList");
                // A non-empty batch replaces the cached one and the index is set to 0, so its
                // first row becomes the current row. An empty batch means no more rows; the old
                // batch stays cached and false is returned. With exactly 200 rows and a batch size
                // of 100, the third fetch is empty and ends the loop this way.
                if (resultSetList.size() > 0) {
                    // 加入到键值对中，重置索引
                    resultSetMap.put(resultSetXRId, resultSetList);
                    curResultSetListIndex = 0;
                    resultVo.setResult(true);
                } else {
                    resultVo.setResult(false);
                }
                resultVo.setOpResult(true);
                return resultVo;
            }
            
            // 本地有对应方法则from本地
            if (needLocalResultSetMathods.contains(method.getName())) {
                if (param.length != 1) {
                    throw new SQLException("方法[" + method.getName() + "]不能接受多个参数");
                }
                // A label is lowercased, so it matches only lowercase keys in the row maps. For an
                // int parameter the index becomes text, e.g. 2 gives "2", and the result set's
                // field-name map turns that text into the column key.
                String key = String.valueOf(param[0]).toLowerCase();
                if (method.getParameterTypes()[0].equals(int.class)) {
                    Map<String, Object> fieldNames = fieldNamesMap.get(resultSetXRId);
                    key = (String) fieldNames.get(key);
                }
                List<Map<String, Object>> resultSets = resultSetMap.get(resultSetXRId);
                
                // The value comes from the row at the instance cursor. If no batch is cached for
                // this id, the lookup fails and the catch below reports it as an SQLException.
                Map<String, Object> oneResultSetMap = resultSets.get(curResultSetListIndex);
                Object value = oneResultSetMap.get(key);
                RemoteResultSetResultVo resultVo = new RemoteResultSetResultVo();
                Object result = null;
                // Values for getDate, getTimestamp and getObject are returned unconverted. The
                // others go through Beans.convertUtil.valueOf, which receives the getter's return
                // type, the value and null.
                if (dateTimeAndObjMathods.contains(method.getName())) {
                    result = value;
                } else {
                    result = Beans.convertUtil.valueOf(method.getReturnType(), value, null);
                }
                resultVo.setOpResult(true);
                resultVo.setResult(result);
                return resultVo;
            }
            
            // 远程获取
            json = RemoteConnXRUtil.senderAccessVoSerialize(connXRId, -1, -1, resultSetXRId, method, null, param);
            RemoteResultSetResultVo resultVo = (RemoteResultSetResultVo) RemoteConnXRUtil.senderResolveResult(
                    busRemoteConnXRInfoVo, "cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.ResultSetListener", json);
            
            if (!resultVo.isOpResult()) {
                throwExceptionMsg(resultVo.getErrCode(), resultVo.getErrMsg(), connXRId, -1, -1, resultSetXRId, method, null, param);
            }
            // For noThrowMathods names a failed resultVo reaches this point and is returned to the
            // caller as it is.
            return resultVo;
        } catch (Exception e) { 
            // 根据具体方法看是否需要抛出異常
            throwSQLExceptionMsg(e, connXRId, -1, -1, resultSetXRId, method, null, param);
        }
        return null;
    }
    
    /**
     * Builds the local ResultSetXR handle for a query result. It also stores the field-name map
     * under the new resultSetXRId, which index-based getters in resultSetEcho depend on.
     */
    private ResultSetXR dealExecuteQuery(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo, 
            Map<String, Object> resultMap, long preparedStatmentXRId, long statmentXRId, 
            long connXRId) {
        ResultSetXR resultSetXR = new ResultSetXR();
        resultSetXR.setConnxrId(connXRId);
        resultSetXR.setStatmentXRId(statmentXRId);
        // The id passes through String so that a numeric value or a numeric string both parse to a
        // Long.
        String resultSetXRIdStr = String.valueOf(resultMap.get("resultSetXRId"));
        @SuppressWarnings("unchecked")
        Map<String, Object> fieldNamesMapTemp = (Map<String, Object>) resultMap.get("fieldNamesMap");
        fieldNamesMap.put(Long.valueOf(resultSetXRIdStr), fieldNamesMapTemp);
        resultSetXR.setResultSetXRId(Long.valueOf(resultSetXRIdStr));
        resultSetXR.setBusRemoteConnXRInfoVo(busRemoteConnXRInfoVo);
        return resultSetXR;
    }
    
    /**
     * Reports a failure signalled by the remote side as a plain Exception. The message combines
     * the error code, the call context and the remote error text. Names in noThrowMathods return
     * silently instead.
     */
    private void throwExceptionMsg(int errCode, String errMsg, long connXRId, long preparedStatementxrId, 
            long statementxrId, long resultSetXRId, Method method, List<RemotePreStatmentSetValueVo> setValueVoList, 
            Object... param) throws Exception {
        if (!noThrowMathods.contains(method.getName())) {
            String msg = getExceptionStr(connXRId, preparedStatementxrId, statementxrId, resultSetXRId, method, param);
            msg = "执行远程查询的远端发生异常：" + errCode + "\n" + msg + "\n" + errMsg;
            logger.error(msg);
            throw new Exception(msg);
        }
    }
    
    /**
     * Wraps a failure caught on this side in an SQLException that keeps the original as its cause.
     * Names in noThrowMathods return silently, so the calling method goes on to its own return.
     */
    private void throwSQLExceptionMsg(Throwable e, long connXRId, long preparedStatementxrId, 
            long statementxrId, long resultSetXRId, Method method, List<RemotePreStatmentSetValueVo> setValueVoList, 
            Object... param) throws SQLException {
        if (!noThrowMathods.contains(method.getName())) {
            String msg = getExceptionStr(connXRId, preparedStatementxrId, statementxrId, resultSetXRId, method, param);
            msg = "执行远程查询的本地发生异常：" + msg;
            logger.error(msg);
            throw new SQLException(msg, e);
        }
    }
    
    
    /**
     * Builds the context text from the ids, the method and the arguments, and logs it between
     * start and end markers. It also prints the stack trace of a freshly created exception to
     * standard error, which shows the call path that led here.
     */
    private String getExceptionStr(long connXRId, long preparedStatementxrId, 
            long statementxrId, long resultSetXRId, Method method,  Object... param) {
        String msg = "传入数据connXRId:" + connXRId + ";preparedStatementxrId:" + preparedStatementxrId +  ";statementxrId:" + statementxrId
                +  ";resultSetXRId:" + resultSetXRId + ";method:" + method + ";methodName:" + method.getName();
        msg += (";param:" + objectArr2String(param));
        logger.error("-----------------sender异常start--------------------");
        logger.error(msg);
        try {
            throw new Exception("sender发生异常");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("-----------------sender异常end--------------------");
        }
        return msg;
    }

    /**
     * Joins the elements, each followed by a comma: [1, "a"] gives "1,a,", a null element prints
     * as "null", and an empty array gives "".
     */
    private String objectArr2String(Object[] oArr) {
        String res = "";
        for (Object o  : oArr) {
            res+=(o + ",");
        }
        return res;
    }
    
}
