/*
 * Compares MySQL global variables against standards stored on a monitor item and reports the ones
 * that break them. execute follows the same steps as the other timer tasks: a ready check, then
 * the shared free/busy flag, loading the started item, checkDo, save, commit, sending to the
 * server, and freeing the flag and connection in finally. checkDo splits the item's standard into
 * threshold arrays and exact strings, reads "show global variables", grades each named variable,
 * and stores the offenders and the highest level on the item. checkLevel turns one numeric value
 * into an alert level from a threshold array.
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

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * mysql数据库内存分配的检查
 */
public class CheckMysqlInternalStorageTaskImpl extends AbstractCheckDB {
	private SysLogger logger = SysLogger.getLogger(CheckMysqlInternalStorageTaskImpl.class);
	
	public CheckMysqlInternalStorageTaskImpl(Integer itemId) {
		super(itemId);
	}

	public void check() throws Exception {
		
	}

	public void init() throws Exception {
	}

	public String execute() throws Exception {
		logger.info("mysql内存分配检查开始");
        Connection conn = null;  
        // Only a run that set the flag to busy clears it in finally.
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
        				logger.info("定时检查，客户端数据库中表的数据量开始");
        				checkDo(conn,tcmItemVo);
        				Beans.daoUtil.save(conn, tcmItemVo);
        				conn.commit();
        				logger.info("mysql内存分配检查，发送检查结果到服务器开始");
        				ClientCheckResultBean clientCheckResultBean =new ClientCheckResultBean();
        				monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
        				logger.info("mysql内存分配检查，发送检查结果到服务器结束");
        				logger.info("mysql内存分配检查结束：ItemId:"+getItemId());
        				// Returned only after save, commit and send all succeed; an error instead
        				// ends at return null.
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
		return null;
	}
	
	//检查方法
	private void checkDo(Connection conn,TcmItemVo tcmItemVo)throws Exception{
		//判断标准map集合
		Map<String,String> strMap = new HashMap<String,String>();
		//[{"2":"8000"},{"4":"28000"},{"6":"38000"},{"8":"88800"}]
		Map<String,JSONArray> jsonArrayMap = new HashMap<String,JSONArray>();
		//取得标准内容
		JSONArray jsonStandardArray = JSONArray.fromObject(tcmItemVo.getItemStandard());
		// Each standard entry is filed under its check name, so a repeated name keeps only its
		// last entry.
		for(int i=0;i<jsonStandardArray.size();i++){
			JSONObject jsonObject = JSONObject.fromObject(jsonStandardArray.get(i));
			//判断类型是否为配置元素
			if(MonitorConst.JSON_ARRAY_STR.equals(jsonObject.getString(MonitorConst.STANDARD_TYPE))){
				jsonArrayMap.put(jsonObject.getString(MonitorConst.CHECK_NAME_STR), jsonObject.getJSONArray(MonitorConst.CHECK_STANDARD_STR));
			}else{//普通字符类型
				strMap.put(jsonObject.getString(MonitorConst.CHECK_NAME_STR), jsonObject.getString(MonitorConst.CHECK_STANDARD_STR));
			}
		}
		PreparedStatement ps = null;
        ResultSet rs = null;
        PreparedStatement psCount = null;
        ResultSet rsCount = null;
        try{
        	// Each row gives the variable name in column 1 and its value in column 2.
        	String bufferSql = "show global variables";
        	ps = conn.prepareStatement(bufferSql);
    	    rs = ps.executeQuery();
    	    
    	    int resultAlertLevel = 0;//检查结果的Level
    	    JSONArray jsonArray = new JSONArray();//检查结果记录
    	    
    	    while(rs.next()){
    	    	JSONObject json = new JSONObject();//检查结果记录
    	    	String name = rs.getString(1);
    	    	
    	    	int resultLevel = 0;//检查结果的Level
    	    	// A name found in both maps is graded only by its threshold array.
    	    	if(jsonArrayMap.containsKey(name)){//区分string和JSONArray
    	    		// The value is read as a long, so a value that cannot be read that way makes
    	    		// the whole check fail.
    	    		resultLevel = checkLevel(jsonArrayMap.get(name),rs.getLong(2));//比较结果
    	    		// Level 0 means the value is within every limit, and the variable is left out
    	    		// of the result.
    	    		if(resultLevel>0){
    	    			json.put(MonitorConst.RESULT_NAME_STR,name);
            			json.put(MonitorConst.RESULT_VALUE_STR,rs.getLong(2));
    	    		}
    	    	}else if(strMap.containsKey(name)){
    	    		//比较是否相同
    	    		if(!strMap.get(name).equals(rs.getString(2))){
    	    			resultLevel = MonitorConst.ERROR_LEVEL_EIGHT;
    	    			json.put(MonitorConst.RESULT_NAME_STR,name);
    	    			json.put(MonitorConst.RESULT_VALUE_STR,rs.getString(2));
    	    		}
    	    	}
    	    	// Keeps the highest level seen over all variables, and this becomes the item's
    	    	// error level.
    	    	if(resultAlertLevel<resultLevel){
        			resultAlertLevel = resultLevel;
        		}
    	    	// Variables that passed leave json empty and are skipped.
    	    	if(json.size()>0){
    	    	  	jsonArray.add(json);
    	    	}
    	    }
    	    //格式化检查结果为json字符串
    	    JSONObject jsonObject = new JSONObject();
    	    jsonObject.put(MonitorConst.CHECK_RESULT_TYPE,MonitorConst.MYSQL_STORAGE_RESULT);
    	    jsonObject.put(MonitorConst.CHECK_RESULT, jsonArray);
    	    tcmItemVo.setItemCurrent(jsonObject.toString());    
    	    tcmItemVo.setCheckDate(new Date());
    	    // On an error none of these setters run, and the error is passed on to the caller,
    	    // which then neither saves nor sends the item.
    	    tcmItemVo.setErrLevel(resultAlertLevel);
        }catch(Throwable e){
        	logger.error(e);
        	e.printStackTrace();
        	throw new Exception(e);
        }finally{
			if(rs!=null){
				rs.close();
			}
			if(ps!=null){
				ps.close();
			}
			if(rsCount!=null){
				rsCount.close();
			}
			if(psCount!=null){
				psCount.close();
			}
		}
	}
	/**
	 * 2个double计算
	 */
	public static Double doubleAdd(Double v1,Double v2){
		// Going through toString into BigDecimal adds the decimal forms, e.g. 0.1 and 0.2 give 0.3
		// rather than 0.30000000000000004; a null argument throws.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
	    return new Double(b1.add(b2).doubleValue());
	  }
	/**
	 * The first two limits set the direction: a falling second limit means "alert below the
	 * limit", otherwise "alert above". Each entry that trips sets the level, so the last one wins.
	 * With [2:15000, 4:25000, 6:35000, 8:45000] and count 30000, entries 2 and 4 trip and the
	 * result is 4. An empty array gives 0. With one entry both limits are 0, so the "above" test
	 * is used.
	 */
	public int checkLevel(JSONArray checkFilesArray,long count){
		
		int alertLevel = 0;
		long oneValue = 0;
		long twoValue = 0;
		if(checkFilesArray.size()>=2){
			JSONObject jsonOne = checkFilesArray.getJSONObject(0);
			oneValue = jsonOne.getLong(String.valueOf(jsonOne.keys().next()));
			JSONObject jsonTwo = checkFilesArray.getJSONObject(1);
			twoValue = jsonTwo.getLong(String.valueOf(jsonTwo.keys().next()));
		}
			
		for(int i=0;i<checkFilesArray.size();i++){
			JSONObject checkFileObject = checkFilesArray.getJSONObject(i);
			Iterator checkFile = checkFileObject.keys();
			
			String key="";
			long value=0;
			// If an entry holds several keys, only the last key the iterator returns is used, and
			// that key must parse as an int.
			while(checkFile.hasNext()){
				key =String.valueOf(checkFile.next());
				value = checkFileObject.getLong(key);
			}
			if(twoValue<oneValue){
				if(count<value){
					alertLevel = Integer.parseInt(key);
				}
			}else{
				if(count>value){
					alertLevel = Integer.parseInt(key);
				}
			}
		
		}
		return alertLevel;
	}
	
    /**
     * Parses a sample threshold array in the same shape the standard uses and discards the result.
     */
    public static void main(String[] args) {
    	String str = "[{\"2\":\"15000\"},{\"4\":\"25000\"},{\"6\":\"35000\"},{\"8\":\"45000\"}]";
    	JSONArray.fromObject(str);
		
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
