/*
 * Periodically measures this machine's physical memory use and records it against one monitored
 * item. run calls execute, which proceeds only when the ready parameter is confirmed and the
 * item's entry in the shared TIMER_TASK_FLG_MAP is free. It then loads the started item, marks it
 * busy, and lets checkDo fill in the reading, error level and check date. The item is then saved
 * and committed and the result is sent to the server. The item id keys both the flag map and the
 * database lookup, and the flag goes back to free in the finally block.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.memory;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckChannelResource;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*
 * 本機内存使用状況定期チェック
 * */
public class CheckMemoryResourceTimerTaskImpl extends AbstractCheckChannelResource {

  /*
   * LOGGER
   * */
  private SysLogger logger = SysLogger.getLogger(CheckMemoryResourceTimerTaskImpl.class);

  public CheckMemoryResourceTimerTaskImpl(Integer _itemId) {
    super(_itemId);
    
  }

  ////////////////実現関係関数/////////////////

  @Override
  public void check() throws Exception {

  }

  /**
   * Nothing to prepare here; all work happens in execute on each run.
   */
  @Override
  public void init() throws Exception {

  }


  ////////////////メインロジック/////////////////
  @Override
  public String execute() throws Exception {
    logger.info("内存使用情况定时检查");
    Connection conn = null;
    boolean markedBusy = false;
    try {
      conn = Beans.dbUtil
          .getConnection(MonitorConst.CHECK_DB_PROG_NAME);
      ParamServise paramServise = new ParamServise();
      String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
      if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
        // The flag for this item id must equal FREE_FLG; any other value, including null when the
        // id has no entry, makes execute return DO_HAS_DO.
        String state = MonitorConst.TIMER_TASK_FLG_MAP.get(this.getItemId());
        if (MonitorConst.FREE_FLG.equals(state)) {
          MonitorService monitorService = new MonitorService();
          TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn, this.getItemId(),
              MonitorConst.TCM_ITEM_START);
          // When no started item matches, control falls out of the if blocks and execute returns
          // null after the finally block.
          if (tcmItemVo != null) {
            MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.BUSY_FLG);
            markedBusy = true;
            logger.info("定时检查，内存使用情况");
            this.checkDo(conn,tcmItemVo);
            Beans.daoUtil.save(conn, tcmItemVo);
            // The commit comes before sending, so a failure while sending keeps the saved check,
            // and the rollback in the catch has nothing pending.
            conn.commit();
            logger.info("内存使用情况定时检查，发送检查结果到服务器开始");
            ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
            monitorService.sentTcmItemInfoToServer(tcmItemVo, MonitorConst.CHECK_RESULT_XML,
                clientCheckResultBean);
            logger.info("内存使用情况定时检查，发送检查结果到服务器结束");
            logger.info("内存使用情况定时检查结束：ItemId:" + this.getItemId());
            return MonitorConst.DO_FINISH;
          }
        } else {
          return MonitorConst.DO_HAS_DO;
        }
      } else {
        return MonitorConst.DO_NO_CONFIRM;
      }
    } catch (Throwable e) {
      if (conn != null) {
        conn.rollback();
      }
      logger.error(e);
      e.printStackTrace();
    } finally {
      // Resets the flag to free only when this run marked the item busy.
      if (markedBusy) {
        MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.FREE_FLG);
      }
      if (conn != null) {
        Beans.dbUtil.freeConnection(conn);
      }
    }
    return null;
  }

  public void checkDo(Connection conn ,TcmItemVo tcmItemVo) throws NumberFormatException, Exception {
    int currentLevel = MonitorConst.ERROR_LEVEL_ZERO;
    // Divisor turning bytes into whole megabytes; integer division drops any remainder.
    int mb = 1024*1024;
    OperatingSystemMXBean osmxb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
    long totalMemorySize=osmxb.getTotalPhysicalMemorySize()/mb;//物理内存的总大小
    long freePhysicalMemorySize=osmxb.getFreePhysicalMemorySize()/mb;//剩余可用物理内存大小
    // Used memory is taken from the raw byte counts before dividing, so it can differ by one from
    // total minus free in MB.
    long usedMemory=(osmxb.getTotalPhysicalMemorySize() - osmxb.getFreePhysicalMemorySize())/mb;//已使用的物理内存大小
    // Rounds the percentage up to one decimal: with 6143 MB used of 8192 MB, 6143/8192*1000 is
    // 749.88, ceil gives 750, and dividing by 10 yields 75.0.
    double usedPer=Math.ceil((double)usedMemory/(double)totalMemorySize*100*10)/10;//物理内存使用百分比

    String alertLevelArgs = tcmItemVo.getItemStandard();
    
    JSONObject alertLevelJson = JSONObject.fromObject(alertLevelArgs);
    JSONArray alertLevelArray = alertLevelJson.getJSONArray(MonitorConst.CHECK_ALERT_LEVEL);
    Map<Integer,Integer> alertLevelMap = new HashMap<Integer,Integer>();
    // Each element of the alert level array contributes at most one threshold, tested in the order
    // two, four, six, eight; a later element with the same key overwrites an earlier one.
    Iterator<JSONObject> it = alertLevelArray.iterator();
    while (it.hasNext()) {
      JSONObject levelJson = it.next();
      if (levelJson.containsKey(String.valueOf(MonitorConst.ERROR_LEVEL_TWO))) {
        alertLevelMap.put(MonitorConst.ERROR_LEVEL_TWO, levelJson.getInt(String.valueOf(MonitorConst.ERROR_LEVEL_TWO)));
      } else if (levelJson.containsKey(String.valueOf(MonitorConst.ERROR_LEVEL_FOUR))) {
        alertLevelMap.put(MonitorConst.ERROR_LEVEL_FOUR, levelJson.getInt(String.valueOf(MonitorConst.ERROR_LEVEL_FOUR)));
      } else if (levelJson.containsKey(String.valueOf(MonitorConst.ERROR_LEVEL_SIX))) {
        alertLevelMap.put(MonitorConst.ERROR_LEVEL_SIX, levelJson.getInt(String.valueOf(MonitorConst.ERROR_LEVEL_SIX)));
      } else if (levelJson.containsKey(String.valueOf(MonitorConst.ERROR_LEVEL_EIGHT))) {
        alertLevelMap.put(MonitorConst.ERROR_LEVEL_EIGHT, levelJson.getInt(String.valueOf(MonitorConst.ERROR_LEVEL_EIGHT)));
      }
    }
    
    // All four thresholds must be in the map, or unboxing a null from get throws and execute rolls
    // back. Bands are half-open: with thresholds 60, 70, 80, 90, a usage of 75.0 gives level four,
    // and 90.0 or more gives level eight.
    if (usedPer < alertLevelMap.get(MonitorConst.ERROR_LEVEL_TWO)) {
      currentLevel = MonitorConst.ERROR_LEVEL_ZERO;
    } else if (usedPer >= alertLevelMap.get(MonitorConst.ERROR_LEVEL_TWO) && usedPer < alertLevelMap.get(MonitorConst.ERROR_LEVEL_FOUR)){
      currentLevel = MonitorConst.ERROR_LEVEL_TWO;
    } else if (usedPer >= alertLevelMap.get(MonitorConst.ERROR_LEVEL_FOUR) && usedPer < alertLevelMap.get(MonitorConst.ERROR_LEVEL_SIX)) {
      currentLevel = MonitorConst.ERROR_LEVEL_FOUR;
    } else if (usedPer >= alertLevelMap.get(MonitorConst.ERROR_LEVEL_SIX) && usedPer < alertLevelMap.get(MonitorConst.ERROR_LEVEL_EIGHT)) {
      currentLevel = MonitorConst.ERROR_LEVEL_SIX;
    } else {
      currentLevel = MonitorConst.ERROR_LEVEL_EIGHT;
    }
     
    JSONObject jsonObject = new JSONObject();
    // The result type is always NORMAL; the alert outcome is carried only by the error level set
    // below.
    jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
    StringBuffer checkResult = new StringBuffer();
    checkResult.append("总物理内存:"+totalMemorySize+"MB,已使用物理内存:"+usedMemory+"MB,内存使用百分比:"+usedPer+"%,剩余可用物理内存:"+freePhysicalMemorySize+"MB");
    jsonObject.put(MonitorConst.CHECK_RESULT,checkResult.toString());
    tcmItemVo.setItemCurrent(jsonObject.toString());
    tcmItemVo.setCheckDate(new Date());
    tcmItemVo.setErrLevel(currentLevel);
  }

  @Override
  public void run() {
    try {
      // The status string from execute is discarded, and exceptions are logged rather than
      // rethrown.
      this.execute();
    } catch (Exception e) {
      logger.error(e);
      e.printStackTrace();
    }
  }
}
