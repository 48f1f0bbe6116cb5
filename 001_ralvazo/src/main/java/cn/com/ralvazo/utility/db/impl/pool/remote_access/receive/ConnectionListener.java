/*
 * Serves remote connection requests that arrive over the bus. The payload is unwrapped with
 * RemoteConnXRUtil and handed to a new DbPoolRemoteAccessReceiverBus, and its
 * RemoteConnectionResultVo is encoded back into the ListenerResultVo. On an exception an error
 * result is built instead, carrying the listener error code and the exception text.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access.receive;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteConnectionResultVo;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;

public class ConnectionListener extends AbstractBusListener {

	private static SysLogger logger = SysLogger.getLogger(ConnectionListener.class);
	@Override
	public void onMsg(BusDataPackageVo dataPackage, Object data, ListenerResultVo result) {
		RemoteConnectionResultVo resultVo = null;
		String resultStr = "";
		try {
			logger.debug("ConnectionListener收到消息啦");
			data = RemoteConnXRUtil.listenerGetSenderInfo(data);
			// data is reassigned first, so the error log shows the unwrapped form whenever
			// unwrapping succeeded.
			resultVo = new DbPoolRemoteAccessReceiverBus().connectionReceiver(String.valueOf(data));
			resultStr = RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
			logger.debug("ConnectionListener："+resultVo.getResult());
		} catch (Exception e) {
			logger.error("ConnectionListener发生异常\n传入数据:"+data+" \n",e);
			resultVo = new RemoteConnectionResultVo();
			resultVo.setOpResult(false);
			resultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_LISTENER_ERROR);
			resultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
			try {
				resultStr = RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
			} catch (Exception e1) {
				logger.error("ConnectionListener的objectToJson发生异常\n传入数据:"+data+" \n",e);
				e1.printStackTrace();
			}
		}
		// Reached on both the success and the error path, so a result string is always set, even
		// if it is only "".
		result.setResultData(resultStr);
	}

}
