package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteConnectionResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemotePreparedStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteResultSetResultVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ConnectionXR;

import java.lang.reflect.Method;
import java.sql.SQLException;

/**
 * <B>类名称：</B>IDbPoolRemoteAccessSender<BR>
 */
public interface IDbPoolRemoteAccessSender {

	/**
	 * 获取远端对应的ConnectionXR对象
	 * 
	 * @param bus
	 * 
	 * @return
	 */
	public ConnectionXR getConnectionEcho(BusRemoteConnXRInfoVo bus) throws Exception;

	/**
	 * 连接对象访问<BR>
	 * 
	 * @param bus
	 * @param connId
	 * @param method
	 * @param paramArr
	 * @return
	 * @throws SQLException
	 */
	public RemoteConnectionResultVo connectionEcho(BusRemoteConnXRInfoVo bus, long connId, Method method, Object... paramArr)
			throws SQLException;

	/**
	 * 远程预处理句柄访问<BR>
	 * 
	 * @param bus
	 * @param connId
	 * @param statementId
	 * @param method
	 * @param paramArr
	 * @return
	 * @throws SQLException
	 */
	public RemotePreparedStatementResultVo preparedStatementEcho(BusRemoteConnXRInfoVo bus, long connId, long statementId, Method method,
			Object... paramArr) throws SQLException;

	/**
	 * 远程句柄访问<BR>
	 * 
	 * @param bus
	 * @param connId
	 * @param statementId
	 * @param method
	 * @param paramArr
	 * @return
	 * @throws SQLException
	 */
	public RemoteStatementResultVo statementEcho(BusRemoteConnXRInfoVo bus, long connId, long statementId, Method method, Object... paramArr)
			throws SQLException;

	/**
	 * 远程查询结果集访问<BR>
	 * 
	 * @param bus
	 * @param connId
	 * @param statementId
	 * @param resultSetId
	 * @param id
	 * @param m
	 * @param paramArr
	 * @return
	 * @throws SQLException
	 */
	public RemoteResultSetResultVo resultSetEcho(BusRemoteConnXRInfoVo bus, long connId, long statementId, long resultSetId, long id, Method m,
			Object... paramArr) throws SQLException;

}
