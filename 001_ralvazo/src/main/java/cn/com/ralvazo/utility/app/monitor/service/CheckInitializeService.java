/*
 * Runs the monitor's start-up steps over a JDBC connection. getCheckStandard loads the active
 * check items through MonitorService, builds a check object from each item's class name and calls
 * init on it. getAuthId checks the stored ready_code first and may stop there. Otherwise it
 * fingerprints the item and file-standard tables with md5, saves the fingerprints in tcm_param,
 * posts them as XML to the server and stores the returned id in MonitorConst.AUTH_ID. One static
 * Timer, shared by all instances, runs the confirmation poll that startWaitConfirmTask starts and
 * closeConfirmTask cancels.
 */
package cn.com.ralvazo.utility.app.monitor.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.filter.api.consts.RalvazoSessionConst;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheck;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.sys.InitializeTaskGetConfirmImpl;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.AuthBean;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.AuthIdXmlBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmFileStandardVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 初始化时所用的service
 */
public class CheckInitializeService {
    private SysLogger logger = SysLogger.getLogger(CheckInitializeService.class);
    /**
     * Static, so closeConfirmTask called on any instance cancels the timer that
     * startWaitConfirmTask started on any other.
     */
    private static Timer timer = null;

    @SuppressWarnings("unused")
    public void getCheckStandard(Connection conn, String computeId, String role) throws Exception {

        logger.info("标准数据的取得开始");

        MonitorService monitorService = new MonitorService();
        // Called with the same arguments as in getAuthId, so the items initialized here are the
        // ones fingerprinted there.
        List<TcmItemVo> tcmItemVoList = monitorService.getTcmItemList(conn, "", "", 1);


        for (TcmItemVo tcmItemVo : tcmItemVoList) {
            logger.info("取得标准类：" + tcmItemVo.getCheckClass() + "开始执行");

            // An exception thrown by init propagates out of the loop, and the remaining items are
            // left uninitialized.
            AbstractCheck checkInit = monitorService.newInstance(tcmItemVo.getCheckClass(), tcmItemVo.getItemId());
            checkInit.init();

        }
        logger.info("标准数据的取得结束");

    }

    @SuppressWarnings("unused")
    public void getAuthId(Connection conn, String computeId, String role) throws Exception {

        //先查询出 系统是否可用，是否初始化好
        //如果 是1 代表可以用，不去调用初始审核流程了 ，直接return;
        ParamServise paramServise = new ParamServise();
        // Reads the row for COMPUTE_ID. ParamServise returns an empty string unless exactly one
        // row matches.
        String paramValue = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
        System.out.println("取得状态为：" + paramValue);

        // Returns without contacting the server when ready_code is missing, duplicated or already
        // 1. The method continues only when a single row holds another value, such as 0 or -1.
        if (!Beans.strUtil.isNotEmpty(paramValue) || MonitorConst.READY_CODE_CONFIRM.equals(paramValue)) {
            return;
        }
        MonitorService monitorService = new MonitorService();

        logger.info("取tcm_item表的md5值");
        List<TcmItemVo> tcmItemVoList = monitorService.getTcmItemList(conn, "", "", 1);
        // Both md5 values come from the lists just read, so the fingerprint matches the data sent
        // in the XML below.
        String tcmItemMd5Value = monitorService.getTcmItemMd5Value(tcmItemVoList);
        logger.info("取tcm_file_standard表的md5值");
        List<TcmFileStandardVo> fileItemList = monitorService.getTcmFileStandardVoList(conn);
        String tcmFileStandardMd5Value = monitorService.getTcmFileStandardMd5Value(fileItemList);
        // Hashes the two md5 strings joined together, so a change in either table changes the
        // result.
        String applyAbs = Beans.md5.getMD5(tcmItemMd5Value + tcmFileStandardMd5Value);
        //将取得的md5值数据信息保存到tcm_param表中
        //tcm_item_md5
        paramServise.updateParamValue(conn, MonitorConst.TCM_ITEM_MD5, tcmItemMd5Value);
        //tcm_file_standard_md5
        paramServise.updateParamValue(conn, MonitorConst.TCM_FILE_STANDARD_MD5, tcmFileStandardMd5Value);
        //apply_abs_client
        paramServise.updateParamValue(conn, MonitorConst.APPLY_ABS_CLIENT, applyAbs);

        // Each updateParamValue call above commits on its own. The three fingerprints stay saved
        // even if the request below fails.
        AuthIdXmlBean authIdXmlBean = new AuthIdXmlBean();
        authIdXmlBean.setAppId(MonitorConst.APP_ID);
        authIdXmlBean.setComputeId(computeId);
        authIdXmlBean.setHostRole(role);
        authIdXmlBean.setApplyAbs(applyAbs);
        authIdXmlBean.setTcmItemVoList(tcmItemVoList);
        authIdXmlBean.setTcmFileStandardVoList(fileItemList);


        // Serializes the bean under an element named root. This same string is both sent and
        // included in the checksum.
        String xmlStr = Beans.xmlUtil.objectToXml("root", authIdXmlBean, new XmlConfig());


        Map<String, String> data = new HashMap<>();
        data.put(MonitorConst.AUTH_ID_XML_KEY, xmlStr);
        data.put(MonitorConst.COMPUTER_ID_STR, computeId);

        // Checksum over the two form entries, sent as a third field alongside them.
        String checksum = monitorService.getCheckSum(data);
        System.out.println("-----checksum:" + checksum);
        System.out.println("-----computeId:" + computeId);

        String url = "";
        // If SERVICE_URL ends in /service, a slash is inserted before the path. If it ends in
        // /service/, the path is appended directly, so this join never produces a double slash.
        if (!MonitorConst.SERVICE_URL.endsWith("/")) {
            url = MonitorConst.SERVICE_URL + "/" + MonitorConst.LOAD_AUTH_ID;
        } else {
            url = MonitorConst.SERVICE_URL + MonitorConst.LOAD_AUTH_ID;
        }

        System.out.println("向服务器端发送请求，url:   " + url);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(MonitorConst.AUTH_ID_XML_KEY, xmlStr));
        params.add(new BasicNameValuePair(MonitorConst.COMPUTER_ID_STR, computeId));
        params.add(new BasicNameValuePair(RalvazoSessionConst.RALVAZO_CHECK_SUM_PARAM_NAME, checksum));

        String str = monitorService.httpsPost(url, params);

        // The reply must be a JSON object whose result member is itself an object, which is then
        // mapped onto AuthBean.
        JSONObject json = JSONObject.fromObject(str);
        JSONObject jsonObject = json.getJSONObject("result");

        AuthBean bean = (AuthBean) JSONObject.toBean(jsonObject, AuthBean.class);

        // Only a positive authId is accepted. A null bean or an id of zero or below raises an
        // exception and leaves AUTH_ID unchanged.
        if (bean != null && bean.getAuthId() > 0) {
            MonitorConst.AUTH_ID = String.valueOf(bean.getAuthId());
        } else {
            throw new Exception("接口请求失败");
        }
    }

    /**
     * Reads one Java-serialized object from the bytes. On an I/O or class-not-found error it
     * prints the stack trace and returns null.
     */
    public Object toObject(byte[] bytes) {
        Object obj = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            ois.close();
            bis.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    /**
     * 该方法的定时时间默认设置为10秒一次
     *
     * @throws Exception
     */
    public void startWaitConfirmTask() throws Exception {
        logger.info("初始化后，等待确认页面的定时任务启动开始");

        // A daemon timer, so it does not keep the JVM alive by itself. A delay of 0 makes the
        // first run immediate.
        timer = new Timer(true);
        timer.schedule(new InitializeTaskGetConfirmImpl(null), 0, 10 * 1000);

        logger.info("定时任务InitializeTaskGetConfirmImpl启动成功");

    }


    /**
     * 结束等待确认的定时任务，关闭指定的timer任务。
     */
    public void closeConfirmTask() {
        logger.info("结束等待确认的定时任务开始");

        // The null check lets this be called before startWaitConfirmTask. Calling cancel again on
        // a Timer that is already cancelled has no further effect.
        if (timer != null) {
            timer.cancel();
        }

        logger.info("结束等待确认的定时任务结束");
    }


}
