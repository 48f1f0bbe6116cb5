/*
 * Checks whether the monitor's reference data has changed since it was marked ready, and lowers
 * the ready state when it has. execute reads the tcm_param rows for the configured compute id and
 * takes three stored digests and the ready code from them. Only when the ready code is the
 * confirmed value does it recompute MD5 digests over tcm_item and tcm_file_standard through
 * MonitorService. The checks run as a chain (item digest, then file-standard digest, then a digest
 * of both), and the first mismatch skips the rest. Any failure rewrites the ready code to the
 * waiting value on the same connection.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.sys;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheck;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmFileStandardSvo;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmParamSvo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmFileStandardVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmParamVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：检查程序，系统级的定时任务，用来检测检查程序标准数据是否被篡改
 */
public class SysBaseDBCheckTaskImpl extends AbstractCheck {

  public SysBaseDBCheckTaskImpl(Integer _itemId) {
    super(_itemId);
  }

  private SysLogger logger = SysLogger.getLogger(SysBaseDBCheckTaskImpl.class);
  
  /**
   * Exceptions from execute stop here and are logged at both info and error level, so a failing
   * pass does not reach the caller of run.
   */
  @Override
  public void run() {
    try {
      this.execute();
    } catch (Exception e) {
      e.printStackTrace();
      logger.info(e);
      logger.error(e);
    }
  }

  @Override
  public void check() throws Exception {
    
  }

  @Override
  public void init() throws Exception {
    
  }

  /**
   * Always returns an empty string. Results show only in the log and in the ready-code update.
   */
  @Override
  public String execute() throws Exception {
    logger.info("检查程序，系统级的定时任务开始，用来检测检查程序标准数据是否被篡改");
    
    for(int i = 0; i < 10; i++){
      System.out.println("=====================================系统级定时任务开始");
    }

    Connection conn = null;
    Boolean readyFlg = true;
    try {
      conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
      logger.info("取得要检查的目标库连接成功");
      
      logger.info("目标系统的computeId:role对应关系共有：" + MonitorConst.COMPUTER_ROLE_MAP.size() + "对");
      
      String computeId = MonitorConst.COMPUTE_ID;
      String role = MonitorConst.HOST_ROLE;
      
      logger.info("取得computeId为：" + computeId + "取得role为：" + role);
      //tcm_param表的检测
      TcmParamSvo tcmParamSvo = new TcmParamSvo();
      tcmParamSvo.setComputerId(computeId);
      tcmParamSvo.setNeedPaging(false);
      List<TcmParamVo> tcmParamList = Beans.daoUtil.queryBySvo(conn, TcmParamVo.class, tcmParamSvo); //DB
      logger.info("tcmParam执行成功,取得数据共有：" + tcmParamList.size() + " 条");
      String tcmItemAbs = "";
      String tcmFileStandardAbs = "";
      String applyAbs = "";
      String readyCode = "";
      // Rows with other names are ignored. A repeated name keeps the last row's value, and a
      // missing name leaves its variable as "".
      for (TcmParamVo tcmParam : tcmParamList) {
        String paramName = tcmParam.getParamName();
        if (MonitorConst.TCM_ITEM_MD5.equals(paramName)) {
          tcmItemAbs = tcmParam.getParamValue();
        } else if (MonitorConst.TCM_FILE_STANDARD_MD5.equals(paramName)) {
          tcmFileStandardAbs = tcmParam.getParamValue();
        } else if (MonitorConst.APPLY_ABS.equals(paramName)) {
          applyAbs = tcmParam.getParamValue();
        } else if (MonitorConst.READY_CODE.equals(paramName)) {
          readyCode = tcmParam.getParamValue();
        }
      }
      logger.info("------取得tcm_param表中tcm_item表的md5值为：" + tcmItemAbs + "------cm_file_standard表的md5值为："
          + tcmFileStandardAbs + "------apply_abs值为：" + applyAbs);
      String tcmFileStandard = "";
      String tcmItemMd5Value = "";
      String testFlg = "";

      // Any other ready code, including a missing one left as "", skips every check and leaves the
      // ready code untouched.
      if (readyCode.equals(MonitorConst.READY_CODE_CONFIRM)) { //就绪状态已就位
        // tcm_param表验证
        if (Beans.strUtil.isNotEmpty(tcmItemAbs) && Beans.strUtil.isNotEmpty(applyAbs)) { //tcmItem和applyAbs参数不为空
          logger.info("tcm_param表中三个要检查项目都不为空，检查继续执行");

          MonitorService monitorService = new MonitorService();
          // tcm_item表的检测
          List<TcmItemVo> tcmItemList = monitorService.getTcmItemList(conn, "", "", 1);
          logger.info("tcm_item表执行成功,取得数据共有：" + tcmItemList.size() + " 条");

          // tcm_item表的md5加密
          tcmItemMd5Value = monitorService.getTcmItemMd5Value(tcmItemList);

          // tcm_item表的md5验证
          if (!tcmItemAbs.equals(tcmItemMd5Value)) {
            // Once readyFlg is false the later checks are skipped, so testFlg records only the
            // first mismatch.
            readyFlg = false;
            testFlg = tcmItemMd5Value + "--------tcmItem---------" + tcmItemAbs;
          }

          if (readyFlg && Beans.strUtil.isNotEmpty(tcmFileStandardAbs)) { //cm_file_standard参数不为空
            // tcm_file_standard表的检测
            TcmFileStandardSvo tcmFileStandardSvo = new TcmFileStandardSvo();
            tcmFileStandardSvo.setComputerId(computeId);
            tcmFileStandardSvo.setNeedPaging(false);
            tcmFileStandardSvo.setOrderby("list_order asc");

            List<String> fileParam = new ArrayList<String>();
            fileParam.add(computeId);
            List<TcmFileStandardVo> fileItemList = monitorService.getTcmFileStandardVoList(conn);
            logger.info("tcm_file_standard表执行成功,取得数据共有：" + fileItemList.size() + " 条");

            // tcm_file_standard表的md5加密
            tcmFileStandard = monitorService.getTcmFileStandardMd5Value(fileItemList);

            // tcm_file_standard表的md5验证
            if (!tcmFileStandardAbs.equals(tcmFileStandard)) { //cm_file_standard表的md5值不一致，被篡改
              readyFlg = false;
              testFlg = tcmFileStandardAbs + "--------tcmFile---------" + tcmFileStandard;
            }
          }
          
          if (readyFlg) { // apply_abs值验证
            // The combined value is the MD5 of the item digest followed by the file-standard
            // digest. When the file-standard check was skipped, tcmFileStandard is still "", so
            // only the item digest is hashed.
            String applyAbsNew = Beans.md5.getMD5(tcmItemMd5Value + tcmFileStandard);
            String applyAbsStr = applyAbs;
            if (!applyAbsStr.equals(applyAbsNew)) {
              readyFlg = false;
              testFlg = applyAbsStr + "--------tcmAbs---------" + applyAbsNew;
            }
          }          

        } else {  //tcmItem和applyAbs参数有为空的
          logger.info("tcm_param表中三个要检查项目有为空的，表示为未就绪状态,设置就绪状态为未就绪");
          
          readyFlg = false;
          testFlg = "tcm_param表中三个要检查项目有为空的，表示为未就绪状态,设置就绪状态为未就绪";
        }
        
        // 更新就绪状态
        logger.info("就绪状态更新开始");
        MonitorService monitorService = new MonitorService();
        
        // The ready code is only ever lowered here; a passing run leaves it as it was.
        if (!readyFlg) { //验证不通过
          for(int i = 0; i < 10; i++){
            System.out.println(testFlg);
            logger.info(testFlg)  ;
          }
          
          // Later runs of this task require the confirmed code, so they do nothing until the code
          // is confirmed again.
          monitorService.changeParamReadyCode(conn, MonitorConst.READY_CODE_WAIT);
          logger.info("--------------更改系统检查为未就绪状态！！！！！！！-------------");
        }        
      }

      logger.info("就绪状态更新成功");      
    } catch (Exception e) {
      // Any uncommitted ready-code change is rolled back before the connection is freed. The
      // exception is only printed and not rethrown, so run never sees it.
      if (conn != null) {
        try {
          conn.rollback();
        } catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
      e.printStackTrace();
    } finally {
      if (conn != null) {
        Beans.dbUtil.freeConnection(conn);
      }
    }
    
    return "";
  }

}
