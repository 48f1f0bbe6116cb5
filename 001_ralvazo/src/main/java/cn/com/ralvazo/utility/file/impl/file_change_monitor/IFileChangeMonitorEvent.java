package cn.com.ralvazo.utility.file.impl.file_change_monitor;

import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.FileChangeInfoVo;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Callbacks run on the constructing thread during initial registration and on the thread running
 * FileChangeMonitor.run afterwards. The return value of onAutoAddNewPathError is discarded by run,
 * and after onWatchTakeError returns, run waits again.
 */
public interface IFileChangeMonitorEvent<T>
{
	/**
	 * 开始初始化文件夹路径
	 */
	void onInitBegin();

	/**
	 * 初始化文件夹路径完成
	 */
	void onInitEnd();

	/**
	 * 文件变化事件
	 * 
	 * @param _fileChangeInfo
	 *            文件变化事件
	 */
	void onFileChange(FileChangeInfoVo<T> _fileChangeInfo);

	/**
	 * 注册路径过程中出现异常
	 * 
	 * @param _dir
	 *            路径
	 * @param _attrs
	 *            路径属性
	 * @param _t
	 *            异常
	 * @return 退出问题，或者继续运行
	 * @throws IOException
	 *             IO异常
	 */
	FileVisitResult onRegPathFailed(Path _dir, BasicFileAttributes _attrs, Throwable _t) throws IOException;

	/**
	 * 自动注册新建的文件夹时出现异常
	 * 
	 * @param _x
	 *            IO异常信息
	 * @return 是否忽略问题，或者退出程序
	 */
	FileVisitResult onAutoAddNewPathError(IOException _x);

	/**
	 * 在监控 take event 发生错误
	 */
	void onWatchTakeError(InterruptedException e);

	/**
	 * 文件遍历失败，是否跳过或者说中断遍历操作
	 * 
	 * @param file
	 *            文件
	 * @param exc
	 *            异常
	 * @return 是否跳过或者说中断遍历操作
	 */
	FileVisitResult onVisitFileFailed(Path file, IOException exc) throws IOException;

	/**
	 * 每注册完一个新的监控文件夹后调用，可在此睡眠以拖延执行时间
	 * 
	 * @param monitorCount
	 *            监控文件计数
	 */
	void excuteSleep(int monitorCount);
}
