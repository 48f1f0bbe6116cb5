/*
 * Handles file-system change events for one monitored item. Each event's item record is copied,
 * and the changed path is checked against the item's excluded path prefixes. For a path that is
 * not excluded, a JSON summary of the change kind, time and, where it applies, size is stored on
 * the copy. The copy is then pushed with error level eight onto the shared monitor file queue,
 * which FileChangeMonitorRunnable drains. Most of the other lifecycle and error hooks are empty or
 * return null.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.file;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckFile;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.IFileChangeMonitorEvent;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.FileChangeInfoVo;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FileChangeMonitorEventImpl extends AbstractCheckFile implements
		IFileChangeMonitorEvent<TcmItemVo> {
	public FileChangeMonitorEventImpl(Integer _itemId) {
		super(_itemId);
	}

	private SysLogger logger = SysLogger
			.getLogger(FileChangeMonitorEventImpl.class);

	/**
	 * 初始化开始事件钩子。
	 */
	@Override
	public void onInitBegin() {

	}

	/**
	 * 初始化结束事件钩子。
	 */
	@Override
	public void onInitEnd() {

	}

	/**
	 * 复制itemVo的属性，返回一个新的对象
	 */
	private TcmItemVo changeItemVo(TcmItemVo itemVo) {
		// The copy gets this event's current value, check date and error level, so each queued
		// record stands alone and the event's target object keeps its own fields.
		TcmItemVo tcmItemVo = new TcmItemVo();
		tcmItemVo.setItemId(itemVo.getItemId());
		tcmItemVo.setGroupName(itemVo.getGroupName());
		tcmItemVo.setItemName(itemVo.getItemName());
		tcmItemVo.setAlias(itemVo.getAlias());
		tcmItemVo.setHostRole(itemVo.getHostRole());
		tcmItemVo.setComputerId(itemVo.getComputerId());
		tcmItemVo.setCheckClass(itemVo.getCheckClass());
		tcmItemVo.setItemArgs(itemVo.getItemArgs());
		tcmItemVo.setDefaultItemArgs(itemVo.getDefaultItemArgs());
		tcmItemVo.setItemStandard(itemVo.getItemStandard());
		tcmItemVo.setDefaultItemStandard(itemVo.getDefaultItemStandard());
		tcmItemVo.setState(itemVo.getState());
		tcmItemVo.setExecuteInterval(itemVo.getExecuteInterval());
		tcmItemVo.setListOrder(itemVo.getListOrder());
		tcmItemVo.setItemCurrent(itemVo.getItemCurrent());
		tcmItemVo.setErrLevel(itemVo.getErrLevel());
		tcmItemVo.setCheckDate(itemVo.getCheckDate());
		tcmItemVo.setModDate(itemVo.getModDate());
		tcmItemVo.setMemo(itemVo.getMemo());
		tcmItemVo.setKeywords(itemVo.getKeywords());
		tcmItemVo.setAlertLevel(itemVo.getAlertLevel());
		tcmItemVo.setAlertDesc(itemVo.getAlertDesc());
		return tcmItemVo;
	}

	/**
	 * 判断当前文件夹是否可以被监控
	 */
	private boolean canMonitor(String filePath, JSONArray noJsonArray) {
		String s = filePath;
		// Backslashes become forward slashes and a slash is added at the end, so "C:\data\tmp"
		// becomes "C:/data/tmp/" and matches the prefix "C:/data/tmp/". The added slash also keeps
		// "/data/tmpx" from matching that prefix, since it becomes "/data/tmpx/".
		s = s.replaceAll("\\\\", "/");
		if (!s.endsWith("/")) {
			s = s + "/";
		}
		boolean canMonitor = true;
		// This is a plain prefix test against each excluded entry. The first match stops the scan,
		// and an empty array excludes nothing.
		for (int i = 0; i < noJsonArray.size(); i++) {
			if (s.startsWith(noJsonArray.getString(i))) {
				canMonitor = false;
				break;
			}
		}
		return canMonitor;
	}

	/**
	 * 发生文件变化时触发的事件。
	 */
	@Override
	public void onFileChange(FileChangeInfoVo<TcmItemVo> fileChangeInfo) {
		logger.info("系统检查，监听程序开始");
		try {
			TcmItemVo tcmItemVo = changeItemVo(fileChangeInfo.getTargetObj());
			if (tcmItemVo == null) {
				throw new Exception("没有找到监听的对应数据");
			}
			StringBuffer sb = new StringBuffer();
			String date = Beans.dateUtil.dateToStr(new Date(),
					MonitorConst.DATE_FORMAT_SSS);
			String curCheckFileName = fileChangeInfo.getFilename();
			String jsonStr = tcmItemVo.getItemArgs();
			// The item args are a JSON object whose NO_CHECK_FILES array holds the excluded path
			// prefixes.
			JSONObject jsonObject = JSONObject.fromObject(jsonStr);
			JSONArray noJsonArray = jsonObject
					.getJSONArray(MonitorConst.NO_CHECK_FILES);
			if (canMonitor(curCheckFileName, noJsonArray)) {
				JSONObject chengeJson = new JSONObject();
				chengeJson.put(MonitorConst.FILE_NAME, fileChangeInfo.getFilename());
				chengeJson.put(MonitorConst.MON_DATE, date);
				// Create and modify events record a size. Delete records none because the path no
				// longer exists. Any other kind writes only a log line, and its JSON gets neither
				// a change type nor a size.
				if (StandardWatchEventKinds.ENTRY_CREATE.equals(fileChangeInfo.getOpKind())) {
					chengeJson.put(MonitorConst.MON_FILE_CHANGE_TYPE, StandardWatchEventKinds.ENTRY_CREATE.toString());
					File f = new File(fileChangeInfo.getFilename());
					// For a directory, the size is the total of every file beneath it.
					long fileSize = getFileSize(f);
					chengeJson.put(MonitorConst.FILE_SIZE, fileSize);
					String fileName = "";
					if (f.isDirectory()) {
						fileName = "新增加文件夹：";
					} else {
						fileName = "新增加文件：";
					}
					sb.append("当前时间:")
							.append(date)
							.append("\t")
							.append(fileName)
							.append(fileChangeInfo.getFilename())
							.append("\t")
							.append("文件大小为：")
							.append(fileSize)
							.append("B");
				} else if (StandardWatchEventKinds.ENTRY_DELETE.equals(fileChangeInfo.getOpKind())) {
					chengeJson.put(MonitorConst.MON_FILE_CHANGE_TYPE, StandardWatchEventKinds.ENTRY_DELETE.toString());
					sb.append("当前时间:").append(date).append("\t")
							.append("删除文件或文件夹：")
							.append(fileChangeInfo.getFilename());
				} else if (StandardWatchEventKinds.ENTRY_MODIFY.equals(fileChangeInfo.getOpKind())) {
					chengeJson.put(MonitorConst.MON_FILE_CHANGE_TYPE, StandardWatchEventKinds.ENTRY_MODIFY.toString());
					File f = new File(fileChangeInfo.getFilename());
					String fileName = "";
					if (f.isDirectory()) {
						fileName = "修改文件夹：";
					} else {
						fileName = "修改文件：";
					}
					long fileSize = getFileSize(f);
					chengeJson.put(MonitorConst.FILE_SIZE, fileSize);
					sb.append("当前时间:")
							.append(date)
							.append("\t")
							.append(fileName)
							.append(fileChangeInfo.getFilename())
							.append("\t")
							.append("文件大小为：")
							.append(fileSize)
							.append("B");
				} else {
					// The JSON stored for this branch holds only the file name and time.
					long fileSize = getFileSize(new File(fileChangeInfo
							.getFilename()));
					sb.append("发生未知的文件操作：")
							.append(fileChangeInfo.getFilename()).append("\t")
							.append("文件大小为：").append(fileSize).append("B");
				}
				logger.info(sb.toString());
				logger.error(sb.toString());
				// The JSON becomes the record's current value, which the sender thread parses to
				// sort changes by kind.
				tcmItemVo.setItemCurrent(chengeJson.toString());
				tcmItemVo.setCheckDate(new Date());
				tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_EIGHT);
				// The lock is the queue itself, the same one the sender holds while polling, so
				// adding and draining never interleave.
				synchronized (MonitorConst.MONITOR_FILE_QUEUE) {
					MonitorConst.MONITOR_FILE_QUEUE.offerLast(tcmItemVo);
				}
				logger.info("错误信息放入队列成功");
			} else {
				logger.info("忽略的文件:" + curCheckFileName + " 变动形式："
						+ fileChangeInfo.getOpKind());
			}
		} catch (Exception e) {
			// Any failure, including item args that do not parse as JSON, is printed and the event
			// is dropped without queuing anything.
			e.printStackTrace();
		}
	}

	/**
	 * The method recursively sums the lengths of regular files, and a missing path gives 0. For
	 * example, a folder with a 100 B file and a subfolder holding a 50 B file gives 150.
	 */
	public long getFileSize(File f) throws Exception {// 取得文件或文件夹大小
		long size = 0;
		if (f.exists()) {
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						size = size + getFileSize(flist[i]);
					} else {
						size = size + flist[i].length();
					}
				}
			} else {
				size = size + f.length();
			}
		} else {
			size = 0;
		}
		return size;

	}

	/**
	 * 访问某文件路径失败时触发的事件。
	 */
	@Override
	public FileVisitResult onVisitFileFailed(Path dir, IOException exc)
			throws IOException {
		return null;
	}

	/**
	 * 注册路径失败时触发的事件。
	 */
	@Override
	public FileVisitResult onRegPathFailed(Path dir,
			BasicFileAttributes attrs, Throwable exc) throws IOException {
		return null;
	}

	/**
	 * 自动增加新的监控路径失败时触发的事件。
	 */
	@Override
	public FileVisitResult onAutoAddNewPathError(IOException ex) {
		return null;
	}

	/**
	 * WatchService.take()失败事件。
	 */
	@Override
	public void onWatchTakeError(InterruptedException ie) {

	}

	@Override
	public void check() throws Exception {

	}

	@Override
	public void init() throws Exception {
		// The only work done at initialisation is this console line.
		System.out.println("李工监听文件程序初始化啦------------");
	}

	@Override
	public String execute() throws Exception {
		// No result text is produced here, because results reach the server through the queue
		// instead.
		return null;
	}

	@Override
	public void run() {

	}

	@Override
	public void excuteSleep(int monitorCount) {

	}
}
