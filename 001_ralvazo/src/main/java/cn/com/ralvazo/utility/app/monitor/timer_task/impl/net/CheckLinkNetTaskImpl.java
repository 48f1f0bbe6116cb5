/*
 * Periodically checks whether this machine can reach an external URL and records the outcome for
 * one monitored item. execute uses the same gate as the memory check: the ready parameter must be
 * confirmed and the item's flag in TIMER_TASK_FLG_MAP must be free. The started item is then
 * marked busy and checkDo requests the URL named in the item's arguments and sets the level. The
 * item is then saved and committed and the result is sent to the server.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.net;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckFile;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class CheckLinkNetTaskImpl extends AbstractCheckFile {

  /*
   * LOGGER
   * */
  private SysLogger logger = SysLogger.getLogger(CheckLinkNetTaskImpl.class);
  
  public CheckLinkNetTaskImpl (Integer _itemId) {
    super(_itemId);
  }

  @Override
  public void check() throws Exception {

  }

  @Override
  public void init() throws Exception {

  }

  @Override
  public String execute() throws Exception {
    Connection conn = null;
    boolean markedBusy = false;
    try {
      logger.info("定时检查，系统是否可以连接外网开始");
      conn = Beans.dbUtil
          .getConnection(MonitorConst.CHECK_DB_PROG_NAME);
      ParamServise paramServise = new ParamServise();
      String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
      logger.info("就绪状态为:"+readyCode);
      if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
        String state = MonitorConst.TIMER_TASK_FLG_MAP.get(this.getItemId());
        logger.info("当前此定时任务的进行状态为："+state);
        if (MonitorConst.FREE_FLG.equals(state)) {
          MonitorService monitorService = new MonitorService();
          TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn, this.getItemId(),
              MonitorConst.TCM_ITEM_START);
          if (tcmItemVo != null) {
            MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.BUSY_FLG);
            markedBusy = true;
            this.checkDo(tcmItemVo);
            Beans.daoUtil.save(conn, tcmItemVo);
            conn.commit();
            logger.info("发送检查结果到服务器开始");
            ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
            monitorService.sentTcmItemInfoToServer(tcmItemVo, MonitorConst.CHECK_RESULT_XML,
                clientCheckResultBean);
            logger.info("发送检查结果到服务器结束");
            return MonitorConst.DO_FINISH;
          }
        } else {
          // Any flag value other than FREE_FLG, including a missing entry, means execute does no
          // check and returns DO_HAS_DO.
          return MonitorConst.DO_HAS_DO;
        }
      } else {
        return MonitorConst.DO_NO_CONFIRM;
      }
    } catch (Throwable e) {
      if (conn != null) {
        conn.rollback();
      }
      e.printStackTrace();
    } finally {
      if (markedBusy) {
        MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.FREE_FLG);
      }
      if (conn != null) {
        Beans.dbUtil.freeConnection(conn);
      }
    }
    // Reached when no started item is found or after an exception, returning an empty string
    // rather than a status code.
    return "";
  }

  private void checkDo(TcmItemVo tcmItemVo) throws Exception {
    String args = tcmItemVo.getItemArgs();
    // The item arguments must be a JSON object holding the URL under CHECK_NET_STR; otherwise the
    // lookup throws and execute rolls back.
    String checkUrl = JSONObject.fromObject(args).getString(MonitorConst.CHECK_NET_STR);
    int urlState = this.getHttpsPostState(checkUrl);
    // Only an exact match with URL_ACCESS_NORMAL counts as reachable; any other status, including
    // the 404 substituted for failures, sets level eight.
    if (urlState == MonitorConst.URL_ACCESS_NORMAL) {
      tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_ZERO); 
    } else {
      tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_EIGHT); 
    }
    tcmItemVo.setCheckDate(new Date());
    JSONObject jsonObject = new JSONObject();
    jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.URL_ACCESS_RESULT);
    // The stored result holds the numeric HTTP status, not a message.
    jsonObject.put(MonitorConst.CHECK_RESULT, urlState);
    tcmItemVo.setItemCurrent(jsonObject.toString());
  }

  public int getHttpsPostState(String url) throws Exception {
    CloseableHttpClient httpclient = HttpClients.createDefault();
    CloseableHttpResponse response = null;
    try {
      // A plain GET with the client's default settings; the response body is not read.
      HttpGet httpGet = new HttpGet(url);
      response = httpclient.execute(httpGet);
      HttpEntity entity = response.getEntity();
      
      // Consuming the entity fully lets HttpClient release the underlying connection before the
      // client is closed.
      EntityUtils.consume(entity);
      return response.getStatusLine().getStatusCode();
    } catch (Throwable e) {
      // any failure to reach the url is reported as not found
      return 404;
    } finally {
      MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.FREE_FLG);
      if (response != null) {
        response.close();
      }
      // The client is created per call and closed here, so no connections are reused between
      // checks.
      httpclient.close();
    }
  }

  @Override
  public void run() {
    try {
      this.execute();
    } catch (Throwable e) {
      logger.error(e);
      e.printStackTrace();
    }
  }
}
