/*
 * Handles a bus message for a remote result set. The flow matches the other receive listeners:
 * RemoteConnXRUtil converts the payload, which is passed as a string to a new
 * DbPoolRemoteAccessReceiverBus. The RemoteResultSetResultVo it returns is serialized into the
 * listener result. Exceptions become a failed result with the listener error code.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access.receive;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteResultSetResultVo;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;

public class ResultSetListener extends AbstractBusListener {
    private static SysLogger logger = SysLogger.getLogger(ResultSetListener.class);
    @Override
    public void onMsg(BusDataPackageVo dataPackage, Object data, ListenerResultVo result) {
        RemoteResultSetResultVo resultVo=null;
        String resultStr="";
        try{
            logger.debug("ResultSetListener收到消息啦");
            data=RemoteConnXRUtil.listenerGetSenderInfo(data);
            // A null payload reaches the receiver as the string "null".
            resultVo=new DbPoolRemoteAccessReceiverBus().resultSetReceiver(String.valueOf(data));
            resultStr=RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
            // Unlike the other receive listeners, this completion log does not include the result
            // value.
            logger.debug("ResultSetListener完成:");
        }catch(Exception e){
            logger.error("ResultSetListener发生异常\n传入数据:"+data+" \n",e);
            resultVo=new RemoteResultSetResultVo();
            resultVo.setOpResult(false);
            resultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_LISTENER_ERROR);
            resultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
            // Serialization of the error result is guarded separately, so a failure here is only
            // logged.
            try {
                resultStr=RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
            } catch (Exception e1) {
                logger.error("ResultSetListener的objectToJson发生异常\n传入数据:"+data+" \n",e1);
            }
        }
        // resultStr is empty here only if no serialization succeeded.
        result.setResultData(resultStr);
    }
}
