/*
 * Records the client machine's current clock for one monitor item and reports it to the server.
 * execute proceeds only when the READY_CODE parameter equals READY_CODE_CONFIRM and the static
 * TIMER_TASK_FLG_MAP shows the item FREE. It then marks the item BUSY, writes the time into the
 * item, saves and commits, and sends the item to the server. It returns DO_NO_CONFIRM, DO_HAS_DO
 * or DO_FINISH, and null when no started item is found or a Throwable is caught; run calls execute
 * and discards that code.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.date;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckDB;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.util.Date;

import net.sf.json.JSONObject;

public class CheckClientSysTimeTaskImpl extends AbstractCheckDB {
	private SysLogger logger = SysLogger.getLogger(CheckClientSysTimeTaskImpl.class);
	
	public CheckClientSysTimeTaskImpl(Integer _itemId) {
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
		// 获得数据库连接
		Connection conn = null;
		// Records whether this run claimed the item, so the finally block frees only a flag it set
		// itself and never clears a BUSY set by an overlapping run.
		boolean markedBusy = false;
		try {
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			ParamServise paramServise = new ParamServise();
			
			String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
			
			// 已确认
			if(MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){

				// The flag map is static and keyed by item id, so all task instances share it; an
				// id with no entry gives null, which is not FREE_FLG, so the run returns
				// DO_HAS_DO.
				String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
				
				// 如果是空闲状态才可以进入检查
				if(MonitorConst.FREE_FLG.equals(state)){
					
					MonitorService monitorService = new MonitorService();
					// 将tcm表的信息获取，包含任务是否需要启动的标志也要获取
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(), MonitorConst.TCM_ITEM_START);
					
					// 检查项目启动
					if(tcmItemVo!=null){
						MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.BUSY_FLG);
						markedBusy = true;
						
						logger.info("定时检查，客户端系统时间开始");
						
						this.checkDo(tcmItemVo);
						
						// The commit comes before the send, so if sending to the server throws,
						// the saved result stays in the database and the later rollback has
						// nothing left to undo.
						Beans.daoUtil.save(conn, tcmItemVo);
						conn.commit();

						logger.info("客户端系统时间定时检查，发送检查结果到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						
						// Only the result bean's server-check-class property is filled here; every
						// other field keeps its default before the send.
						clientCheckResultBean.setServerCheckClass("cn.com.ralvazo.ralvazo_monitor.service.check.impl.SystemTimerServerCheckImpl");
						
						monitorService.sentTcmItemInfoToServer(tcmItemVo, MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
						logger.info("客户端系统时间定时检查，发送检查结果到服务器结束");

						logger.info("客户端系统时间定时检查结束：ItemId:"+getItemId());
						
						return MonitorConst.DO_FINISH;
					}
					
					// Reached when no item with this id is loaded with the TCM_ITEM_START flag;
					// nothing is saved or sent.
					return null;
					
				}else{
					return MonitorConst.DO_HAS_DO;
				}
			}
			
			return MonitorConst.DO_NO_CONFIRM;
			
		} catch (Throwable e) {
			// 程序异常，事务回滚
			if(conn!=null){
				conn.rollback();
			} 
			logger.error(e);
			e.printStackTrace();
			
		}finally{
			// The run that marked the item BUSY resets it to FREE on every exit path, including
			// exceptions, so an item is never left BUSY.
			if(markedBusy){
				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.FREE_FLG);
			}
			if(conn!=null){
				Beans.dbUtil.freeConnection(conn);
				conn = null;
			}
		}
		
		// Reached only after a caught Throwable, so callers cannot tell a failure from the
		// no-started-item case above.
		return null;
		
	}

	private void checkDo(TcmItemVo tcmItemVo) {
		
		// The result is the raw millisecond count since the epoch; the type is always NORMAL and
		// no comparison is made, so this task never sets an error level.
		long sysLong = System.currentTimeMillis();
		
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
		jsonObject.put(MonitorConst.CHECK_RESULT, sysLong);
		
		tcmItemVo.setItemCurrent(jsonObject.toString());
		
		tcmItemVo.setCheckDate(new Date());
	}

	@Override
	public void run() {
		// Throwables are logged here as well so that one failing tick does not escape run.
		try {
			this.execute();
		} catch (Throwable e) {
			logger.error(e);
			e.printStackTrace();
		}
		
	}
}
