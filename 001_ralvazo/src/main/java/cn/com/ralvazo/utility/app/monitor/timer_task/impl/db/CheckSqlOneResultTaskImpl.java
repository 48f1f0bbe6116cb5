/*
 * Runs a scheduled SQL check for one item by comparing one result value against a stored baseline.
 * When the item's standard field is empty, init runs the item's check SQL, stores the first row's
 * result column as the standard with alert level FOUR, commits, and always sets the item's flag in
 * the shared TIMER_TASK_FLG_MAP to free. execute uses the same ready-code and free/busy gating and
 * calls checkDo on the monitor connection. checkDo reruns the SQL and sets level zero on a match,
 * or the stored alert level plus a description otherwise. The item is then saved, committed and
 * sent to the server.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.db;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckSql;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 数据库检查任务实现类
 * 功能：执行sql查询 判断结果 并返回值到服务器
 * 逻辑：
 * 1.先检查常规参数MAP中的预备位是否正确
 * 2.执行数据库检查
 */
public class CheckSqlOneResultTaskImpl extends AbstractCheckSql {
	
	private SysLogger logger = SysLogger.getLogger(CheckSqlOneResultTaskImpl.class);
	
	public CheckSqlOneResultTaskImpl(Integer _itemId){
		super(_itemId);
	}
	
	@Override
	public void check() throws Exception {
		
	}

	@Override
	public void init() throws Exception {
		Connection conn = null;
		try {
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			MonitorService monitorService = new MonitorService();
			//初始化入库
			//1.如果监测项目标准字段为空，则需要初始化
			TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(),"1");
			if(Beans.strUtil.isEmpty(tcmItemVo.getItemStandard())){
				logger.info("数据库sql检查，初期化开始");
				logger.info("数据库初始化，ItemId:" + tcmItemVo.getItemId() + "ItemName:"+tcmItemVo.getItemName());
				String args = tcmItemVo.getItemArgs();
				JSONObject json = JSONObject.fromObject(args);
				String checkSql = json.getString(MonitorConst.CHECK_SQL_STR);
				List<Map> mapList = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, checkSql);
				
				String result = "";
				// No rows give an empty baseline, so later runs that also return no rows count as
				// matching. A null result column would throw on toString.
				if(mapList.size()>0){
					result = mapList.get(0).get(MonitorConst.CHECK_RESULT_STR).toString();
				}
				//结果存入标准
				JSONObject newJson = new JSONObject();
				newJson.put(MonitorConst.ITEM_STANDARD_STR, result);
				// The alert level stored here is what checkDo applies on a mismatch, so it can be
				// edited in the standard JSON afterwards.
				newJson.put(MonitorConst.CHECK_ALERT_LEVEL, MonitorConst.ERROR_LEVEL_FOUR);
				tcmItemVo.setItemStandard(newJson.toString());
				//保存
				Beans.daoUtil.save(conn, tcmItemVo);
				//成功提交事务
				conn.commit();
				logger.info("数据库sql检查，初期化结束");
			}
		} catch (Throwable e) {
			if(conn != null){
				conn.rollback();				
			}
			e.printStackTrace();
		}finally{
			//设置执行标志
			MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),MonitorConst.FREE_FLG);
			if(conn!=null){
				Beans.dbUtil.freeConnection(conn);
			}
		}
		
	}

	@Override
	public String execute() throws Exception {
		Connection conn = null;
		boolean otherRunBusy = false;
		try{
			logger.info("数据库定时检查开始：ItemId:"+getItemId());
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			//1. 检查常规型参数MAP中标记位
			ParamServise paramServise = new ParamServise();
			String readyCode = paramServise.getParamValue(conn,MonitorConst.READY_CODE);
			if(!MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){
				return MonitorConst.DO_NO_CONFIRM;
			}
			//2. 执行数据库检查
			String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
			if(MonitorConst.FREE_FLG.equals(state)){
				MonitorService monitorService = new MonitorService();
				TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(),MonitorConst.TCM_ITEM_START);
				if(tcmItemVo!=null){
					//设置标识，存执行
					MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),MonitorConst.BUSY_FLG);
					
					checkDo(conn,tcmItemVo);
					Beans.daoUtil.save(conn,tcmItemVo);
					//更新完毕，提交数据库
					conn.commit();
					
					logger.info("数据库定时检查，发送检查结果到服务器开始");
					//发送检查结果到服务器
					ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
					monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
					logger.info("数据库定时检查，发送检查结果到服务器结束");
					
					logger.info("数据库定时检查结束：ItemId:"+getItemId());
					
					//返回成功
					return MonitorConst.DO_FINISH;
				}
			}else{
				//如果正在执行，直接返回
				otherRunBusy = MonitorConst.BUSY_FLG.equals(state);
				return MonitorConst.DO_HAS_DO;
			}
			// An empty string means no started item was found. The same value is returned after
			// any caught failure.
			return "";
		}catch (Throwable e){
			if(conn!=null){
				conn.rollback();
			}
			e.printStackTrace();
			return "";
		}finally {
			//设置执行标志
			if(!otherRunBusy){
				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),MonitorConst.FREE_FLG);
			}
			if(conn!=null){
				Beans.dbUtil.freeConnection(conn);
			}
		}
	}
	
	/**
	 * Requires the standard set by init, because getString fails when the key is missing. For
	 * example, with a standard of "5", a result of 5 gives level zero, while 7 gives the stored
	 * level (FOUR by default) and a description naming both values.
	 */
	private void checkDo(Connection conn,TcmItemVo tcmItemVo) throws Exception{
		JSONObject jsonArgs  = JSONObject.fromObject(tcmItemVo.getItemArgs());
		String checkSql = jsonArgs.getString(MonitorConst.CHECK_SQL_STR);
		//执行sql进行查询-----------数据库级别异常在此抛出即可，在父级线程处理
		List<Map> mapList = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, checkSql);
		String result = "";
		if(mapList.size()>0){
			result = mapList.get(0).get(MonitorConst.CHECK_RESULT_STR).toString();
		}
		JSONObject json = JSONObject.fromObject(tcmItemVo.getItemStandard());
		String standardStr = json.getString(MonitorConst.ITEM_STANDARD_STR);
		// Values are compared as strings, so 5 and 5.0 from the query would count as different.
		if(result.equals(standardStr)){
			//和标准相同正常
			tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_ZERO);
		}else{
			tcmItemVo.setErrLevel(json.getInt(MonitorConst.CHECK_ALERT_LEVEL));
			tcmItemVo.setErrDesc("检查发现异常，标准结果为："+standardStr+"--本次检查的结果为："+result);
		}
		//设置检查时间
		tcmItemVo.setCheckDate(new Date());
		//存入监测项目结果
		JSONObject jsonObject = new JSONObject();
        jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
        jsonObject.put(MonitorConst.CHECK_RESULT, result);
        tcmItemVo.setItemCurrent(jsonObject.toString());
		
	}

	/**
	 * 线程类执行的工作方法
	 */
	@Override
	public void run() {
		// Catching Throwable keeps any failure from escaping the thread, and the returned status
		// is not used.
		try {
			execute();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
