/*
 * Handles a bus message for a remote statement. RemoteConnXRUtil converts the payload, a new
 * DbPoolRemoteAccessReceiverBus processes it as a string, and the RemoteStatementResultVo it
 * returns is serialized back. Exceptions become a failed result with the listener error code.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access.receive;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;

public class StatmentListener extends AbstractBusListener {
    private static SysLogger logger = SysLogger.getLogger(StatmentListener.class);
    @Override
    public void onMsg(BusDataPackageVo dataPackage, Object data, ListenerResultVo result) {
        RemoteStatementResultVo resultVo=null;
        String resultStr="";
        try{
            logger.debug("StatmentListener收到消息啦");
            data=RemoteConnXRUtil.listenerGetSenderInfo(data);
            // String.valueOf passes a null payload on as "null".
            resultVo=new DbPoolRemoteAccessReceiverBus().statementReceiver(String.valueOf(data));
            resultStr=RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
            logger.debug("StatmentListener完成："+resultVo.getResult());
        }catch(Exception e){
            logger.error("StatmentListener发生异常\n传入数据:"+data+" \n",e);
            // The failure result carries opResult false, the listener error code and the exception
            // text.
            resultVo=new RemoteStatementResultVo();
            resultVo.setOpResult(false);
            resultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_LISTENER_ERROR);
            resultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
            try {
                // The error result goes straight through Beans.jsonUtil.objectToJson, while the
                // success path uses RemoteConnXRUtil.listenerSenderResultInfo, so the two may not
                // produce the same format.
                resultStr=Beans.jsonUtil.objectToJson(resultVo);
            } catch (Exception e1) {
                logger.error("StatmentListener的objectToJson发生异常\n传入数据:"+data+" \n",e1);
            }
        }
        // If neither serialization succeeded, the bus receives an empty string.
        result.setResultData(resultStr);
    }
}
