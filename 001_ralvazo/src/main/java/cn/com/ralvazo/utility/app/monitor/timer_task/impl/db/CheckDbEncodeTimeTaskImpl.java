/*
 * Checks whether database and table character encodings match a configured standard. checkDo is
 * the override called from CheckTimeTaskCommon; it reads the connection type and dispatches to a
 * MySQL or an Oracle path. Both paths fill the inherited itemCurrentJo and checkResult, and each
 * mismatch sets errorFlag. checkDo then copies itemCurrentJo into the item and sets the success or
 * error level from errorFlag. MySQL values are compared by prefix and Oracle's character set by
 * substring, both after lower-casing.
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

public class CheckDbEncodeTimeTaskImpl extends CheckTimeTaskCommon {
	/**
	 * Set in checkDo for each run before dispatch; a type other than mysql or oracle runs neither
	 * path, leaving errorFlag false and the level at success.
	 */
	private EnumConnectionType connType;
	/**
	 * Compared against lower-cased database values, so it matches only when written in lower case:
	 * "utf8" matches "utf8mb4_general_ci", while "UTF8" matches nothing.
	 */
	private String standardStr;
	/**
	 * Reset at the start of each run, so it reflects only the current run.
	 */
	private boolean errorFlag = false;
	private static String ORACLE_STORAGE_RESULT = "oracle_storage_result";
	public CheckDbEncodeTimeTaskImpl(Integer _itemId) {
		super(_itemId);
	}
	
	
	@Override
	public String getOperName() {
		return "客户端数据库编码检查";
	}
	
	@Override
	public SysLogger getLogger() {
		return SysLogger.getLogger(CheckDbEncodeTimeTaskImpl.class);
		
	}
	
	// 检查数据库和，表的编码
	private void dbAndTableEncodeCheck(Connection conn, TcmItemVo tcmItemVo)
			throws Exception {
		
		if(EnumConnectionType.mysql.equals(connType)){
			// mysql
			mysqlDbAndTableEncodeCheck(conn, tcmItemVo);
		}else if(EnumConnectionType.oracle.equals(connType)){
			// oracle
			oracleDbAndTableEncodeCheck(conn, tcmItemVo);
		}
		
	}
	
	
	// 检查mysql数据库和，表的编码
	private void mysqlDbAndTableEncodeCheck(Connection conn,
			TcmItemVo tcmItemVo)throws Exception {
		
		getStandardValue(tcmItemVo.getItemStandard());
		
		// json-lib accumulate turns a key that is already present into an array instead of
		// replacing it.
		itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.MYSQL_STORAGE_RESULT);
		tcmItemVo.setCheckDate(new Date());
		
		// 查询数据库编码格式
		mysqlDbEncodeCheck(conn, tcmItemVo);
		
		// 查询表编码格式
		mysqlTableEncodeCheck(conn, tcmItemVo);
		
		// Stores checkResult as JSON array text, one name/value object per mismatch; an empty
		// array means every value matched.
		itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT, checkResult.toString());
	}
	
	
	
	// 检查oracle数据库和，表的编码
	private void oracleDbAndTableEncodeCheck(Connection conn, TcmItemVo tcmItemVo)throws Exception {
		
		getStandardValue(tcmItemVo.getItemStandard());
		
		itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT_TYPE, ORACLE_STORAGE_RESULT);
		tcmItemVo.setCheckDate(new Date());
		
		// 查询数据库编码格式
		oracleDBEncodeCheck(conn, tcmItemVo);
		
		itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT, checkResult.toString());
		
	}
	
	// 获取标准值
	private void getStandardValue(String itemStandard) throws Exception{
		
		JSONObject json = JSONObject.fromObject(itemStandard);
		standardStr = json.getString(MonitorConst.ITEM_STANDARD_STR);
	}

	
	
	// 查询数据库编码格式mysql
	private void mysqlDbEncodeCheck(Connection conn, TcmItemVo tcmItemVo) throws Exception{
		// Reads the server-wide collation_database variable, not the collation of the connected
		// schema.
		String sql = "select variable_value from information_schema.global_variables where `VARIABLE_NAME` = 'COLLATION_DATABASE'";
		
		ResultSet psResult = super.getPsResult(conn, sql);
		
		if(psResult.next()){
			String encodeParam = psResult.getString(1);
			// 判断编码是否以标准值开头
			if(!encodeParam.toLowerCase().startsWith(standardStr)){
				// 不相同
				errorFlag = true;
				
				JSONObject errorJo = new JSONObject();
				errorJo.accumulate(MonitorConst.RESULT_NAME_STR, "db_encode");
				errorJo.accumulate(MonitorConst.RESULT_VALUE_STR, encodeParam);
				checkResult.add(errorJo);
				
			}
		}else{
			// With no row, the method records an error text and returns; its caller still goes on
			// to the table check.
			tcmItemVo.setErrLevel(RESULT_ALERT_LEVEL_ERROR);
			itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT_STR, "数据库错误：无法找到该库的编码参数");
			tcmItemVo.setItemCurrent(itemCurrentJo.toString());
			return;
		}
	}
	
	// 查询表编码格式 mysql
	private void mysqlTableEncodeCheck(Connection conn, TcmItemVo tcmItemVo) throws Exception{
		// SHOW TABLES also lists views; their collation comes back null and is skipped below.
		String sql = "show tables";
		ResultSet psResult = super.getPsResult(conn, sql);
		
		while(psResult.next()){
			String tableName = psResult.getString(1);

			// 表名中的反斜杠和单引号需转义后再拼入SQL
			sql = "select table_collation from information_schema.tables where table_schema = database() and table_name = lower('"+tableName.replace("\\", "\\\\").replace("'", "''")+"')";
			
			// Each table name costs one further query, so the run time grows with the number of
			// tables.
			ResultSet rs = super.getPsResult(conn, sql);
			
			if(rs.next()){
				String table_encode = rs.getString(1);
				// 视图没有编码，跳过
				if(table_encode != null && !table_encode.toLowerCase().startsWith(standardStr)){
					// 不相同
					errorFlag = true;
					JSONObject tableParamJo = new JSONObject();
					tableParamJo.accumulate(MonitorConst.RESULT_NAME_STR, "["+tableName+"]encode");
					// Reads the same column again; the value equals table_encode.
					String tableEncode = rs.getString(1);
					tableParamJo.accumulate(MonitorConst.RESULT_VALUE_STR, tableEncode);
					checkResult.add(tableParamJo);


				}
				
			}
			
		}
		
	}
	
	
	// 查询数据库编码格式
	private void oracleDBEncodeCheck(Connection conn, TcmItemVo tcmItemVo) throws Exception{
		// Oracle has a single database character set; for example "AL32UTF8" lower-cased contains
		// the standard "utf8".
		String sql = "select value from nls_database_parameters where parameter ='NLS_CHARACTERSET'";
		ResultSet psResult = super.getPsResult(conn, sql);
		
		if(psResult.next()){
			String dbEncode = psResult.getString(1);
			// 判断编码是否包含标准值
			if(!dbEncode.toLowerCase().contains(standardStr)){
				// 不相同
				errorFlag = true;
				
				JSONObject dbEncodeJo = new JSONObject();
				dbEncodeJo.accumulate(MonitorConst.RESULT_VALUE_STR, dbEncode);
				// Oracle mismatch entries carry only a value, without the name field the MySQL
				// entries have.
				checkResult.add(dbEncodeJo);
			}
			
			
		}
		
		
	}
	
	
	@Override
	protected void checkDo(Connection conn, TcmItemVo tcmItemVo)throws Exception {
		
		errorFlag = false;
		try {
			connType = Beans.dbUtil.getConnType(conn);
			
			// 检查数据库和表的编码
			dbAndTableEncodeCheck(conn, tcmItemVo);
			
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
			// On failure only the message is appended; the item's current value and error level
			// are not rewritten by this method.
			itemCurrentJo.accumulate(MonitorConst.CHECK_RESULT_STR, e.getMessage());
		}

		
	}
}
