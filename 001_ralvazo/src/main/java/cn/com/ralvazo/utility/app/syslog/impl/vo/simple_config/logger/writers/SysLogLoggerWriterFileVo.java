/*
 * Names one file output defined elsewhere and gives the filename this logger writes to. A new
 * instance starts disabled, with an empty name and filename, and stays disabled until
 * setEnable(true) is called.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogLoggerWriter;

import java.io.Serializable;

/**
 * logger引用的文件输出：name对应writerDefines中的SysLogFileWriterDefineVo，filename为该logger的日志文件
 * （可含${log_root_path}占位符）
 */
public class SysLogLoggerWriterFileVo implements Serializable, ISysLogLoggerWriter {
	private static final long serialVersionUID = 1L;

	private boolean enable = false;
	private String name = "";
	/**
	 * Stored exactly as given; this class does not resolve any placeholder in it.
	 */
	private String filename = "";

	@Override
	public boolean isEnable() {
		return enable;
	}
	@Override
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
}
