package cn.com.ralvazo.utility.app.globalparam;

import cn.com.ralvazo.utility.app.syslog.SysLogger;

/**
 * 系统初始化辅助：初始化中遇到无法继续的错误时，记录日志后结束进程。
 * fatal级日志总会输出到标准输出，flush强制写出各日志输出器的缓冲。
 */
public class SysInitHelper {

	private SysLogger logger = SysLogger.getLogger(SysInitHelper.class);

	/**
	 * 输出错误信息后以exitCode结束进程
	 * @param msg 错误信息
	 * @param exitCode 进程结束代码
	 */
	public void exit(String msg, int exitCode) {
		logger.fatal(msg);
		// The flush comes first because System.exit does not return. Log output still buffered
		// would otherwise be lost with the process.
		logger.flush();
		System.exit(exitCode);
	}

	/**
	 * 输出错误信息及异常后以exitCode结束进程
	 * @param t 异常
	 * @param msg 错误信息
	 * @param exitCode 进程结束代码
	 */
	public void exit(Throwable t, String msg, int exitCode) {
		logger.fatal(msg, t);
		logger.flush();
		System.exit(exitCode);
	}
}
