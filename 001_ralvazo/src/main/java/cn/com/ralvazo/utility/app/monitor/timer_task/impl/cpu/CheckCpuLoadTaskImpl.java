/*
 * Timed task that reads per-core CPU usage through Sigar, grades it against thresholds stored with
 * the monitored item, saves the item and sends it to the server. execute checks the ready
 * parameter and the shared busy flag first. checkDo then calls cpu for the sample and
 * handleCheckLevel for the total and the average load. It calls handleCheckAccumulativeMap to
 * count consecutive level-eight results in the shared CPU_CHECK_CUMULATIVE_ALARM_MAP. After the
 * commit, handleSmsCheckLevel rewrites the item's error level from that count before sending, so
 * the stored row and the sent item can carry different levels.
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

import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarNotImplementedException;

public class CheckCpuLoadTaskImpl extends AbstractCheckDate {

	private SysLogger logger = SysLogger.getLogger(CheckCpuLoadTaskImpl.class);

	public CheckCpuLoadTaskImpl(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void check() throws Exception {

	}

	@Override
	public void init() throws Exception {

	}

	/**
	 * Works only when the ready parameter equals READY_CODE_CONFIRM and this item's flag is
	 * FREE_FLG. Returns DO_NO_CONFIRM, DO_HAS_DO, DO_FINISH after sending, or an empty string when
	 * no started item is found or a Throwable was caught.
	 */
	@Override
	public String execute() throws Exception {

		Connection conn = null;
		// Set only after this call writes BUSY_FLG, so the finally block frees only a flag this
		// call took, never one held by another run that made this call return DO_HAS_DO.
		boolean markedBusy = false;
		try {
			logger.info("cpu负载定时检查开始：ItemId:"+getItemId());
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
						markedBusy = true;
						// 执行
						checkDo(tcmItemVo);
						// The level saved here is the raw one from checkDo; handleSmsCheckLevel
						// changes it only after the commit.
						Beans.daoUtil.save(conn, tcmItemVo);
						conn.commit();
						
						// Must follow checkDo, whose handleCheckAccumulativeMap call has already
						// updated the count that this method reads.
						handleSmsCheckLevel(tcmItemVo);
						
						logger.info("cpu负载定时检查，发送检查结果到服务器开始");
						// 把监控结果发送给服务器
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService
								.sentTcmItemInfoToServer(tcmItemVo,
										MonitorConst.CHECK_RESULT_XML,
										clientCheckResultBean);
						logger.info("cpu负载定时检查，发送检查结果到服务器结束");
						logger.info("cpu负载定时检查结束：ItemId:"+getItemId());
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
				// Undoes the save when anything after it fails, including the send to the server;
				// the method then falls through to return an empty string.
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
	 * Turns the consecutive-alarm count into the level sent to the server. With
	 * CHECK_ACCUMULATIVE_COUNT 3, counts 1 and 2 give ERROR_LEVEL_SIX and 3 or more give
	 * ERROR_LEVEL_EIGHT. A missing count, or one not above ERROR_LEVEL_ZERO, gives
	 * ERROR_LEVEL_ZERO.
	 */
	private void handleSmsCheckLevel(TcmItemVo tcmItemVo){

		// 累计报警计数的key
		String cpuCheckCumulativeMapKey = tcmItemVo.getComputerId()
				+ MonitorConst.CONCATOR + tcmItemVo.getHostRole()
				+ MonitorConst.CONCATOR + tcmItemVo.getItemId();
		
		// A missing count key makes getInt throw; execute catches this and rolls back, even though
		// the row was already committed.
		JSONObject itemArgsJson = JSONObject.fromObject(tcmItemVo.getItemArgs());
		// 持续时间次数
		int checkAccumulativeCount = itemArgsJson.getInt(MonitorConst.CHECK_ACCUMULATIVE_COUNT);
		
		//判断短信报警的条件，是同一条校验项连续x次达到报警条件就发送语音短信
		if(MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.containsKey(cpuCheckCumulativeMapKey) 
									&& MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.get(cpuCheckCumulativeMapKey) > MonitorConst.ERROR_LEVEL_ZERO){// true--持续时间达到后再发送语音和短信报警
			if(MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.get(cpuCheckCumulativeMapKey) < checkAccumulativeCount){//报警次数未达到持续时间次数 ,不做任何语音短信处理
				tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_SIX);
			}else{
				tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_EIGHT);
			}
		}else{
			tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_ZERO);
		}
	}
	
	/**
	 * Only a level exactly equal to ERROR_LEVEL_EIGHT extends the streak. Any other level resets
	 * an existing count to 0 and leaves an absent key absent, so levels 8, 8, 6, 8 end with a
	 * count of 1.
	 */
	private void handleCheckAccumulativeMap(int alarmLevel, String cpuCheckCumulativeMapKey) {

		if(alarmLevel == MonitorConst.ERROR_LEVEL_EIGHT){//达到报警要求时
			if(MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.containsKey(cpuCheckCumulativeMapKey)){
				Integer cumulativeAlarmCount = MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.get(cpuCheckCumulativeMapKey);
				MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.put(cpuCheckCumulativeMapKey,
						cumulativeAlarmCount = ++cumulativeAlarmCount);
			}else{
				MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.put(cpuCheckCumulativeMapKey, 1);
			}
		}else{//未达到报警要求时
			if(MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.containsKey(cpuCheckCumulativeMapKey)){//计数清零
				MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.put(cpuCheckCumulativeMapKey, 0);
			}
		}
	}
	
	/**
	 * 按标准数组计算报警级别，负载百分比达到某级别的阈值时取该级别
	 */
	private int handleCheckLevel(double percent, JSONArray standardJsonArray,String cpuCheckCumulativeMapKey){
		// Every threshold reached overwrites the result, so the last match in array order wins and
		// thresholds must ascend. percent is a fraction scaled by 100: 0.85 against
		// [{"0":"5"},{"6":"70"},{"8":"80"}] passes 5, 70 and 80 and returns 8.
		int alarmLevel = 0;
		for(int i=0;i<standardJsonArray.size();i++){
			//{"0": "5"},循环第i个元素的级别与阈值（0 5）
			JSONObject checkStandardObj = JSONObject.fromObject(standardJsonArray.get(i));
			Iterator<?> keys = checkStandardObj.keys();
			String key = "";
			double value = 0;
			while(keys.hasNext()){
				key = String.valueOf(keys.next());
				value = checkStandardObj.getDouble(key);
				if(percent * 100 >= value){
					alarmLevel = Integer.parseInt(key);
				}
			}
		}
		return alarmLevel;
	}
	

	/**
	 * Builds the result JSON and the error level from one cpu sample. If the sample fails, it
	 * writes DEFAULT_PERCENT values and zero levels and leaves the alarm count unchanged.
	 */
	private TcmItemVo checkDo(TcmItemVo tcmItemVo){

		double allKernels = 0;
		double averageKernels = 0;
		JSONObject checkResult = cpu();
		int resultCode = checkResult.getInt(MonitorConst.CODE);
		if (resultCode == MonitorConst.SUCCESS_RESULT_CODE) {
			//服务器id:角色:检查项id,作为Map中累计报警计数的key
			String cpuCheckCumulativeMapKey = tcmItemVo.getComputerId()
					+ MonitorConst.CONCATOR + tcmItemVo.getHostRole()
					+ MonitorConst.CONCATOR + tcmItemVo.getItemId();
			
			// 获取执行结果
			JSONObject cpuCheckResult = checkResult.getJSONObject(MonitorConst.RESULT);
			// 数据
			averageKernels = cpuCheckResult.getDouble(MonitorConst.AVERAGE_KERNELS);
			allKernels = cpuCheckResult.getDouble(MonitorConst.ALL_KERNELS);
			
			//获取预警级别
			JSONObject jsonObjectItemStand = JSONObject.fromObject(tcmItemVo.getItemStandard());
			
			JSONObject jsonObjectCheckAlertLevel = jsonObjectItemStand.getJSONObject(MonitorConst.CHECK_ALERT_LEVEL);
			JSONArray jsonArrayAllKernels = jsonObjectCheckAlertLevel.getJSONArray(MonitorConst.ALL_KERNELS);
			JSONArray jsonArrayAverageKernels = jsonObjectCheckAlertLevel.getJSONArray(MonitorConst.AVERAGE_KERNELS);
			
			int allKernelsAlarmLevel = handleCheckLevel(allKernels, jsonArrayAllKernels,cpuCheckCumulativeMapKey);
			// Both loads feed a single count: the higher of the two levels is what
			// handleCheckAccumulativeMap sees below.
			int averageKernelsAlarmLevel = handleCheckLevel(averageKernels, jsonArrayAverageKernels,cpuCheckCumulativeMapKey);
			
			//取两者的最大值---来设定其报警级别
			int alarmLevel = (allKernelsAlarmLevel >= averageKernelsAlarmLevel ? allKernelsAlarmLevel : averageKernelsAlarmLevel);
			
			//将计数放入map中
			handleCheckAccumulativeMap(alarmLevel, cpuCheckCumulativeMapKey);
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MonitorConst.CHECK_RESULT_TYPE,
					MonitorConst.CPU_LOAD_RESULT);
			
			JSONObject checkResultObj = new JSONObject();
			// allKernels is a sum over cores, so it can pass 1: four cores at 0.5 each give 2.0,
			// and the total load then reads above 100%.
			checkResultObj.put(MonitorConst.ALL_KERNELS_LOADED,
					CpuPerc.format(allKernels));
			checkResultObj.put(MonitorConst.AVERAGE_KERNELS_LOADED,
					CpuPerc.format(averageKernels));
			
			// 获得参数——持续时间次数
			JSONObject itemArgsJson = JSONObject.fromObject(tcmItemVo.getItemArgs());
			int checkAccumulativeCount = itemArgsJson.getInt(MonitorConst.CHECK_ACCUMULATIVE_COUNT);
			
			// Reads the count updated just above: a streak that has started but has not reached
			// CHECK_ACCUMULATIVE_COUNT gets an extra note in the result.
			if (MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.containsKey(cpuCheckCumulativeMapKey) 
					&& MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.get(cpuCheckCumulativeMapKey) > 0
					&& MonitorConst.CPU_CHECK_CUMULATIVE_ALARM_MAP.get(cpuCheckCumulativeMapKey) <  checkAccumulativeCount) {
				checkResultObj.put(MonitorConst.EXTRA_INFO, "持续时间未达到短信报警要求");
			}

			jsonObject.put(MonitorConst.CHECK_RESULT, checkResultObj);

			tcmItemVo.setItemCurrent(jsonObject.toString());

			System.out.println("------ 平均负载报警级别:" + averageKernelsAlarmLevel + " ------");
			System.out.println("------ 总负载报警级别:" + allKernelsAlarmLevel + " ------");
			// Together the two ifs store the higher level; when the levels are equal, both set the
			// same value.
			if(allKernelsAlarmLevel >= averageKernelsAlarmLevel){
				tcmItemVo.setErrLevel(allKernelsAlarmLevel);
			}
			if(averageKernelsAlarmLevel >= allKernelsAlarmLevel){
				tcmItemVo.setErrLevel(averageKernelsAlarmLevel);
			}
			// The alert level is always reset to zero here, on both the success and failure paths.
			tcmItemVo.setAlertLevel(MonitorConst.ERROR_LEVEL_ZERO);
			
			tcmItemVo.setCheckDate(new Date());
			
			return tcmItemVo;
		} else {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MonitorConst.CHECK_RESULT_TYPE,
					MonitorConst.CPU_LOAD_RESULT);
			
			JSONObject checkResultObj = new JSONObject();
			checkResultObj.put(MonitorConst.ALL_KERNELS_LOADED, MonitorConst.DEFAULT_PERCENT);
			checkResultObj.put(MonitorConst.AVERAGE_KERNELS_LOADED, MonitorConst.DEFAULT_PERCENT);

			jsonObject.put(MonitorConst.CHECK_RESULT, checkResultObj);

			tcmItemVo.setItemCurrent(jsonObject.toString());

			tcmItemVo.setAlertLevel(MonitorConst.ERROR_LEVEL_ZERO);
			tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_ZERO);
			tcmItemVo.setCheckDate(new Date());
			
			return tcmItemVo; 
		}
	}
	
	/**
	 * 通过Sigar读取各核心的CPU使用率，计算总负载与平均负载。
	 * @return 检查结果，失败时结果为-999
	 */
	private JSONObject cpu(){
		JSONObject checkResult = new JSONObject();
		
		JSONObject resultObj = new JSONObject();
		JSONArray singleKernelArray = new JSONArray();
		
		try {
			double allKernelsUsed = 0;
			double avgKernelsUsedPer = 0;
			Sigar sigar = new Sigar();
			CpuInfo[] infos = sigar.getCpuInfoList();
			try {
				// The load average is fetched only as a probe and its value is discarded; a
				// platform that lacks it does not stop the check.
				sigar.getLoadAverage();
			} catch (SigarNotImplementedException e) {
				// 该平台不支持负载均值
			}
			CpuPerc[] cpuList = null;
			cpuList = sigar.getCpuPercList();
			// Loops over the length of the info list while indexing the percentage list, pairing
			// entries by position; getCombined gives each core's usage as a 0–1 fraction.
			for (int i = 0; i < infos.length; i++) {
				//第i个核心
				double singleKernelUsed = cpuList[i].getCombined();
				singleKernelArray.add(singleKernelUsed);
				allKernelsUsed += singleKernelUsed;
			}
			// With no cores listed this is 0.0/0, which gives NaN in double arithmetic rather than
			// throwing.
			avgKernelsUsedPer = allKernelsUsed / infos.length;
			resultObj.put(MonitorConst.SINGLE_KERNEL, singleKernelArray);
			resultObj.put(MonitorConst.AVERAGE_KERNELS, avgKernelsUsedPer);
			resultObj.put(MonitorConst.ALL_KERNELS, allKernelsUsed);
			
			checkResult.put(MonitorConst.CODE, MonitorConst.SUCCESS_RESULT_CODE);
			checkResult.put(MonitorConst.RESULT, resultObj);
			
			return checkResult;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Reached only after a Throwable is caught above; checkDo tests only the error code and
		// never reads the -999 result.
		checkResult.put(MonitorConst.CODE, MonitorConst.ERROR_RESULT_CODE);
		checkResult.put(MonitorConst.RESULT, -999);
		return checkResult;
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
