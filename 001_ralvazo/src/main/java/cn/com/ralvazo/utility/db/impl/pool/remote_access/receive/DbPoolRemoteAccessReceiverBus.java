/*
 * Executes JDBC calls on behalf of a remote client that never holds the live objects, handing it
 * numeric ids in their place. A connection is taken from a named pool with getConnectionReceiver,
 * and its id is then used to call methods on that connection. Statements, prepared statements and
 * result sets produced by those calls are kept in their own static maps under fresh ids. Later
 * requests name those ids to reach the same objects, so the maps are shared state across all
 * calls. Each receiver deserializes the request, invokes the named method by reflection and wraps
 * the outcome or error in a result object instead of throwing. autoFreeConnX returns connections
 * that have sat unused past a timeout.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access.receive;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteConnectionResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteMethodParamVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemotePreStatmentSetValueVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemotePreparedStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteResultSetResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.db.impl.pool.connx.PreparedStatementX;
import cn.com.ralvazo.utility.db.impl.pool.connx.ResultSetX;
import cn.com.ralvazo.utility.db.impl.pool.connx.StatementX;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.sql.CLOB;

import org.h2.jdbc.JdbcClob;

public class DbPoolRemoteAccessReceiverBus {
	
    private static SysLogger logger = SysLogger.getLogger(DbPoolRemoteAccessReceiverBus.class);
	
	//connectionX的map
	private static Map<Long,ConnectionX> connectionXMap = new FIFOLinkedHashMap<Long,ConnectionX>(RemoteResultConst.REMOTE_RECEIVER_BUS_CONNECTION_MAP_SIZE);
	
	//preparedStatementX的map
	private static Map<Long,PreparedStatementX> preparedStatementXMap = new FIFOLinkedHashMap<Long,PreparedStatementX>(RemoteResultConst.REMOTE_RECEIVER_BUS_PREPARESTATMENT_MAP_SIZE);
	
	//statmentX的map
	private static Map<Long,StatementX> statementXMap = new FIFOLinkedHashMap<Long,StatementX>(RemoteResultConst.REMOTE_RECEIVER_BUS_STATMENT_MAP_SIZE);
	
	//resultSetX的map
	private static Map<Long,ResultSetX> resultSetXMap = new FIFOLinkedHashMap<Long,ResultSetX>(RemoteResultConst.REMOTE_RECEIVER_BUS_RESULTSET_MAP_SIZE);
	
	//递增的当前的连接提供者id
	private static long curXRId = 0;

    /**
     * Millisecond text of the previous id, kept so ids made within the same millisecond get a
     * growing suffix.
     */
    private static String curTimeStr = "";
    
	private static long curXRIdSuffix = 0;
	
	/**
	 * Connection methods for which a failed connection lookup is reported directly as an error
	 * result.
	 */
	private static List<String> noThrowMathods = new ArrayList<String>();
	static {
		noThrowMathods.add("close");
		noThrowMathods.add("isClosed");
	}
	//生成递增的当前的连接提供者id
	private synchronized long getXRId(){
        // The id is the millisecond text with the suffix appended, then parsed as a long. For
        // example, a clock text of "1234" gives 12340, and a second call in that same millisecond
        // gives 12341. One generator serves connections, statements and result sets, so ids differ
        // across all four maps too.
        String newCurTimeStr = String.valueOf(System.currentTimeMillis());
        if(curTimeStr.equals(newCurTimeStr)){
            curXRIdSuffix += 1;
        } else {
            curXRIdSuffix = 0;
        }
        curTimeStr = newCurTimeStr;
        curXRId = Long.valueOf(curTimeStr + curXRIdSuffix);
        return curXRId;
	}
	
	
	/**
	 * 取得连接的接收器
	 * @param connInfo
	 * @return
	 */
	public RemoteConnectionResultVo getConnectionReceiver(BusRemoteConnXRInfoVo connInfo){
		RemoteConnectionResultVo remoteConnectionResultVo = new RemoteConnectionResultVo();
		try{
			//取connx这里
			Connection conn = Beans.dbUtil.getConnection(connInfo.getPoolName());
			long id = getXRId();
			ConnectionX connX = (ConnectionX)conn;
			// The pool name is stored on the wrapper so getConnectionXFromMap can draw a
			// replacement from the same pool if this one is found closed.
			connX.setPoolName(connInfo.getPoolName());
			
			//put Map
			putConnectionXMap(id, connX);
			
			remoteConnectionResultVo.setResult(id);
			remoteConnectionResultVo.setOpResult(true);
		} catch(Exception e){
			// Failures never reach the caller. They come back as opResult false with an error code
			// and the exception text.
			logger.error(e);
			remoteConnectionResultVo.setOpResult(false);
			remoteConnectionResultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_EXEC_ERROR);
			remoteConnectionResultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
			
			
		}
		return remoteConnectionResultVo;
	}
	
	/**
	 * 连接的接收器
	 * @param content
	 * @return
	 */
	public RemoteConnectionResultVo connectionReceiver(String content){
		
		RemoteConnectionResultVo remoteConnectionResultVo = new RemoteConnectionResultVo();
		try{
			
			RemoteMethodParamVo remoteMethodParamVo = (RemoteMethodParamVo) RemoteConnXRUtil
					.listenerAccessVoUnserialize(ConnectionX.class, content);
			Method method = remoteMethodParamVo.getMethod();

			ConnectionX connectionX = null;
			try{
				// With isCreateNew true, a closed connection is silently replaced under the same
				// id. Only an unknown id throws here.
				connectionX = getConnectionXFromMap(remoteMethodParamVo.getConnXRId(), true);
			} catch(Exception e){
				// For close or isClosed the missing id becomes an error result at once. For any
				// other method the failure is swallowed, connectionX stays null, and the invoke
				// below fails; the outer catch then reports it.
				if(noThrowMathods.contains(method.getName())){
					remoteConnectionResultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_EXEC_ERROR);
					remoteConnectionResultVo.setErrMsg("没有找到id是["+remoteMethodParamVo.getConnXRId()+"]的connectionX，方法："+method.getName());
					remoteConnectionResultVo.setOpResult(false);
					logger.error("没有找到id是["+remoteMethodParamVo.getConnXRId()+"]的connectionX，方法："+method.getName());
					return remoteConnectionResultVo;
				}
			}
			
			// The method is looked up on ConnectionX by the name and parameter types the client
			// sent. If no such public method exists, getMethod throws NoSuchMethodException, and
			// that is reported by the outer catch.
			Method m = ConnectionX.class.getMethod(method.getName(), method.getParameterTypes());
			Object result = null;
			if(m != null){
				result = m.invoke(connectionX, remoteMethodParamVo.getParams());
			} else {
				throwNotGetMethod(method);
			}
			
			// Statement objects cannot be sent back to the client. Each one is stored under a new
			// id, and that id replaces the object as the result.
			if("prepareStatement".equals(method.getName())){
				long id = getXRId();
				PreparedStatementX preparedStatementX = (PreparedStatementX) result;
				preparedStatementX.setConnXRId(remoteMethodParamVo.getConnXRId());
				preparedStatementXMap.put(id, preparedStatementX);
					
				result = (Object)id;
			} else if("createStatement".equals(method.getName())){
					long id = getXRId();
					StatementX statementX = (StatementX) result;
					System.out.println("statementX.setConnXRId(remoteMethodParamVo.getConnXRId());:"+remoteMethodParamVo.getConnXRId());
					statementX.setConnXRId(remoteMethodParamVo.getConnXRId());
					statementXMap.put(id, statementX);
					result = (Object)id;
				} else if ("getMetaData".equals(method.getName())){
					// Only the database URL is taken from the metadata and returned in a map under
					// the key "url".
					DatabaseMetaData metaData  = (DatabaseMetaData)result;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("url", metaData.getURL());
					result = map;
				} else if ("close".equals(method.getName())){
					printClose("connectionXMap",remoteMethodParamVo.getConnXRId());
					// close has already run on the connection through invoke. The entry is then
					// handed back to the pool and dropped from the map.
					freeAndRemoveConn(remoteMethodParamVo.getConnXRId());
				}
			
			
			
			
			remoteConnectionResultVo.setResult(result);
			remoteConnectionResultVo.setOpResult(true);
		} catch(Exception e){
			logger.error(e);
			remoteConnectionResultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_EXEC_ERROR);
			remoteConnectionResultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
			remoteConnectionResultVo.setOpResult(false);
		}
		return remoteConnectionResultVo;
	}
	

	/**
	 * PreparedStatement接收器
	 */
	public RemotePreparedStatementResultVo preparedStatementReceiver(String content){
		RemotePreparedStatementResultVo remotePreparedStatementResultVo = new RemotePreparedStatementResultVo();
		try{
			RemoteMethodParamVo remoteMethodParamVo = (RemoteMethodParamVo)
					RemoteConnXRUtil.listenerAccessVoUnserialize(PreparedStatementX.class, content);

			long preparedStatementXId = remoteMethodParamVo.getPreparedStatementXRId();
			// An unknown or already removed id gives null, which is turned into an error result.
			PreparedStatementX preparedStatementX = preparedStatementXMap.get(preparedStatementXId);

			if(preparedStatementX == null){
				throw new Exception("preparedStatementX为空");
			}
			Method method = remoteMethodParamVo.getMethod();

			//对preparedStatementX的各种字段进行set值
			List<RemotePreStatmentSetValueVo> setValueVoList = remoteMethodParamVo.getSetValueVoList(); 
			// Setter calls that the client batched (setString, setInt and so on) are replayed in
			// list order before the main method runs, so parameters are bound before execution.
			if(setValueVoList != null && setValueVoList.size()> 0){
				for(RemotePreStatmentSetValueVo setValueVo : setValueVoList){
					
					List<String> parameterTypeStrs = setValueVo.getParameterTypeStrs();
					int paramTypesSize = parameterTypeStrs.size();
					Class<?>[] parameterTypes = new Class[paramTypesSize];
					for(int i=0;i<parameterTypeStrs.size();i++){
						// Type names from the request are turned back into classes so the setter
						// with the exact signature can be found.
						parameterTypes[i] = RemoteConnXRUtil.string2Class(parameterTypeStrs.get(i));
					}
					
					Object[] paramValues = setValueVo.getParamValues().toArray();
					
					preparedStatementX.getClass().getMethod(setValueVo.getMethodName(), parameterTypes).invoke(preparedStatementX, paramValues);
				}
			}
				
			// The method is looked up on the runtime class of the statement rather than on
			// PreparedStatementX itself.
			Method m = preparedStatementX.getClass().getMethod(method.getName(), method.getParameterTypes());
			Object result = null;
			if(m != null){
				result = m.invoke(preparedStatementX, remoteMethodParamVo.getParams());
			} else {
				throwNotGetMethod(method);
			}
			
			
			if ("executeQuery".equals(method.getName())) {
				// The live result set is registered under a new id. The client gets back that id
				// and the column names, with -1 standing for the missing plain statement id.
				Map<String, Object> map = dealExecuteQuery(result, preparedStatementXId, -1, preparedStatementX.getConnXRId());
				result = map;
			} else if ("close".equals(method.getName())) {
				printClose("preparedStatementXMap",remoteMethodParamVo.getPreparedStatementXRId());
				preparedStatementXMap.remove(remoteMethodParamVo.getPreparedStatementXRId());
			} else if ("execute".equals(method.getName())) {
				// isCreateNew is false here, so a closed connection throws and the call reports an
				// error instead of committing on a fresh connection.
				ConnectionX connX = getConnectionXFromMap(preparedStatementX.getConnXRId(), false);
				if(connX != null){
					logger.error("preparedStatement-execute-LastExecSql:"+connX.getLastExecSql());
					// After execute, the connection is committed right away, so each remote
					// execute is its own transaction.
					connX.commit();
				}
			}
			remotePreparedStatementResultVo.setResult(result);			
			remotePreparedStatementResultVo.setOpResult(true);
		} catch(Exception e){
			logger.error(e);
			remotePreparedStatementResultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_EXEC_ERROR);
			remotePreparedStatementResultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
			remotePreparedStatementResultVo.setOpResult(false);
		}
		return remotePreparedStatementResultVo;
	}
	
	
	/**
	 * Statement接收器
	 */
	public RemoteStatementResultVo statementReceiver(String content){
		
		RemoteStatementResultVo remoteStatementResultVo = new RemoteStatementResultVo();
		
		try {
			RemoteMethodParamVo remoteMethodParamVo = (RemoteMethodParamVo) RemoteConnXRUtil.listenerAccessVoUnserialize(
					StatementX.class, content);
			long statmentXRId = remoteMethodParamVo.getStatementXRId();
			StatementX statementX = statementXMap.get(statmentXRId);
			if (statementX == null) {
				// An unknown id fails with an empty exception message.
				throw new Exception("");
			}
			Method method = remoteMethodParamVo.getMethod();
			Method m = StatementX.class.getMethod(method.getName(), method.getParameterTypes());
			Object result = null;
			if (m != null) {
				result = m.invoke(statementX, remoteMethodParamVo.getParams());
			} else {
				throwNotGetMethod(method);
			}

			if ("executeQuery".equals(method.getName())) {
				// Same registration as for prepared statements, with -1 standing for the missing
				// prepared statement id.
				Map<String, Object> map = dealExecuteQuery(result, -1, statmentXRId, statementX.getConnXRId());
				result = map;
			} else if ("close".equals(method.getName())) {
				printClose("statementXMap",remoteMethodParamVo.getStatementXRId());
				statementXMap.remove(remoteMethodParamVo.getStatementXRId());
			} else if ("execute".equals(method.getName())) {
				// Unlike the prepared statement path, isCreateNew is true here. A closed
				// connection is replaced before the commit.
				ConnectionX connX = getConnectionXFromMap(statementX.getConnXRId(), true);
				if(connX != null){
					logger.error("statement-execute-LastExecSql:"+connX.getLastExecSql());
					connX.commit();
				}
			}
			remoteStatementResultVo.setResult(result);
			remoteStatementResultVo.setOpResult(true);
		} catch (Exception e) {
			logger.error(e);
			remoteStatementResultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_EXEC_ERROR);
			remoteStatementResultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
			remoteStatementResultVo.setOpResult(false);
		}
		return remoteStatementResultVo;
	}
	
	
	/**
	 * ResultSet接收器
	 */
	public RemoteResultSetResultVo resultSetReceiver(String content) {
		RemoteResultSetResultVo remoteResultSetResultVo = new RemoteResultSetResultVo();
		try {
			RemoteMethodParamVo remoteMethodParamVo = (RemoteMethodParamVo) RemoteConnXRUtil
					.listenerAccessVoUnserialize(ResultSetX.class, content);
			
			long resultSetXRId = remoteMethodParamVo.getResultSetXRId();
			ResultSetX resultSetX = resultSetXMap.get(resultSetXRId);
			// An unknown id fails with an empty exception message.
			if (resultSetX == null) {
				throw new Exception("");
			}

			Method method = remoteMethodParamVo.getMethod();
			if ("executeQuery".equals(method.getName())) {				
				remoteResultSetResultVo.setResult(resultSetX);
			}else if ("next".equals(method.getName())){
				//一次最多取RESULTSETX_NEXT_SIZE行
				Connection conn = null;
				try {
					conn = getConnectionXFromMap(resultSetX.getConnXRId(), true);
				} catch(Exception e){					
					// The method name here is always "next", which is not in noThrowMathods. A
					// failed lookup therefore leaves conn null, and the rows are still read.
					if(noThrowMathods.contains(method.getName())){
						remoteResultSetResultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_EXEC_ERROR);
						remoteResultSetResultVo.setErrMsg("没有找到id是["+resultSetX.getConnXRId()+"]的connectionX，方法："+method.getName());
						remoteResultSetResultVo.setOpResult(false);
						return remoteResultSetResultVo;
					}
				}
				List<Map<String, Object>> resultSetList = new ArrayList<Map<String,Object>>();
				Map<String, Object> resultMap = new HashMap<String, Object>();
				for (int i = 0; i < RemoteResultConst.RESULTSETX_NEXT_SIZE; i++) { 
					// Running out of rows ends the batch early. If the set is already exhausted,
					// the list comes back empty.
					if(resultSetX.next()){
						Map<String, Object> map = resultSetToMap(conn, resultSetX);
						resultSetList.add(map);
					} else {
						break;
					}
				}
				resultMap.put("resultSetXRId", resultSetXRId);
				resultMap.put("resultSetList", resultSetList);
				remoteResultSetResultVo.setResult(resultMap);
			} else {
				Method m = resultSetX.getClass().getMethod(method.getName(), method.getParameterTypes());
				if (m != null) {
					Object result = m.invoke(resultSetX, remoteMethodParamVo.getParams());
					if("getMetaData".equals(method.getName())){
						ResultSetMetaData resultSetMetaData = (ResultSetMetaData)result;
						int columnCount = resultSetMetaData.getColumnCount();
						List<String> columnLabelList = new ArrayList<String>();
						// JDBC columns are 1-based. Only the labels are returned, in column order,
						// in place of the metadata object.
						for(int i=1;i<columnCount+1;i++){
							String fieldName = resultSetMetaData.getColumnLabel(i);
							columnLabelList.add(fieldName);
						} 
						result = columnLabelList;
					} else if ("close".equals(method.getName())){
						printClose("resultSetXMap",remoteMethodParamVo.getResultSetXRId());
						
						// The cursor is closed by the invoke above, before its entry is dropped
						// from the map.
						resultSetXMap.remove(remoteMethodParamVo.getResultSetXRId());
					}
					remoteResultSetResultVo.setResult(result);
				} else {
					throwNotGetMethod(method);
				}
			}
			remoteResultSetResultVo.setOpResult(true);
		} catch (Exception e) {
			logger.error(e);
			remoteResultSetResultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_EXEC_ERROR);
			remoteResultSetResultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
			remoteResultSetResultVo.setOpResult(false);
		}
		return remoteResultSetResultVo;
	}
	
	
	/**
	 * Turns the current row into a map keyed by lower-cased column label. If two labels differ
	 * only in case, the later column overwrites the earlier one. The conn argument is used only to
	 * pick the DB helper that reads CLOBs.
	 */
	private Map<String, Object> resultSetToMap(Connection conn,ResultSet rs) throws Exception{
			ResultSetMetaData rsmd = rs.getMetaData();
			int colcount = rsmd.getColumnCount();
			Map<String, Object> result = new HashMap<String, Object>();
			for (int i = 1; i < colcount + 1; i++) {
				String key = rsmd.getColumnLabel(i).toLowerCase();
				Object obj = rs.getObject(i);
				if(obj instanceof Integer){
					result.put(key, (Integer)obj);
				} else if(obj instanceof String){
					result.put(key, (String)obj);
				} else if(obj instanceof Date){
					// A java.sql.Date is re-read as a timestamp, so the value carries a time of
					// day as a java.util.Date.
					result.put(key, new java.util.Date(rs.getTimestamp(i).getTime()));
				} else if(obj instanceof CLOB){
					// The CLOB content is read through the DB helper by column name rather than by
					// index.
					result.put(key, Beans.getDBUtil(conn).readClob(rs, rsmd.getColumnName(i)));
				} else if(obj instanceof BigDecimal){
					BigDecimal bd = (BigDecimal)obj;
					// Whole numbers become long and others become double. For example, 1200.00
					// strips to scale -2 and gives 1200L, 12.500 strips to 12.5 with scale 1 and
					// gives 12.5, and zero gives 0L because of the signum check.
					result.put(key, bd.signum() == 0 || bd.stripTrailingZeros().scale() <= 0 ? (Object)bd.longValue() : (Object)bd.doubleValue());
				} else if(obj instanceof Double){
					result.put(key, (double)((Double)obj));
				} else if(obj instanceof Float){
					result.put(key, (float)((Float)obj));
				} else if(obj instanceof Timestamp){
					result.put(key, new java.util.Date(rs.getTimestamp(i).getTime()));
				} else if(obj instanceof JdbcClob){
					// An H2 CLOB is read the same way as an Oracle CLOB.
					result.put(key, Beans.getDBUtil(conn).readClob(rs, rsmd.getColumnName(i)));
				} else {
					result.put(key, obj);
				}
			}
		return result;
	}
	
	
	/**
	 * Registers the result set under a new id and links it to its connection and source statement.
	 * Returns that id and the column map, so the client can build rows without another metadata
	 * call.
	 */
	private Map<String, Object> dealExecuteQuery(Object result, long preparedStatmentXRId, long statmentXRId, long connXRId) throws SQLException{
		long id = getXRId();
		ResultSetX resultSetX = (ResultSetX) result;
		resultSetX.setConnXRId(connXRId);
		resultSetX.setPreparedStatmentXRId(preparedStatmentXRId);
		resultSetX.setStatmentXRId(statmentXRId);
		resultSetXMap.put(id, resultSetX);
		Map<String, String> fieldNamesMap = getFieldNamesMap(resultSetX);
		Map<String, Object> map = new HashMap<String, Object>(); 
		map.put("resultSetXRId", id);
		map.put("fieldNamesMap", fieldNamesMap);
		return map;
	}
	
	//获取table中的字段，以及其顺序号
	private Map<String, String> getFieldNamesMap(ResultSetX resultSetX)  throws SQLException{
		ResultSetMetaData rsmd = resultSetX.getMetaData();
		int colcount = rsmd.getColumnCount();
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 1; i < colcount + 1; i++) {
			String fieldName = rsmd.getColumnLabel(i).toLowerCase();
			// Keys are the column positions as text. For example, columns ID and Name give
			// {"1":"id","2":"name"}.
			map.put(String.valueOf(i), fieldName);
		} 
		return map;
	}

	
	/**
	 * Looks up a live connection by id and marks it as just used. With isCreateNew true, a closed
	 * connection is replaced by a new one from its pool under the same id. With isCreateNew false,
	 * a closed connection throws. An unknown id always throws.
	 */
	private ConnectionX getConnectionXFromMap(long connId,boolean isCreateNew) throws SQLException{
		ConnectionX connectionX = connectionXMap.get(connId);
		if(connectionX != null){
			//记录最后使用时间，自动释放按空闲时长计算
			connectionX.setCreateTimeMillis(System.currentTimeMillis());
			if(connectionX.isClosed()){
				if(!isCreateNew){
					throw new SQLException("id是["+connId+"]的connectionX已经关闭");
				} else {
					//取connx这里
					connectionX = (ConnectionX)Beans.dbUtil.getConnection(connectionX.getPoolName());
					putConnectionXMap(connId, connectionX);
				}
			}
		} else {
			throw new SQLException("没有找到id是["+connId+"]的connectionX");
		}
		return connectionX;
	}
	
	
	private void printClose(String content,long id) throws IOException{
		// Logs only when the auto-free print switch is on, and then at error level.
		if(ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_PRINT_ENABLE){
			logger.error(content + "手动删除map中内容:" + id);
		}
	}
	
	
	private void putConnectionXMap(long connId,ConnectionX connectionX){
		// Stamping the time on insert starts the idle clock that autoFreeConnX checks.
		connectionX.setCreateTimeMillis(System.currentTimeMillis());
		connectionXMap.put(connId, connectionX);
	}
	
	/**
	 * 自动释放连接
	 */
	public void autoFreeConnX(){

		Set<Long> connIds = connectionXMap.keySet();
		if(ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_PRINT_ENABLE){
			System.out.println("connIds size["+connIds.size()+"]");
		}
		// The ids are copied to an array before looping, because freeAndRemoveConn changes the map
		// while the loop runs.
		Object[] connIdArr = connIds.toArray();
		// One timestamp is used for the whole sweep, so every connection is measured against the
		// same instant.
		long l = System.currentTimeMillis();
		for(Object connIdObj : connIdArr){
			Long connId = Long.valueOf(connIdObj.toString());
			
			ConnectionX connx = connectionXMap.get(connId);
			if(connx != null){
				try {
					// Idle time is now minus the last lookup or insert time. For example, with a
					// timeout of 60000, a connection last used 61000 ms ago is freed and one used
					// 59000 ms ago is kept.
					if((l - connx.getCreateTimeMillis()) > ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_TIMEOUT){
						freeAndRemoveConn(connId);
						if(ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_PRINT_ENABLE){
							System.out.println("remote自动关闭长时间未使用的连接["+connId+"]");
						}
					}
				} catch(Throwable t){
					logger.error("关闭connectionXMap中的长时间未关闭的连接时发生异常,connId["+connId+"] sql["+connx.getLastExecSql()+"]");
					logger.error(t);
				}
			}
		}
	}
	
	//释放连接
	private void freeAndRemoveConn(long connId){
		// An unknown id does nothing. Otherwise the connection goes back to the pool before its
		// map entry is removed.
		if(connectionXMap.get(connId) != null){
			Beans.dbUtil.freeConnection(connectionXMap.get(connId));
			connectionXMap.remove(connId);
		}
	}
	
	private void throwNotGetMethod(Method method) throws SQLException{
		// Builds a readable signature for the message. For example, a method execute taking String
		// and int gives "execute(java.lang.String,int)".
		String ps = "";
		Class<?>[] pts = method.getParameterTypes();
		for(int i=0;i<pts.length;i++){
			if(i==0){
				ps += pts[i].getName(); 
			} else {
				ps += ","+pts[i].getName();
			}
		}
		throw new SQLException("没有get到方法:["+method.getName()+"("+ps+")]");
	}
}
