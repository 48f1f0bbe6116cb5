/*
 * Reads the database server's current clock and reports it as the result of a monitor item.
 * execute borrows a connection, goes on only when the ready parameter is confirmed and this item's
 * entry in the shared static flag map is free, and then loads the started item row. It marks the
 * item busy and calls checkDo to write the server time into the item. It then saves and commits
 * the item, sends it to the server, and frees the flag and the connection in finally. run lets a
 * scheduler call execute and logs anything it throws.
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
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import net.sf.json.JSONObject;

public class CheckDbTimeTaskImpl extends AbstractCheckDB {
	private SysLogger logger = SysLogger.getLogger(CheckDbTimeTaskImpl.class);
	
	public CheckDbTimeTaskImpl(Integer itemId) {
		super(itemId);
	}

	public void check() throws Exception {
		
	}

	public void init() throws Exception {
	}

	public String execute() throws Exception {
		logger.info("客户端数据库时间检查");
        Connection conn = null;  
        // Tracks whether this run set the shared flag, so finally never frees a flag that a
        // concurrent run set.
        boolean markedBusy = false;
        try {
        	conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
        	//取得servie是否准备好正式运营
        	ParamServise paramServise = new ParamServise();
        	String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
        	// The constant is on the left, so a null parameter value counts as not confirmed and
        	// gives DO_NO_CONFIRM.
        	if(MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){
        		String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
        		//检测是否此任务空闲状态
        		if(MonitorConst.FREE_FLG.equals(state)){
        			MonitorService monitorService = new MonitorService();
        			TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(),MonitorConst.TCM_ITEM_START);
        			// With no started item row the method marks nothing busy and falls through to
        			// return null.
        			if(tcmItemVo != null){
        				// While this flag is busy, other runs of the same item return DO_HAS_DO
        				// until finally sets it back to free.
        				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.BUSY_FLG);
        				markedBusy = true;
        				logger.info("定时检查，磁盘数据库时间开始");
        				checkDo(conn,tcmItemVo);
        				// The commit comes before the send, so the saved time stays in the table
        				// even if sending fails.
        				Beans.daoUtil.save(conn, tcmItemVo);
        				conn.commit();
        				logger.info("数据库定时检查，发送检查结果到服务器开始");
        				ClientCheckResultBean clientCheckResultBean =new ClientCheckResultBean();
        				// Of the three tasks in this document, only this one sets a server check
        				// class on the bean before sending it.
        				clientCheckResultBean.setServerCheckClass("cn.com.ralvazo.ralvazo_monitor.service.check.impl.DbTimerServerCheckImpl");
        				monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
        				logger.info("数据库定时检查，发送检查结果到服务器结束");
        				logger.info("数据库定时检查结束：ItemId:"+getItemId());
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
        	// This runs on every return path; the flag is set back to free only when this run
        	// set it to busy.
        	if(markedBusy){
        		MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.FREE_FLG);
        	}
        	if(conn!=null){
        		Beans.dbUtil.freeConnection(conn);
        	}
        }
		// Reached when no item row was found or when an error was caught above.
		return null;
	}
	
	//检查方法
	private void checkDo(Connection conn,TcmItemVo tcmItemVo)throws Exception{
		PreparedStatement ps = null;
        ResultSet rs = null;
        try{
            EnumConnectionType connType =Beans.dbUtil.getConnType(conn);
    	    String timeSql="";
    	    // Only mysql and oracle get a query; any other connection type prepares an empty
    	    // string and the error is passed on to the caller.
    	    if(EnumConnectionType.mysql.equals(connType)){
    	    	timeSql = "select now() as nowtime";  
    	    }else if(EnumConnectionType.oracle.equals(connType)){
    	    	timeSql = "select sysdate as nowtime from dual";  
    	    }
    	    ps = conn.prepareStatement(timeSql);
    	    rs =ps.executeQuery();
    	    // Stays 0 if the query returns no row, and 0 is then stored as the result.
    	    long dbLongTime = 0L;
    	    if(rs.next()){
    	    	Timestamp dbTime = rs.getTimestamp("nowtime");
    	    	// The value is milliseconds since the epoch, which is the number placed in the
    	    	// result JSON.
    	    	dbLongTime = dbTime.getTime();
    	    }
    	    JSONObject jsonObject = new JSONObject();
    	    // The result type is always NORMAL, and no error level is set on the item.
    	    jsonObject.put(MonitorConst.CHECK_RESULT_TYPE,MonitorConst.NORMAL);
    	    jsonObject.put(MonitorConst.CHECK_RESULT, dbLongTime);
    	    tcmItemVo.setItemCurrent(jsonObject.toString());   
    	    tcmItemVo.setCheckDate(new Date());
        }catch(Throwable e){
        	e.printStackTrace();
        	// Wrapping any Throwable as an Exception sends it to execute's catch, which rolls
        	// back.
        	throw new Exception(e);
		}finally{
			// The result set is closed before its statement.
			if(rs!=null){
				rs.close();
			}
			if(ps!=null){
				ps.close();
			}
		}
	}

	/**
	 * Any failure is logged and swallowed, so a scheduled run never ends by throwing.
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
