/*
 * Runs forever as the sender for queued file-change records. Every five seconds it drains a batch
 * from the shared monitor file queue while holding the queue's lock. It sorts each record's change
 * JSON into modified, deleted and created arrays, then sends one combined result to the server,
 * with the first queued record as the carrier. Exceptions are printed and logged, and the loop
 * continues.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.file;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FileChangeMonitorRunnable implements Runnable {
	private SysLogger logger = SysLogger.getLogger(FileChangeMonitorRunnable.class);

	@Override
	public void run() {
		MonitorService monitorService = new MonitorService();
		while (true) {
			try {
				Thread.sleep(5000L);
				JSONArray fileChanegeArray = new JSONArray();
				JSONArray fileLostArray = new JSONArray();
				JSONArray fileNewArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				// The size is checked without the lock, and an empty queue skips the round
				// entirely.
				if (MonitorConst.MONITOR_FILE_QUEUE.size() > 0) {
					ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
					// The head record is read before draining, and its current value is later
					// overwritten with the whole batch summary.
					TcmItemVo curVo = MonitorConst.MONITOR_FILE_QUEUE.peekFirst();
					synchronized (MonitorConst.MONITOR_FILE_QUEUE) {
						long maxSize = MonitorConst.MONITOR_FILE_QUEUE.size();
						int flg = 0;
						// The count is tested before each poll, so up to POST_INFO_MAX_VALUE + 1
						// records leave per round; with a limit of 100, that is 101. Records
						// beyond that stay queued for the next round.
						while (true) {
							// 超过单次发送上限时，记录队列总数并停止取出
							if (flg > MonitorConst.POST_INFO_MAX_VALUE) {
								jsonObject.put(MonitorConst.LOG_FILE_COUNT, maxSize);
								break;
							}
							TcmItemVo ccVo = MonitorConst.MONITOR_FILE_QUEUE
									.pollFirst();
							if (ccVo == null) {
								break;
							}
							System.out.println("curSize:"
									+ MonitorConst.MONITOR_FILE_QUEUE.size());
							System.out.println(ccVo.getItemCurrent());
							// Records with no current value still count toward the batch limit but
							// add nothing, and records of any other change kind add nothing
							// either.
							if (Beans.strUtil.isNotEmpty(ccVo
									.getItemCurrent())) {
								JSONObject json = JSONObject.fromObject(ccVo.getItemCurrent());
								String monType = json.getString(MonitorConst.MON_FILE_CHANGE_TYPE);
								System.out.println("monType:"+monType);
								if (java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY
										.toString().equals(monType)) {
									System.out.println("modify");
									fileChanegeArray.add(json);
								} else if (java.nio.file.StandardWatchEventKinds.ENTRY_DELETE
										.toString().equals(monType)) {
									System.out.println("delete");
									fileLostArray.add(json);
								} else if (java.nio.file.StandardWatchEventKinds.ENTRY_CREATE
										.toString().equals(monType)) {
									System.out.println("create");
									fileNewArray.add(json);
								}
							}
							flg++;
						}
					}
					jsonObject.put(MonitorConst.CHECK_RESULT_TYPE,
							MonitorConst.MON_FILE_RESULT);
					jsonObject.put(MonitorConst.FILES_CHANGE, fileChanegeArray);
					jsonObject.put(MonitorConst.FILES_NEW, fileNewArray);
					jsonObject.put(MonitorConst.FILES_LOST, fileLostArray);
					curVo.setItemCurrent(jsonObject.toString());
					// The send runs outside the lock, so change events can keep queuing during the
					// call.
					monitorService.sentTcmItemInfoToServer(curVo,
							MonitorConst.CHECK_RESULT_XML, clientCheckResultBean);
					logger.info("检查结果发送到服务器结束");
				}
			} catch (Exception e) {
				// Records already polled in this round are not put back, and the loop waits five
				// seconds before the next attempt.
				e.printStackTrace();
				logger.error("发送监听结果是发生异常：" + e.getMessage());
			}
		}
	}
}
