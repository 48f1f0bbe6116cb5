/*
 * Counts the files open on the host by running lsof through a shell, grades the count against the
 * check item's alert thresholds, and stores and reports the result. Run calls execute, which
 * requires the ready parameter to be confirmed and the item to be FREE in the shared
 * TIMER_TASK_FLG_MAP. Execute then loads the started item, marks it busy, and lets checkDo set the
 * current text, check time and error level. After that it saves, commits and sends the item to the
 * server. Finally it frees the connection and clears the busy flag when this run set it.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.file;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckFileResource;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.SequenceInputStream;
import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 
 * @description 系统打开文件数检查
 * 
 */
public class CheckFileOpenTimerTask extends AbstractCheckFileResource {

	private SysLogger logger = SysLogger
			.getLogger(CheckFileOpenTimerTask.class);

	public CheckFileOpenTimerTask(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void check() throws Exception {
	}

	@Override
	public void init() throws Exception {
	}

	/**
	 * Returns null both when no started item exists and when anything, including an Error, is
	 * thrown, so the return value cannot tell these two cases apart.
	 */
	@Override
	public String execute() throws Exception {

		logger.info("系统打开文件数定时检查");

		// 连接
		Connection conn = null;
		boolean markedBusy = false;

		try {

			// 数据库连接
			conn = Beans.dbUtil.getConnection(
					MonitorConst.CHECK_DB_PROG_NAME);

			ParamServise paramServise = new ParamServise();

			// 判断系统是否就绪
			String readyCode = paramServise.getParamValue(conn,
					MonitorConst.READY_CODE);

			// 如果系统检查项已初始化完毕
			if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {

				String state = MonitorConst.TIMER_TASK_FLG_MAP
						.get(getItemId());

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

						logger.info("定时检查，系统打开文件数");

						// 检查实施
						checkDo(conn, tcmItemVo);

						// 保存检查项内容
						Beans.daoUtil.save(conn, tcmItemVo);
						// The commit happens before sending, so a failure while sending cannot
						// roll back the saved item.
						conn.commit();
						logger.info("系统打开文件数定时检查，发送检查结果到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService.sentTcmItemInfoToServer(tcmItemVo,
								MonitorConst.CHECK_RESULT_XML,
								clientCheckResultBean);
						logger.info("系统打开文件数定时检查，发送检查结果到服务器结束");

						logger.info("系统打开文件数定时检查结束：ItemId:"
								+ getItemId());
						return MonitorConst.DO_FINISH;
					} else {
						return null;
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
			return null;
		} finally {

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
	 * 检查实施
	 * 
	 * @param tcmItemVo
	 *            检查项VO
	 */
	public void checkDo(Connection conn, TcmItemVo tcmItemVo) {

		int currentLevel = 0;
		long fileCount = 0;

		// 获取 系统打开文件数
		String cmd = "lsof 2>/dev/null|wc -l";
		// The shell is what runs the pipe and the stderr redirect. wc -l prints the number of lsof
		// output lines, header line included.
		String[] linuxCmd = { "/bin/sh", "-c", cmd };
		String line = null;
		StringBuilder sb = new StringBuilder();

		Runtime runtime = Runtime.getRuntime();

		// 系统参数json
		JSONObject itemStandardJson = JSONObject.fromObject(tcmItemVo
				.getItemStandard());

		// 参数判定打开文件数集合
		JSONArray checkAlertLevelJson = itemStandardJson
				.getJSONArray(MonitorConst.CHECK_ALERT_LEVEL);

		try {

			Process process = runtime.exec(linuxCmd);
			@SuppressWarnings("unused")
			BufferedReader br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			// 将输出和错误信息合并
			SequenceInputStream sis = new SequenceInputStream(
					process.getInputStream(), process.getErrorStream());
			// Standard output is read fully before standard error, so any shell error text follows
			// the count in the buffer.
			InputStreamReader isr = new InputStreamReader(sis, "utf-8");
			br = new BufferedReader(isr);

			OutputStreamWriter osw = new OutputStreamWriter(
					process.getOutputStream());
			@SuppressWarnings("unused")
			BufferedWriter bw = new BufferedWriter(osw);

			while ((line = br.readLine()) != null) {

				sb.append(line);

			}

			process.destroy();

			// Lines are joined without separators. An IOException leaves fileCount at 0, while a
			// NumberFormatException propagates to execute, which rolls back and returns null.
			fileCount = Long.parseLong(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}

		// 获得当前打开文件数报警等级
		Iterator<JSONObject> iterator = checkAlertLevelJson.iterator();
		// Every key of every element is tested, and the highest level whose limit the count
		// reaches or exceeds is kept. Example: with [{"1":"50000"},{"2":"100000"}], 120000 open
		// files gives level 2, 60000 gives level 1, and 40000 stays at 0.
		while (iterator.hasNext()) {

			JSONObject jsonObj = (JSONObject) iterator.next();
			Iterator<String> keyIterator = jsonObj.keys();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				String value = jsonObj.getString(key);
				// 判断当前打开文件数
				if (fileCount >= Long.parseLong(value)) {

					if (currentLevel < Integer.parseInt(key)) {
						currentLevel = Integer.parseInt(key);
					}
				}
			}
		}

		// 比较结果保存格式化
		JSONObject jsonObject = new JSONObject();
		// The result type is NORMAL whatever the count, and severity is carried only in the error
		// level set below.
		jsonObject
				.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
		StringBuffer checkResult = new StringBuffer();
		checkResult.append("系统已打开文件数:" + fileCount);

		jsonObject.put(MonitorConst.CHECK_RESULT,
				checkResult.toString());

		tcmItemVo.setItemCurrent(jsonObject.toString());

		// 设定检查时间
		tcmItemVo.setCheckDate(new Date());

		// 设定警告级别
		tcmItemVo.setErrLevel(currentLevel);
	}

	@Override
	public void run() {
		// 执行定时器
		try {
			// Exceptions that escape execute are only printed, and its returned status is dropped.
			execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
