/*
 * Handles a bus message that asks for a remote connection. The payload goes through
 * RemoteConnXRUtil, which yields the sender data and then a BusRemoteConnXRInfoVo. That value is
 * passed to a new DbPoolRemoteAccessReceiverBus, and the RemoteConnectionResultVo it returns is
 * serialized into the listener result. An exception on that path becomes a failed result with the
 * listener error code and is not propagated.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access.receive;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteConnectionResultVo;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;

public class GetConnectionListener extends AbstractBusListener {
    private static SysLogger logger = SysLogger.getLogger(GetConnectionListener.class);
    @Override
    public void onMsg(BusDataPackageVo dataPackage, Object data, ListenerResultVo result) {
        RemoteConnectionResultVo resultVo=null;
        // If both the normal and the fallback serialization fail, the bus receives this empty
        // string.
        String resultStr="";
        try{
            logger.debug("GetConnectionListener收到消息啦");
            // Reassigning data means the error log below shows the converted value when a later
            // step throws.
            data=RemoteConnXRUtil.listenerGetSenderInfo(data);
            BusRemoteConnXRInfoVo connInfo=RemoteConnXRUtil.listenerGetConnectionUnSerializ(data);
            // A receiver is created for each message, and the listener keeps no instance state
            // between calls.
            resultVo=new DbPoolRemoteAccessReceiverBus().getConnectionReceiver(connInfo);
            resultStr=RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
            logger.debug("GetConnectionListener完成:"+resultVo.getResult());
        }catch(Exception e){
            logger.error("GetConnectionListener发生异常\n传入数据:"+data+" \n",e);
            resultVo=new RemoteConnectionResultVo();
            resultVo.setOpResult(false);
            resultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_LISTENER_ERROR);
            resultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
            // If this second serialization fails, only the log entry remains, and resultStr keeps
            // whatever value it already held.
            try {
                resultStr=RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
            } catch (Exception e1) {
                logger.error("GetConnectionListener的objectToJson发生异常\n传入数据:"+data+" \n",e1);
            }
        }
        // Reached after both the success path and the handled-error path.
        result.setResultData(resultStr);
    }
}
