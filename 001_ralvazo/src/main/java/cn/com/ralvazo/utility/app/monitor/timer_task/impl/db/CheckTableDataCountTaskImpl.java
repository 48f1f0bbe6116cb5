/*
 * Counts the rows of every table the monitor's database connection lists, grades each count
 * against thresholds stored in the item's JSON standard, and reports the worst level. run calls
 * execute, which checks a ready-code parameter and a per-item busy flag in the shared
 * TIMER_TASK_FLG_MAP, then loads the started item. checkDo scans the tables, writes the result
 * JSON, check date and worst level onto the item. execute then saves and commits the item before
 * sending it to the server. checkLevel turns one count into a level using an ordered threshold
 * list.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 数据库中表的数据量
 *
 */
public class CheckTableDataCountTaskImpl extends AbstractCheckDB {
	private SysLogger logger = SysLogger.getLogger(CheckTableDataCountTaskImpl.class);

	/**
	 * The item id passed up is the key for both the busy flag map and the item lookup in execute.
	 */
	public CheckTableDataCountTaskImpl(Integer _itemId) {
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
		logger.info("客户端数据库中表的数据量检查开始");
		Connection conn = null;
		boolean markedBusy = false;
		try {
			// This one connection serves the parameter read, the item lookup, the table scan and
			// the save, so the single commit below covers the saved item.
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			ParamServise paramServise = new ParamServise();
			String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
			if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
				// 判断当前是否正在检查
				String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
				// An item with no entry in the map yields null, which never equals FREE_FLG, so
				// that item is reported as already running rather than checked.
				if (MonitorConst.FREE_FLG.equals(state)) {
					MonitorService monitorService = new MonitorService();
					// 获取检测项
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn, getItemId(),
							MonitorConst.TCM_ITEM_START);
					// When no started item is found for this id, control leaves the branches and
					// execute returns null without touching the flag.
					if (tcmItemVo != null) {
						// Setting the flag before the work makes later runs that read it return
						// DO_HAS_DO, and markedBusy records that this run owns the flag and must
						// clear it.
						MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.BUSY_FLG);
						markedBusy = true;
						logger.info("定时检查，客户端数据库中表的数据量开始");
						// 处理检测逻辑
						checkDo(conn, tcmItemVo);
						Beans.daoUtil.save(conn, tcmItemVo);
						// The commit comes before the send, so a failure while sending leaves the
						// saved result in place and the rollback has nothing of this run's to
						// undo.
						conn.commit();
						logger.info("客户端数据库中表的数据量检查，发送检查结果到服务器开始");
						// 将检测结果发送到服务器
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService.sentTcmItemInfoToServer(tcmItemVo, MonitorConst.CHECK_RESULT_XML,
								clientCheckResultBean);
						logger.info("客户端数据库中表的数据量检查，发送检查结果到服务器结束");
						logger.info("客户端数据库中表的数据量查结束：ItemId:" + getItemId());
						return MonitorConst.DO_FINISH;
					}
				} else {
					// 已经在检查
					return MonitorConst.DO_HAS_DO;
				}
			} else {
				// 未确认就绪代码
				return MonitorConst.DO_NO_CONFIRM;
			}
		} catch (Throwable e) {
			// Undoes a partial save when checkDo or the save fails before the commit.
			if (conn != null)
				conn.rollback();
			logger.error(e);
			e.printStackTrace();
		} finally {
			// The flag is reset to free by the run that set it, including on failures, so
			// one failed run cannot block later ones.
			if (markedBusy)
				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.FREE_FLG);
			if (conn != null)
				Beans.dbUtil.freeConnection(conn);
		}
		// Reached when no started item is found or after any caught failure, so callers get null
		// instead of an exception.
		return null;
	}

	/**
	 * 数据库中表的数据量检查
	 * 
	 * @param conn
	 * @param tcmItemVo
	 * @throws Exception
	 */
	private void checkDo(Connection conn, TcmItemVo tcmItemVo) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		PreparedStatement psCount = null;
		ResultSet rsCount = null;
		try {
			// 获取检测设置值
			String args = tcmItemVo.getItemStandard();
			// The standard must hold, under DB_TABLE_COUNT_ALERT_LEVEL, a NORMAL threshold list
			// and a SPECIAL list of groups, each with TABLE_NAME names and a CHECK_ALERT_LEVEL
			// threshold list. A missing key makes the json-lib getters throw, which aborts the
			// check.
			JSONObject jsonAll = JSONObject.fromObject(args);
			JSONObject json = jsonAll.getJSONObject(MonitorConst.DB_TABLE_COUNT_ALERT_LEVEL);
			JSONArray normalAlertArray = json.getJSONArray(MonitorConst.NORMAL);// 普通
			JSONArray specialAlertArray = json.getJSONArray(MonitorConst.SPECIAL);// 特殊
			Map<String, JSONArray> mapSpecialMap = new HashMap<String, JSONArray>();
			for (int i = 0; i < specialAlertArray.size(); i++) {
				JSONObject jsonA = specialAlertArray.getJSONObject(i);
				JSONArray tableNameArray = jsonA.getJSONArray(MonitorConst.TABLE_NAME);// 表名
				for (int j = 0; j < tableNameArray.size(); j++) {
					// Names are lowercased so the later lookup ignores case. A table named in more
					// than one group keeps the threshold list of the last group.
					mapSpecialMap.put(tableNameArray.getString(j).toLowerCase(),
							jsonA.getJSONArray(MonitorConst.CHECK_ALERT_LEVEL));
				}
			}
			EnumConnectionType connType = Beans.dbUtil.getConnType(conn);// 获取数据库连接类型
			String tableNameSql = "";
			// Both listing queries return the table name in column 1. MySQL lists the current
			// schema's tables, and Oracle lists the tables owned by the connecting user.
			if (EnumConnectionType.mysql.equals(connType)) {
				tableNameSql = "show tables";
			} else if (EnumConnectionType.oracle.equals(connType)) {
				tableNameSql = "SELECT TABLE_NAME FROM USER_TABLES";
			}
			ps = conn.prepareStatement(tableNameSql);
			rs = ps.executeQuery();
			JSONArray resultJson = new JSONArray();
			// Holds the highest level seen across all tables, and it becomes the item's error
			// level. It stays 0 when no table crosses its first threshold.
			int resultAlertLevel = 0;
			while (rs.next()) {
				JSONObject jsonA = new JSONObject();
				String rawTableName = rs.getString(1);
				String tableName = rawTableName.toLowerCase();// 表名
				// The count query uses the name exactly as the database returned it. The lowercase
				// form is used only for the special-map lookup and the report.
				String tableCountSql = "select count(*) from " + rawTableName;// 查询记录条数sql
				psCount = conn.prepareStatement(tableCountSql);
				rsCount = psCount.executeQuery();
				if (rsCount.next()) {
					long tableCount = rsCount.getLong(1);// 记录条数
					int alertLevel = 0;
					if (mapSpecialMap.containsKey(tableName)) {
						JSONArray jsonArray = mapSpecialMap.get(tableName);
						alertLevel = checkLevel(jsonArray, tableCount);
					} else {
						alertLevel = checkLevel(normalAlertArray, tableCount);
					}
					// Only tables with a level above zero get fields. The object stays empty for
					// tables within limits and is dropped below.
					if (alertLevel > 0) {
						jsonA.put(MonitorConst.TABLE_NAME, tableName);
						jsonA.put(MonitorConst.TABLE_COUNT, tableCount);
					}
					if (alertLevel > resultAlertLevel) {
						resultAlertLevel = alertLevel;
					}
				}
				// 每张表查询完即释放，避免游标累积
				rsCount.close();
				// Setting the references to null after closing keeps the finally block from
				// closing the same objects a second time.
				rsCount = null;
				psCount.close();
				psCount = null;
				if (jsonA.size() > 0) {
					resultJson.add(jsonA);
				}
			}

			// 拼写结果
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.DB_TABLE_COUNT_RESULT);
			jsonObject.put(MonitorConst.CHECK_RESULT, resultJson);
			// The result array holds one name-and-count entry per alerting table. An empty array
			// means no table alerted.
			tcmItemVo.setItemCurrent(jsonObject.toString());
			tcmItemVo.setCheckDate(new Date());
			tcmItemVo.setErrLevel(resultAlertLevel);
		} catch (Throwable e) {
			logger.error(e);
			e.printStackTrace();
			// Any Throwable, including Errors, is wrapped in a checked Exception so that execute's
			// catch rolls back and frees the connection.
			throw new Exception(e);
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
			if (rsCount != null)
				rsCount.close();
			if (psCount != null)
				psCount.close();
		}
	}

	/**
	 * Each element is read as a level-to-threshold object, and when it has several keys the last
	 * one its iterator returns is used. The count must be strictly greater than the threshold. A
	 * later matching element overwrites an earlier one, so the list must be ascending for the
	 * highest crossed level to win. Example with 2→5000, 4→10000, 6→15000 and 8→20000: a count of
	 * 12000 passes 5000 and 10000 but not 15000, giving 4. A count of exactly 5000 gives 0, and an
	 * empty array gives 0.
	 */
	public int checkLevel(JSONArray checkFilesArray, long tableCount) {
		int alertLevel = 0;
		for (int i = 0; i < checkFilesArray.size(); i++) {
			JSONObject checkFileObject = checkFilesArray.getJSONObject(i);
			Iterator<?> checkFile = checkFileObject.keys();
			String key = "";
			long value = 0;
			while (checkFile.hasNext()) {
				key = String.valueOf(checkFile.next());
				value = checkFileObject.getLong(key);
			}
			if (tableCount > value) {
				alertLevel = Integer.parseInt(key);
			}
		}
		return alertLevel;
	}

	/**
	 * Builds an in-memory sample of the standard's shape under "DbTableCountLevel". It holds a
	 * normal list of single-key level-to-threshold objects and two special groups that pair table
	 * names with level lists. Nothing is read from or written to the database.
	 */
	public static void main(String[] args) {

		JSONObject jsonAll = new JSONObject();
		JSONObject jsonNormal = new JSONObject();

		JSONObject json1 = new JSONObject();
		json1.put("2", "5000");
		JSONObject json2 = new JSONObject();
		json2.put("4", "10000");
		JSONObject json3 = new JSONObject();
		json3.put("6", "15000");
		JSONObject json4 = new JSONObject();
		json4.put("8", "20000");
		JSONArray jsonArray = new JSONArray();
		jsonArray.add(json1);
		jsonArray.add(json2);
		jsonArray.add(json3);
		jsonArray.add(json4);
		jsonNormal.put("normal", jsonArray);

		JSONArray jsonArraySpecialAll = new JSONArray();
		JSONObject jsonSpecialA = new JSONObject();
		JSONObject jsonSpecial1 = new JSONObject();
		jsonSpecial1.put("2", "15000");
		JSONObject jsonSpecial2 = new JSONObject();
		jsonSpecial2.put("4", "25000");
		JSONObject jsonSpecial3 = new JSONObject();
		jsonSpecial3.put("6", "35000");
		JSONObject jsonSpecial4 = new JSONObject();
		jsonSpecial4.put("8", "45000");
		JSONArray jsonArraySpecial = new JSONArray();
		jsonArraySpecial.add(json1);
		jsonArraySpecial.add(json2);
		jsonArraySpecial.add(json3);
		jsonArraySpecial.add(json4);
		JSONArray jsonArraySpecialTableName = new JSONArray();
		jsonArraySpecialTableName.add("tableName1");
		jsonArraySpecialTableName.add("tableName2");
		jsonArraySpecialTableName.add("tableName3");
		jsonArraySpecialTableName.add("tableName4");
		jsonSpecialA.put("tableName", jsonArraySpecialTableName);
		jsonSpecialA.put("level", jsonArraySpecial);
		jsonArraySpecialAll.add(jsonSpecialA);

		JSONObject jsonSpecialB = new JSONObject();
		JSONObject jsonSpecialb1 = new JSONObject();
		jsonSpecialb1.put("2", "15000");
		JSONObject jsonSpecialb2 = new JSONObject();
		jsonSpecialb2.put("4", "25000");
		JSONObject jsonSpecialb3 = new JSONObject();
		jsonSpecialb3.put("6", "35000");
		JSONObject jsonSpecialb4 = new JSONObject();
		jsonSpecialb4.put("8", "45000");
		JSONArray jsonArraySpecialb = new JSONArray();
		jsonArraySpecialb.add(json1);
		jsonArraySpecialb.add(json2);
		jsonArraySpecialb.add(json3);
		jsonArraySpecialb.add(json4);
		JSONArray jsonArraySpecialTableNameb = new JSONArray();
		jsonArraySpecialTableNameb.add("tableName1");
		jsonArraySpecialTableNameb.add("tableName2");
		jsonArraySpecialTableNameb.add("tableName3");
		jsonArraySpecialTableNameb.add("tableName4");
		jsonSpecialB.put("tableName", jsonArraySpecialTableNameb);
		jsonSpecialB.put("level", jsonArraySpecialb);
		jsonArraySpecialAll.add(jsonSpecialB);

		jsonNormal.put("special", jsonArraySpecialAll);

		jsonAll.put("DbTableCountLevel", jsonNormal);

	}

	@Override
	public void run() {
		try {
			// The returned status is ignored here. Catching Throwable keeps any failure from
			// escaping run into the calling thread.
			execute();
		} catch (Throwable e) {
			logger.error(e);
			e.printStackTrace();
		}

	}
}
