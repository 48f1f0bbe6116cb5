/*
 * Compares the JVM's default time zone ID with a stored standard for one monitor item. init runs
 * once and fills an empty standard with the zone ID found at that moment, paired with alert level
 * ERROR_LEVEL_FOUR. execute uses the same gate as the other timer tasks: the ready code must be
 * confirmed and the item must be FREE in the shared flag map. It then sets the error level from
 * the comparison, saves and commits, and sends the item. Unlike the clock task, it returns "" when
 * no started item is found or after a failure.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.date;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckDate;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.sf.json.JSONObject;

public class CheckTimeZoneTaskImpl extends AbstractCheckDate {
	private SysLogger logger = SysLogger.getLogger(CheckTimeZoneTaskImpl.class);

	public CheckTimeZoneTaskImpl(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void check() throws Exception {
		
	}

	@Override
	public void init() throws Exception {

		// 获得数据库连接
		Connection conn = null;
		try {
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			MonitorService monitorService = new MonitorService();
			
			// init asks for the item with the literal start flag "1"; the returned item is used
			// without a null check, so a missing row throws, is caught below, and is only logged.
			TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(), "1");
			
			// The standard is written only when empty, so the zone seen on the first init becomes
			// the baseline, and a configured standard is never overwritten.
			if(Beans.strUtil.isEmpty(tcmItemVo.getItemStandard())){
				// 获取日历方式获取时区编号
				String result = getTimeZoneId();
				
				JSONObject newJson = new JSONObject();
				// This builds the standard JSON that checkDo reads: ITEM_STANDARD_STR holds the
				// expected zone ID, and CHECK_ALERT_LEVEL holds the level applied on a mismatch.
				newJson.put(MonitorConst.ITEM_STANDARD_STR, result);
				newJson.put(MonitorConst.CHECK_ALERT_LEVEL, MonitorConst.ERROR_LEVEL_FOUR);
				
				tcmItemVo.setItemStandard(newJson.toString());
				
				Beans.daoUtil.save(conn, tcmItemVo);

				
				conn.commit();
				
			}

			
		} catch (Throwable e) {
			if(conn!=null){
				conn.rollback();
			} 
			logger.error(e);
			e.printStackTrace();
			
		}finally{
			if(conn!=null){
				Beans.dbUtil.freeConnection(conn);
				conn = null;
			}
		}
		
		
	}

	@Override
	public String execute() throws Exception {

		// 获得数据库连接
		Connection conn = null;
		boolean markedBusy = false;
		try {
			logger.info("数据库定时检查开始：ItemId:"+getItemId());
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			ParamServise paramServise = new ParamServise();
			
			String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
			
			// 已确认
			if(MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){

				String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
				
				// 如果是空闲状态才可以进入检查
				if(MonitorConst.FREE_FLG.equals(state)){
					
					MonitorService monitorService = new MonitorService();
					// 将tcm表的信息获取，包含任务是否需要启动的标志也要获取
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(), MonitorConst.TCM_ITEM_START);
					
					// 检查项目启动
					if(tcmItemVo!=null){
						// BUSY guards the item against overlapping runs; the finally block of this
						// run sets it back to FREE.
						MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.BUSY_FLG);
						markedBusy = true;
						
						this.checkDo(tcmItemVo);
						
						Beans.daoUtil.save(conn, tcmItemVo);
						conn.commit();

						logger.info("数据库定时检查，发送检查结果到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						
						// No server check class is set on the bean here, unlike the clock task.
						monitorService.sentTcmItemInfoToServer(tcmItemVo, MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
						logger.info("数据库定时检查，发送检查结果到服务器结束");

						logger.info("数据库定时检查结束：ItemId:"+getItemId());
						
						return MonitorConst.DO_FINISH;
					}
					
					// No started item with this id exists, so nothing is saved or sent and the
					// caller gets an empty string.
					return "";
					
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
			if(markedBusy){
				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.FREE_FLG);
			}
			if(conn!=null){
				Beans.dbUtil.freeConnection(conn);
				conn = null;
			}
		}
		
		return "";
	}
	
	
	private void checkDo(TcmItemVo tcmItemVo) throws Exception{
		
		// 获取日历方式获取时区编号
		String result = getTimeZoneId();
		
		// json-lib getString throws when the key is absent, so an item whose standard lacks
		// ITEM_STANDARD_STR fails the whole run, which rolls back in execute.
		JSONObject json = JSONObject.fromObject(tcmItemVo.getItemStandard());
		String standardStr = json.getString(MonitorConst.ITEM_STANDARD_STR);

		// 判断标准值与检查到的结果是否相同
		if(result.equals(standardStr)){
			// 相同(正常：0)
			tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_ZERO);
			
		}else{
			// 不相同(错误：使用标准中的告警级别)
			tcmItemVo.setErrLevel(json.getInt(MonitorConst.CHECK_ALERT_LEVEL));
			// errDesc is assigned only in this branch; on a match the item keeps whatever
			// description it was loaded with.
			tcmItemVo.setErrDesc("检查发现异常，标准结果为："+standardStr+"--本次检查的结果为："+ result );
		}
		
		tcmItemVo.setCheckDate(new Date());
		
		JSONObject jsonObject = new JSONObject();
		
		// The type is NORMAL even on a mismatch; the outcome is carried by the error level, not by
		// this JSON.
		jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
		jsonObject.put(MonitorConst.CHECK_RESULT, result);
		
		tcmItemVo.setItemCurrent(jsonObject.toString());
		
	}

	private String getTimeZoneId(){
		// Calendar.getInstance uses the JVM default time zone, so this reports the process
		// setting, for example "Europe/London".
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = cal.getTimeZone();
		String result = timeZone.getID();
		return result;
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
