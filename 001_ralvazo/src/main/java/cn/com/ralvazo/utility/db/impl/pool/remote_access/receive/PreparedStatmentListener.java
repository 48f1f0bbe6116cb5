/*
 * Handles a bus message for a remote prepared statement. The payload goes through RemoteConnXRUtil
 * to get the sender data, then as a string to a new DbPoolRemoteAccessReceiverBus. The
 * RemotePreparedStatementResultVo it returns is serialized back to the bus. An exception on that
 * path becomes a failed result with the listener error code.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access.receive;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;
import cn.com.ralvazo.utility.db.impl.pool.common.RemotePreparedStatementResultVo;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;

public class PreparedStatmentListener extends AbstractBusListener {
    private static SysLogger logger = SysLogger.getLogger(PreparedStatmentListener.class);
    @Override
    public void onMsg(BusDataPackageVo dataPackage, Object data, ListenerResultVo result) {
        RemotePreparedStatementResultVo resultVo=null;
        // This stays empty when the fallback serialization also fails.
        String resultStr="";
        try{
            logger.debug("PreparedStatmentListener收到消息啦");
            data=RemoteConnXRUtil.listenerGetSenderInfo(data);
            // String.valueOf turns a null payload into the text "null" instead of throwing here.
            resultVo=new DbPoolRemoteAccessReceiverBus().preparedStatementReceiver(String.valueOf(data));
            resultStr=RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
            logger.debug("PreparedStatmentListener完成:"+resultVo.getResult());
        }catch(Exception e){
            logger.error("PreparedStatmentListener发生异常\n传入数据:"+data+" \n",e);
            // The failure result carries opResult false, the listener error code and the exception
            // text as its message.
            resultVo=new RemotePreparedStatementResultVo();
            resultVo.setOpResult(false);
            resultVo.setErrCode(RemoteResultConst.REMOTE_RESULT_ERR_CODE_LISTENER_ERROR);
            resultVo.setErrMsg(Beans.convertUtil.exceptionToString(e));
            try {
                resultStr=RemoteConnXRUtil.listenerSenderResultInfo(resultVo);
            } catch (Exception e1) {
                logger.error("PreparedStatmentListener的objectToJson发生异常\n传入数据:"+data+" \n",e1);
            }
        }
        // Whatever string was produced on either path is set as the listener's result data.
        result.setResultData(resultStr);
    }
}
