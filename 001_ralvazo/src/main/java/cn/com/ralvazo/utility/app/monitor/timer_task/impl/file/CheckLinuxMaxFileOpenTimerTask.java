/*
 * Timer task that runs the shell command ulimit -n for an item. It uses the same gate as the file
 * check: a confirmed ready parameter, a free flag in the shared task map, and a started item row.
 * execute marks the item busy, runs checkDo, saves and commits the item, and sends it to the
 * server. In finally, it frees the flag only if this run claimed it.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.file;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckFileResource;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.sql.SQLException;

public class CheckLinuxMaxFileOpenTimerTask extends AbstractCheckFileResource {

	// sysLogger
	private SysLogger logger = SysLogger.getLogger(CheckLinuxMaxFileOpenTimerTask.class);

	/**
	 * 
	 * <pre>
	 * 构造函数
	 * </pre>
	 * @param _itemId
	 */
	public CheckLinuxMaxFileOpenTimerTask(Integer _itemId) {
		super(_itemId);
	}

	public void check() throws Exception {

	}

	public void init() throws Exception {
		
	}

	public String execute() throws Exception {

		logger.info("系统检查，检查linux下最大开大文件数设置");

		Connection conn = null;
		boolean markedBusy = false;
		try {
			conn = Beans.dbUtil
					.getConnection(MonitorConst.CHECK_DB_PROG_NAME);

			//取得参数初期化状态
			ParamServise paramServise = new ParamServise();
			String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
			
			//判断初期化状态
			if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
				String state = MonitorConst.TIMER_TASK_FLG_MAP
						.get(getItemId());
				logger.info("当前此检查的运行状态为："+state);
				if (MonitorConst.FREE_FLG.equals(state)) {
					MonitorService monitorService = new MonitorService();
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(
							conn, getItemId(), MonitorConst.TCM_ITEM_START);

					if (tcmItemVo != null) {
						// 标记检查已经想用
						MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),
								MonitorConst.BUSY_FLG);
						// Recorded so the finally block resets only a flag that this run set to
						// busy.
						markedBusy = true;
						
						//进行检查工作
						checkDo(conn, tcmItemVo);
						
						//更新检查结果到数据库中
						Beans.daoUtil.save(conn, tcmItemVo);
						conn.commit();
						
						//转化TcmItem到xml文件中,更新检查结果
						logger.info("检查结果发送到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService.sentTcmItemInfoToServer(tcmItemVo, MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
						logger.info("检查结果发送到服务器结束");

						return MonitorConst.DO_FINISH;
					} else {
						return "";
					}
				} else {
					// 正忙
					return MonitorConst.DO_HAS_DO;
				}
			} else {
				return MonitorConst.DO_NO_CONFIRM;
			}
		} catch (Exception e) {
			// Failures are rolled back and printed; control then falls through to the empty-string
			// return after the finally block.
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			if (markedBusy) {
				MonitorConst.TIMER_TASK_FLG_MAP
						.put(getItemId(), MonitorConst.FREE_FLG);
			}
			if (conn != null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}
		return "";
	}

	public void checkDo(Connection conn, TcmItemVo tcmItemVo) throws Exception {
		
		// os.name must contain Linux; otherwise the exception reaches execute's catch, which rolls
		// back and returns an empty string.
		if(System.getProperty("os.name").indexOf("Linux")<0){
			throw new Exception("此项监控只限用在linux环境下！！！！！");
		}
       
        // sh -c is needed because ulimit is a shell builtin rather than a program. The output is
        // only printed, and nothing is set on the item, so execute saves it as it was loaded.
        String[] runShell={"sh","-c","ulimit -n"};
        String result=MonitorService.runShell(runShell);
        
        System.out.println(result);

	}

	@Override
	public void run() {
		try {
			// Exceptions are printed and not rethrown, so the timer thread continues after a
			// failed run.
			execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
