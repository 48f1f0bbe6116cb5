/*
 * Runs one database-backed timer check for a monitored item. execute opens a connection and
 * continues only when the ready-code parameter equals the confirm value and the item's entry in
 * the shared static flag map is free. It then loads the started item, marks it busy, calls the
 * subclass's checkDo, saves and commits the item, and sends it to the server. Subclasses supply
 * the operation name, the logger and checkDo, and may use getPsResult so that execute closes their
 * statements and result sets when it finishes.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.common;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckDB;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public abstract class CheckTimeTaskCommon extends AbstractCheckDB {

	protected JSONArray checkResult;

	protected JSONObject itemCurrentJo;

	protected JSONObject itemCheckResult;

	protected JSONArray tableCheckResult;

	protected String progName;

	private String operName;
	
	/**
	 * Recreated on each execute call and closed in its finally block.
	 */
	private List<PreparedStatement> psList;
	private List<ResultSet> rsList;

	/** 结果预警级别 */
	// 成功
	protected static int RESULT_ALERT_LEVEL_SUCCESS = 0;
	// 故障
	protected static int RESULT_ALERT_LEVEL_ERROR = 8;
	
	private SysLogger logger;

	public CheckTimeTaskCommon(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void init() throws Exception {
		
	}

	@Override
	public void check() throws Exception {
		
	}

	public abstract String getOperName();

	public abstract SysLogger getLogger();

	/**
	 * Called only after the item is marked busy; any throwable from it rolls back the connection,
	 * and execute then returns null.
	 */
	protected abstract void checkDo(Connection conn, TcmItemVo tcmItemVo)
			throws Exception;

	@Override
	public String execute() throws Exception {
		// The logger is fetched first because the catch block and run both log through it.
		logger = getLogger();
		// 检查结果
		checkResult = new JSONArray();
		// 检查项情况
		itemCurrentJo = new JSONObject();
		psList = new ArrayList<PreparedStatement>();
		rsList = new ArrayList<ResultSet>();
		progName = MonitorConst.CHECK_DB_PROG_NAME;
		operName = getOperName();
		logger.info("客户端数据库编码检查");
		Connection conn = null;
		boolean markedBusy = false;
		try {
			conn = Beans.dbUtil.getConnection(progName);
			// 获取程序准备code，判断是否开始待确认状态
			ParamServise paramServise = new ParamServise();
			String readyCode = paramServise.getParamValue(conn,
					MonitorConst.READY_CODE);
			if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
				// 判断自己对象的处理状态
				String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
				// A missing map entry gives null, which never equals FREE_FLG, so an item that was
				// never registered returns DO_HAS_DO.
				if (MonitorConst.FREE_FLG.equals(state)) {
					// 判断处理对象，是否由进行处理
					MonitorService monitorService = new MonitorService();
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(
							conn, getItemId(), MonitorConst.TCM_ITEM_START);
					// With no started item, control skips to the finally block and execute returns
					// null.
					if (tcmItemVo != null) {
						// 开始处理，将自己状态变为忙
						MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.BUSY_FLG);
						markedBusy = true;
						logger.info("定时检查，" + operName + "开始");
						// 执行具体检查
						checkDo(conn, tcmItemVo);
						Beans.daoUtil.save(conn, tcmItemVo);
						// The commit comes before the send, so the saved item stays committed even
						// if sending then throws.
						conn.commit();
						// 将检查结果发送到服务器
						logger.info("数据库定时检查，发送检查结果到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
						logger.info("数据库定时检查，发送检查结果到服务器结束");
						logger.info("数据库定时检查结束：ItemId:" + getItemId());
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
				// Undoes any uncommitted work from checkDo or save.
				conn.rollback();
			}
			logger.error(e);
			e.printStackTrace();
		} finally {
			// The finally block marks the item free only when this run marked it busy.
			if (markedBusy) {
				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.FREE_FLG);
			}
			for (PreparedStatement ps : psList) {
				 if (ps != null) {
					 ps.close();
				 }
			}
			for (ResultSet rs : rsList) {
				if (rs != null) {
					rs.close();
				}
			}
			if (conn != null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}
		// Reached when no started item exists or when a failure was caught.
		return null;
	}
	
	@Override
	public void run(){
		try {
			// Throwables from execute, including any raised while closing resources in its finally
			// block, are logged here and not rethrown.
			execute();
		} catch (Throwable e) {
			logger.error(e);
			e.printStackTrace();
		} 
	}

	public void error(String msg) {
		logger.error(msg);
	}

	public void error(String msg, Throwable e) {
		logger.error(msg, e);
	}
	
	/**
	 * Usable only during execute, because the tracking lists are created there; the statement and
	 * result set are closed by execute's finally block, so the caller need not close them.
	 */
	public ResultSet getPsResult(Connection conn,String sql) throws Exception{
		PreparedStatement ps = conn.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		psList.add(ps);
		rsList.add(rs);
		return rs;
	}

}
