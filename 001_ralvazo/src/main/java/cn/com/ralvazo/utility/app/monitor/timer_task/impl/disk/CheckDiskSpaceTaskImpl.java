/*
 * Measures usable and total space of the disk path named in a check item's arguments, grades the
 * free bytes against the item's alert thresholds, and stores and reports the result. A timer calls
 * run, which calls execute. Execute goes on only when the ready parameter is confirmed and the
 * shared TIMER_TASK_FLG_MAP shows this item free. It then loads the started item, flags it busy,
 * lets checkDo fill in the current result, error level and check time, saves and commits the item,
 * and sends it to the server.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.disk;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckFile;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * @Description 磁盘检查
 */
public class CheckDiskSpaceTaskImpl extends AbstractCheckFile {

	private SysLogger logger = SysLogger
			.getLogger(CheckDiskSpaceTaskImpl.class);

	public CheckDiskSpaceTaskImpl(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void check() throws Exception {
	}

	@Override
	public void init() throws Exception {
	}

	/**
	 * Returns DO_NO_CONFIRM when the system is not ready, DO_HAS_DO when the item is not free, an
	 * empty string when no started item exists or an exception is caught, and DO_FINISH after a
	 * saved and sent check.
	 */
	@Override
	public String execute() throws Exception {
		Connection conn = null;
		boolean markedBusy = false;
		try {

			logger.info("定时检查，磁盘检查开始");

			// 数据库连接
			conn = Beans.dbUtil.getConnection(
					MonitorConst.CHECK_DB_PROG_NAME);

			ParamServise paramServise = new ParamServise();

			// 判断系统是否就绪
			String readyCode = paramServise.getParamValue(conn,
					MonitorConst.READY_CODE);
			logger.info("就绪状态为:" + readyCode);
			// 如果系统检查项已初始化完毕
			if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {

				String state = MonitorConst.TIMER_TASK_FLG_MAP
						.get(getItemId());

				logger.info("当前此定时任务的进行状态为：" + state);

				// 如果此检查项并未处于自检状态
				if (MonitorConst.FREE_FLG.equals(state)) {

					MonitorService monitorService = new MonitorService();

					// 检查项获取
					TcmItemVo tcmItemVo = monitorService
							.getTcmItemByItemId(conn, getItemId(),
									MonitorConst.TCM_ITEM_START);

					if (tcmItemVo != null) {

						// 设定此检查项处于自检状态中
						MonitorConst.TIMER_TASK_FLG_MAP.put(
								getItemId(), MonitorConst.BUSY_FLG);
						markedBusy = true;

						// 检查实施
						checkDo(tcmItemVo);

						// 保存检查项内容
						Beans.daoUtil.save(conn, tcmItemVo);
						// The commit happens before sending, so if sending fails, the rollback in
						// the catch block cannot undo the saved item.
						conn.commit();

						logger.info("发送检查结果到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService.sentTcmItemInfoToServer(tcmItemVo,
								MonitorConst.CHECK_RESULT_XML,
								clientCheckResultBean);
						logger.info("发送检查结果到服务器结束");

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

		} catch (Exception e) {
			if (conn != null) {
				conn.rollback();
			}
			e.printStackTrace();
			return "";
		} finally {
			// The finally block resets the flag to FREE only when this run marked the item busy,
			// so a run that found the item busy leaves the flag to the run holding it.
			if (markedBusy) {
				MonitorConst.TIMER_TASK_FLG_MAP.put(
						getItemId(), MonitorConst.FREE_FLG);
			}
			if (conn != null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}
	}

	/**
	 * 检查执行
	 * @param tcmItemVo
	 *            检查项VO
	 */
	private void checkDo(TcmItemVo tcmItemVo) {

		// 参数获取
		String args = tcmItemVo.getItemArgs();
		JSONObject jsonObjectAll = JSONObject.fromObject(args);
		String diskName = jsonObjectAll.get(MonitorConst.DISK_SPACE_NAME)
				.toString();
		// Both sizes below are in bytes, and a path that names no partition gives 0 for each.
		File diskPartition = new File(diskName);

		// 可用空间
		long freePartitionSpace = diskPartition.getUsableSpace();

		// 总空间
		long totalCapacity = diskPartition.getTotalSpace();

		// 可用空间（MB为单位）
		long disFreeSpace = freePartitionSpace / (1024 * 1024);

		MonitorService monitorService = new MonitorService();

		// 可用空间百分比
		String perCent = monitorService.getRate(freePartitionSpace,
				totalCapacity, 2);

		// 磁盘警告级别
		
		// 参数获得
		JSONObject jsonObjectStand = JSONObject.fromObject(tcmItemVo
				.getItemStandard());
		// Each array element is an object mapping a level number to a free-space limit in bytes.
		JSONArray checkFilesArray = JSONArray.fromObject(jsonObjectStand
				.get(MonitorConst.CHECK_ALERT_LEVEL));
		int alertLevel = 0;

		for (int i = 0; i < checkFilesArray.size(); i++) {

			JSONObject checkFileObject = JSONObject
					.fromObject(checkFilesArray.get(i));
			
			// 判断使用量
			Iterator<?> checkFile = checkFileObject.keys();
			String key = "";
			long value = 0;
			// Only the last pair of each object survives this loop. An empty object leaves key
			// empty and value 0, which the test below never passes, so parseInt never sees an
			// empty key.
			while (checkFile.hasNext()) {

				key = String.valueOf(checkFile.next());
				value = checkFileObject.getLong(key);

			}
			// A later matching entry overwrites an earlier one. Example: with
			// [{"1":10737418240},{"2":1073741824}], 5368709120 bytes free matches only the first
			// entry and gives level 1, while 536870912 bytes free matches both and ends at level
			// 2.
			if (freePartitionSpace < value) {
				alertLevel = Integer.parseInt(key);
			}
		}

		// 比较结果保存格式化
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(MonitorConst.CHECK_RESULT_TYPE,
				MonitorConst.DISK_SPACE_RESULT);
		jsonObject.put(MonitorConst.DISK_SPACE_NAME, diskName);
		jsonObject.put(MonitorConst.DISK_SPACE_RESULT_FREE_SPACE,
				freePartitionSpace);
		jsonObject.put(MonitorConst.DISK_SPACE_RESULT_TOTAL_SPACE,
				totalCapacity);
		jsonObject.put(MonitorConst.DISK_SPACE_RESULT_ALERT_LEVEL,
				alertLevel);
		jsonObject
				.put(MonitorConst.DISK_SPACE_RESULT_FREE_PERCENT, perCent);

		tcmItemVo.setItemCurrent(jsonObject.toString());

		// 设定警告级别
		tcmItemVo.setErrLevel(alertLevel);

		// 设定检查时间
		tcmItemVo.setCheckDate(new Date());
	}

	@Override
	public void run() {
		// 执行定时器
		try {
			// The status string from execute is discarded, and only exceptions that escape it
			// reach this log.
			execute();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

}
