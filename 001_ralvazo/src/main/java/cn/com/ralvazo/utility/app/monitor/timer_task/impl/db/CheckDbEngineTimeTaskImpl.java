/*
 * Checks that every MySQL table's storage engine matches a configured standard. The structure
 * follows the encoding check: checkDo, the override called from CheckTimeTaskCommon, clears
 * errorFlag, reads the connection type and dispatches. For MySQL, each table's engine is compared
 * by prefix, and every mismatch is added to the inherited checkResult. The Oracle path adds
 * nothing to the result, so an Oracle item is always rated success. checkDo then copies
 * itemCurrentJo into the item and sets the level from errorFlag.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.db;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.common.CheckTimeTaskCommon;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

import net.sf.json.JSONObject;

public class CheckDbEngineTimeTaskImpl extends CheckTimeTaskCommon {
	private EnumConnectionType connType;
	/**
	 * Engines are lower-cased before the prefix test, so the standard must be lower case: "innodb"
	 * matches "InnoDB", while "InnoDB" matches nothing.
	 */
	private String standardStr;
	/**
	 * Set on the first mismatch and cleared at the start of each run.
	 */
	private boolean errorFlag = false;
	public CheckDbEngineTimeTaskImpl(Integer _itemId) {
		super(_itemId);
	}
	
	
	@Override
	public String getOperName() {
		return "客户端数据库引擎检查";
	}
	
	@Override
	public SysLogger getLogger() {
		return SysLogger.getLogger(CheckDbEngineTimeTaskImpl.class);
	}
	
	
	// 检查数据库和，表的引擎
	private void dbAndTableEngineCheck(Connection conn, TcmItemVo tcmItemVo)
			throws Exception {
		
		// A connection that is neither mysql nor oracle adds nothing and ends rated success.
		if(EnumConnectionType.mysql.equals(connType)){
			// mysql
			mysqlDbAndTableEngineCheck(conn, tcmItemVo);
		}else if(EnumConnectionType.oracle.equals(connType)){
			// oracle
			oracleDbAndTableEngineCheck(conn, tcmItemVo);
		}
		
	}
	
	
	// 检查mysql数据库和，表的引擎
	private void mysqlDbAndTableEngineCheck(Connection conn,
			TcmItemVo tcmItemVo)throws Exception {
		
		getStandardValue(tcmItemVo.getItemStandard());
		itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.MYSQL_STORAGE_RESULT);
		tcmItemVo.setCheckDate(new Date());
		// 查询表引擎
		mysqlTableEngineCheck(conn, tcmItemVo);
		// The JSON array text of mismatches, one name/value object per table whose engine differs.
		itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT, checkResult.toString());
	}
	
	
	// 检查oracle数据的引擎
	private void oracleDbAndTableEngineCheck(
					Connection conn, TcmItemVo tcmItemVo)throws Exception {
		
		
		
	}
	
	// 获取标准值
	private void getStandardValue(String itemStandard) throws Exception{
		
		JSONObject json = JSONObject.fromObject(itemStandard);
		standardStr = json.getString(MonitorConst.ITEM_STANDARD_STR);
	}

	// 查询表引擎格式 mysql
	private void mysqlTableEngineCheck(Connection conn,
			TcmItemVo tcmItemVo)throws Exception {
		
		// SHOW TABLES lists the current schema's tables and views; each name is then queried on
		// its own in information_schema.
		String sql = "show tables";
		ResultSet psResult = super.getPsResult(conn, sql);
		
		while(psResult.next()){
			String tableName = psResult.getString(1);

			// 表名中的反斜杠和单引号需转义后再拼入SQL
			sql = "select `engine` from information_schema.tables where table_schema = database() and table_name = lower('"+tableName.replace("\\", "\\\\").replace("'", "''")+"')";
			
			// The table_name match uses lower(...), so a mixed-case name is compared in lower
			// case.
			ResultSet rs = super.getPsResult(conn, sql);
			
			if(rs.next()){
				String tableEngine = rs.getString(1);
				// 判断是否相同(视图没有引擎，跳过)
				if(tableEngine != null && !tableEngine.toLowerCase().startsWith(standardStr)){
					// 不相同
					errorFlag = true;
					
					JSONObject tableParamJo = new JSONObject();
					tableParamJo.accumulate(MonitorConst.RESULT_NAME_STR, "["+tableName+"]engine");
					tableParamJo.accumulate(MonitorConst.RESULT_VALUE_STR, tableEngine);
					checkResult.add(tableParamJo);

				}
			}
			
		}
	}
	
	
	// 查询oracle数据库引擎格式
	private void oracleDbEngineCheck(Connection conn, 
			TcmItemVo tcmItemVo) throws Exception{
	}
	
	// 查询oracle表引擎格式
	private void oracleTableEngineCheck(Connection conn,
			TcmItemVo tcmItemVo)throws Exception {
	}
	
	
	@Override
	protected void checkDo(Connection conn, TcmItemVo tcmItemVo)throws Exception {
		
		try {
			errorFlag = false;
			connType = Beans.dbUtil.getConnType(conn);
			
			// 检查数据库和表的引擎
			dbAndTableEngineCheck(conn, tcmItemVo);
			
			// 检查结果将检查结果对象添加其中
			tcmItemVo.setItemCurrent(itemCurrentJo.toString());
			// 增加检查时间
			tcmItemVo.setCheckDate(new Date());
			
			if(errorFlag){
				tcmItemVo.setErrLevel(RESULT_ALERT_LEVEL_ERROR);
				
			}else{
				tcmItemVo.setErrLevel(RESULT_ALERT_LEVEL_SUCCESS);
			}
			
		} catch (Throwable e) {
			// On failure only the message is appended; this method does not update the item's
			// current value or error level.
			itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT_STR, e.getMessage());
		}

		
	}
}
