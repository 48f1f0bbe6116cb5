/*
 * Checks whether MySQL binary logging is on and records the current log file, its position, the
 * number of log files and the size of the current file. execute follows the same steps as the
 * other timer tasks: a ready check, the shared free/busy flag, loading the item, checkDo, save,
 * commit, send, and then freeing the flag and connection. checkDo runs up to three SHOW statements
 * through daoUtil as row maps and builds a JSON result. The error level is zero when logging is
 * confirmed, and otherwise comes from the alert level in the item's standard.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.db;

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
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 在客户端检测是否是否打开log-bin日志
 */
public class CheckMysqlLogBinTaskImpl extends AbstractCheckDB {
	private SysLogger logger = SysLogger.getLogger(CheckMysqlLogBinTaskImpl.class);
	
	public CheckMysqlLogBinTaskImpl(Integer itemId) {
		super(itemId);
	}

	public void check() throws Exception {
		
	}

	public void init() throws Exception {
	}

	public String execute() throws Exception {
		logger.info("mysql日志是否打开检查开始");
        Connection conn = null;  
        // Set only after this run marks the item busy, so finally frees only its own flag.
        boolean markedBusy = false;
        try {
        	conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
        	//取得servie是否准备好正式运营
        	ParamServise paramServise = new ParamServise();
        	String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
        	if(MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){
        		String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
        		//检测是否此任务空闲状态
        		if(MonitorConst.FREE_FLG.equals(state)){
        			MonitorService monitorService = new MonitorService();
        			TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(),MonitorConst.TCM_ITEM_START);
        			if(tcmItemVo != null){
        				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.BUSY_FLG);
        				markedBusy = true;
        				logger.info("定时检查，mysql日志是否打开");
        				checkDo(conn,tcmItemVo);
        				Beans.daoUtil.save(conn, tcmItemVo);
        				// The item is committed before it is sent, so a failed send does not undo
        				// the stored result.
        				conn.commit();
        				logger.info("mysql日志是否打开，发送检查结果到服务器开始");
        				ClientCheckResultBean clientCheckResultBean =new ClientCheckResultBean();
        				monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
        				logger.info("mysql日志是否打开，发送检查结果到服务器结束");
        				logger.info("mysql日志是否打开检查结束：ItemId:"+getItemId());
        				return MonitorConst.DO_FINISH;
        			}
        		}else{
        			return MonitorConst.DO_HAS_DO;
        		}
        	}else{
        		return MonitorConst.DO_NO_CONFIRM;
        	}
        }catch (Throwable e) {
        	//如果发生异常，则进行事务回滚操作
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
        	}
        }
		// Reached when no started item exists or after a caught error.
		return null;
	}
	
	//检查方法
	private void checkDo(Connection conn,TcmItemVo tcmItemVo)throws Exception{
		// Ends true only if log_bin has LOG_BIN_VALUE and "show master status" returns at least
		// one row.
		boolean flg = false;//判断结果
		JSONObject json = new JSONObject();
    	
		//判断是否打开log-bin
		String logBinsSql = "show variables like 'log_bin%'";
		// The LIKE pattern matches several log_bin variables, but only the row whose name equals
		// LOG_BIN_STR is read.
		List<Map> mapList = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, logBinsSql);
		if(!mapList.isEmpty()){
 			for(Map map : mapList){
 				if(map.containsKey(MonitorConst.VARIABLE_NAME_STR)){
 					String logBin = map.get(MonitorConst.VARIABLE_NAME_STR).toString();
 					if(MonitorConst.LOG_BIN_STR.equals(logBin)){
 						String logBinValue = map.get(MonitorConst.VALUE_STR).toString();
 						// The setting is stored even when logging is off, so the result always
 						// shows it if the variable exists.
 						json.put(MonitorConst.LOG_BIN_STR, logBinValue);
 						if(MonitorConst.LOG_BIN_VALUE.equals(logBinValue)){
 							flg = true;
 						}
 					}
 				}
 			}
 		}
		
        if(flg){
        	String logFileName = "";
        	String lastFileSql = "show master status";
        	List<Map> lastFileList = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, lastFileSql);
     		if(!lastFileList.isEmpty()){
     			// If several rows come back, the last row's file and position are kept.
     			for(Map map : lastFileList){
     				logFileName  = map.get(MonitorConst.LOG_BIN_FILE_STR).toString();
     				json.put(MonitorConst.LOG_BIN_FILE_STR,logFileName);
     				String logFilePosition = map.get(MonitorConst.LOG_BIN_FILE_POSITION_STR).toString();
     				json.put(MonitorConst.LOG_BIN_FILE_POSITION_STR, logFilePosition);
     			}
     			
     			// The count covers every listed log file, not just the current one.
     			String fileListSql = "show master logs";
     			List<Map> fileList = Beans.daoUtil.queryBySqlDynamic(conn, Map.class, fileListSql);
     			json.put(MonitorConst.LOG_FILE_COUNT, fileList.size());
     			for(Map map : fileList){
     				String fileNames = map.get(MonitorConst.LOG_NAME_STR).toString();
     				// The size is stored only for the file that matches the current name, and the
     				// loop stops at the first match; with no match no size key is written.
     				if(logFileName.equals(fileNames)){
     					long parseLong = Long.parseLong(map.get(MonitorConst.LOG_BIN_FILE_SIZE_STR).toString());
 						json.put(MonitorConst.LOG_BIN_FILE_SIZE_STR,parseLong);
     					break;
     				}
     			}
     		}else{
     			// Logging reported as on but with no master status row is treated as off.
     			flg = false;
     		}
     		
        }
        // The standard is parsed as a single JSON object here, and parsing happens even when only
        // flg decides the level.
        JSONObject jsonStd = JSONObject.fromObject(tcmItemVo.getItemStandard());
        if(flg){
           	tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_ZERO);
        }else{
        	tcmItemVo.setErrLevel(jsonStd.getInt(MonitorConst.CHECK_ALERT_LEVEL));
        }
	    // checkDo has no catch, so any query or parse error goes straight to execute's rollback.
	    tcmItemVo.setCheckDate(new Date());
	    //格式化检查结果为json字符串
	    JSONObject jsonObject = new JSONObject();
	    jsonObject.put(MonitorConst.CHECK_RESULT_TYPE,MonitorConst.BIN_LOG_RESULT);
	    jsonObject.put(MonitorConst.CHECK_RESULT, json);
	    tcmItemVo.setItemCurrent(jsonObject.toString());    
	}

	/**
	 * Logs and swallows anything execute throws.
	 */
	public void run() {
		try{
	    	execute();
	    }catch(Throwable e){
	    	logger.error(e);
	    	e.printStackTrace();
	    }
	}

}
