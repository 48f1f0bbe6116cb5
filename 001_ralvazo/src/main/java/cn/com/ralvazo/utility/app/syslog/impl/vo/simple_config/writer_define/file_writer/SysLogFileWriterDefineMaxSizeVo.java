/*
 * Four integer settings for size-split file output. equals and hashCode cover all four, and the
 * shallow clone copies every value because all the fields are primitives.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer;

import java.io.Serializable;

/**
 * 按文件大小分割的文件输出配置
 */
public class SysLogFileWriterDefineMaxSizeVo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** 单个文件最大字节数，超过后滚动备份 */
	private int maxFileSize = 10 * 1024 * 1024;
	/** 最大备份文件数，0以下不备份 */
	private int maxBackupIndex = 10;
	/** 缓冲字节数，超过后写出 */
	private int buffer = 8192;
	/** 最大写出间隔（毫秒） */
	private int maxIntervalTime = 1000;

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
	public int getBuffer() {
		return buffer;
	}
	public void setBuffer(int buffer) {
		this.buffer = buffer;
	}
	public int getMaxIntervalTime() {
		return maxIntervalTime;
	}
	public void setMaxIntervalTime(int maxIntervalTime) {
		this.maxIntervalTime = maxIntervalTime;
	}

	/**
	 * The fixed field order buffer, maxBackupIndex, maxFileSize, maxIntervalTime determines the
	 * hash. With the defaults it folds in 8192, 10, 10485760 and 1000 through repeated
	 * multiplication by 31; the int may overflow and wrap, which does not matter for hashing.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + buffer;
		result = prime * result + maxBackupIndex;
		result = prime * result + maxFileSize;
		result = prime * result + maxIntervalTime;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SysLogFileWriterDefineMaxSizeVo other = (SysLogFileWriterDefineMaxSizeVo) obj;
		// Two configs are equal only when all four numbers match, so changing any one of them, for
		// example maxBackupIndex from 10 to 5, makes a different configuration.
		if (buffer != other.buffer)
			return false;
		if (maxBackupIndex != other.maxBackupIndex)
			return false;
		if (maxFileSize != other.maxFileSize)
			return false;
		if (maxIntervalTime != other.maxIntervalTime)
			return false;
		return true;
	}

	@Override
	public SysLogFileWriterDefineMaxSizeVo clone() throws CloneNotSupportedException {
		return (SysLogFileWriterDefineMaxSizeVo) super.clone();
	}
}
