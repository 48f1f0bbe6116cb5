/*
 * Timed task that benchmarks the host with CPUPerformUtil, grades the single-thread and
 * multi-thread scores against thresholds stored with the monitored item, then saves the item and
 * sends it to the server. execute uses the same ready-parameter and shared busy-flag check as the
 * CPU load task. checkDo does the measuring and grading. There is no consecutive-alarm counting,
 * so the saved and sent error levels match.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.cpu;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckDate;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CheckCpuPerformsTaskImpl extends AbstractCheckDate {

	private SysLogger logger = SysLogger.getLogger(CheckCpuPerformsTaskImpl.class);

	public CheckCpuPerformsTaskImpl(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void check() throws Exception {

	}

	@Override
	public void init() throws Exception {

	}

	/**
	 * Each run blocks for the whole benchmark, up to 256 threads each summing 10^8 integers, while
	 * it holds the database connection and the busy flag.
	 */
	@Override
	public String execute() throws Exception {

		Connection conn = null;
		boolean markedBusy = false;
		try {
			logger.info("cpu性能定时检查开始：ItemId:"+getItemId());
			//连接数据库
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			ParamServise paramServise = new ParamServise();
			String readyCode = paramServise.getParamValue(conn,
					MonitorConst.READY_CODE);
			if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
				String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
				// 如果这个task是空闲状态
				if (MonitorConst.FREE_FLG.equals(state)) {
					MonitorService monitorService = new MonitorService();
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(
							conn, getItemId(), MonitorConst.TCM_ITEM_START);
					if (tcmItemVo != null) {
						// 标记为正在执行
						MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),
								MonitorConst.BUSY_FLG);
						// Lets the finally block free only the flag this call set.
						markedBusy = true;
						// 执行
						checkDo(tcmItemVo);
						Beans.daoUtil.save(conn, tcmItemVo);
						conn.commit();

						logger.info("单个cpu负载定时检查，发送检查结果到服务器开始");
						// 把监控结果发送给服务器
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService
								.sentTcmItemInfoToServer(tcmItemVo,
										MonitorConst.CHECK_RESULT_XML,
										clientCheckResultBean);
						logger.info("单个cpu负载定时检查，发送检查结果到服务器结束");
						logger.info("单个cpu负载定时检查结束：ItemId:"+getItemId());
						return MonitorConst.DO_FINISH;
					} else {
						return "";
					}
				} else {
					return MonitorConst.DO_HAS_DO;
				}
			} else {
				return MonitorConst.DO_NO_CONFIRM;
			}

		} catch (Throwable e) {
			if (conn != null) {
				conn.rollback();
			}
			logger.error(e);
			e.printStackTrace();
		} finally {
			// 执行完毕
			if (markedBusy) {
				MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),
						MonitorConst.FREE_FLG);
			}
			if (conn != null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}
		return "";
	}

	/**
	 * A score below a threshold raises the level, because scores shrink as the timed cost grows.
	 */
	private TcmItemVo checkDo(TcmItemVo tcmItemVo) throws InterruptedException{

		CPUPerformUtil cpuperformUtil = new CPUPerformUtil();
		double singleCpuAbility = cpuperformUtil.getSingleCpuPerformace();
		double maxCpuAbility = cpuperformUtil.getMaxCpuPerformace();
		// Valid only after getMaxCpuPerformace has set the count; it is stored as a double in the
		// result JSON.
		double threadCount = cpuperformUtil.getThreadCount();

		JSONObject jsonObjectStand = JSONObject.fromObject(tcmItemVo.getItemStandard());

		//获取预警级别
		JSONObject checkFilesObject = jsonObjectStand.getJSONObject(MonitorConst.CHECK_ALERT_LEVEL);
		JSONArray singleAlertArray = checkFilesObject.getJSONArray(MonitorConst.SINGLE);

		int alertLevel = 0;
		for(int i=0;i<singleAlertArray.size();i++){
			//循环之后的结果{"0":"50"}  {"1":"60"}  {"8":"80"}
			JSONObject checkFileObject = JSONObject.fromObject(singleAlertArray.get(i));
			Iterator<?> checkFile = checkFileObject.keys();
			String key = "";
			long value = 0;
			// Only the last key and value of each object survive this loop. Each entry whose value
			// is above the score then overwrites alertLevel, so the last match wins: a score of 55
			// against {"0":"50"},{"1":"60"},{"8":"80"} skips 50, matches 60 and 80, and yields 8.
			while(checkFile.hasNext()){
				key = String.valueOf(checkFile.next());
				value = checkFileObject.getLong(key);
			}
			if(singleCpuAbility < value){
				alertLevel = Integer.parseInt(key);
			}
		}
		// Checked after the single array, so any match here replaces the single-thread level; with
		// no match the single result stands.
		JSONArray maxAlertArray = checkFilesObject.getJSONArray(MonitorConst.MAX);
		for(int i=0;i<maxAlertArray.size();i++){
			//循环之后的结果{"0":"50"}  {"1":"60"}  {"8":"80"}
			JSONObject checkFileObject = JSONObject.fromObject(maxAlertArray.get(i));
			Iterator<?> checkFile = checkFileObject.keys();
			String key = "";
			long value = 0;
			while(checkFile.hasNext()){
				key = String.valueOf(checkFile.next());
				value = checkFileObject.getLong(key);
			}
			if(maxCpuAbility < value){
				alertLevel = Integer.parseInt(key);
			}
		}
		// Stores the raw scores and thread count; unlike the load task, no alert level is set.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.CPU_ABILITY_RESULT);
		jsonObject.put(MonitorConst.SINGLE_CPU_ABILITY, singleCpuAbility);
		jsonObject.put(MonitorConst.MAX_CPU_ABILITY,maxCpuAbility);
		jsonObject.put(MonitorConst.THREAD_COUNT, threadCount);

		tcmItemVo.setItemCurrent(jsonObject.toString());
		tcmItemVo.setErrLevel(alertLevel);
		tcmItemVo.setCheckDate(new Date());

		return tcmItemVo;
	}
	
	/**
	 * Standalone run of just the multi-thread benchmark, printing the score and the thread count
	 * it stopped at.
	 */
	public static void main(String[] args) throws InterruptedException{
		 CPUPerformUtil cpu = new CPUPerformUtil();
		 double p = cpu.getMaxCpuPerformace();
		 System.out.println("cpu性能"+":  "+p);
		 System.out.println("线程数量为："+"  "+cpu.getThreadCount());
	}

	/**
	 * Discards execute's return value and logs any Throwable, so nothing propagates to the caller.
	 */
	@Override
	public void run() {
		try {
			execute();
		} catch (Throwable e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

}
