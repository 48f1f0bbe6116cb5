/*
 * Settings for size-based rolling file output, each a plain field with a setter and no validation.
 * An untouched instance is enabled, with an empty filename and the defaults below.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo;

import java.io.Serializable;

/**
 * 旧版日志配置中的滚动文件输出配置（读入后转换为按大小分割的SysLogFileWriterDefineVo）
 */
public class SysLogRollingFileWriterConfigVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean enable = true;					// 是否启用文件输出
	private String filename = "";					// 日志文件名
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes, which is 10 MiB. Because the field is an int, the limit
	 * cannot go above about 2 GiB.
	 */
	private int maxFileSize = 10 * 1024 * 1024;		// 单个文件最大字节数
	private int maxBackupIndex = 10;				// 最大备份文件数
	/**
	 * 8192 bytes is 8 KiB, and the 1000 ms below is one second.
	 */
	private int writerBuffer = 8192;				// 缓冲字节数，超过后写出
	private int writerMaxIntervalTime = 1000;		// 最大写出间隔（毫秒）

	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getMaxFileSize() {
		return maxFileSize;
	}
	public void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}
	public int getMaxBackupIndex() {
		return maxBackupIndex;
	}
	public void setMaxBackupIndex(int maxBackupIndex) {
		this.maxBackupIndex = maxBackupIndex;
	}
	public int getWriterBuffer() {
		return writerBuffer;
	}
	public void setWriterBuffer(int writerBuffer) {
		this.writerBuffer = writerBuffer;
	}
	public int getWriterMaxIntervalTime() {
		return writerMaxIntervalTime;
	}
	public void setWriterMaxIntervalTime(int writerMaxIntervalTime) {
		this.writerMaxIntervalTime = writerMaxIntervalTime;
	}
}
