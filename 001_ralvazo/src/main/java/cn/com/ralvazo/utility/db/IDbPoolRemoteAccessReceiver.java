/*
 * Declares two receiver entry points that each take a reflected Method plus arguments and return a
 * RemoteResultSetResultVo.
 */
package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.db.impl.pool.common.RemoteResultSetResultVo;

import java.lang.reflect.Method;

public interface IDbPoolRemoteAccessReceiver {

	public RemoteResultSetResultVo resultSetEcho(Method m, Object... paramArr);
	
	public RemoteResultSetResultVo ConnectionReciver(Method m, Object... paramArr);
	
}
