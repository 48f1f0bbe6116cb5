/*
 * Memory output definition that holds a name and an entry limit. Equality uses the limit alone,
 * and copies are made through a shallow Object.clone.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriterDefineConfig;

import java.io.Serializable;

/**
 * 内存类型的writerdefine配置信息
 */
public class SysLogMemWriterDefineVo implements Serializable, Cloneable, ISysLogWriterDefineConfig {
	private static final long serialVersionUID = 1L;

	private String name = "";
	/** 内存中保留的最大日志条数 */
	private int maxCount = 1000;

	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name is left out, like in SysLogFileWriterDefineVo, so identical settings are found as
	 * duplicates before a name is given.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, maxCount 1000 gives 31 * 1 + 1000 = 1031, whatever the name is.
		result = prime * result + maxCount;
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
		SysLogMemWriterDefineVo other = (SysLogMemWriterDefineVo) obj;
		// Two definitions with different names but the same limit are equal, so a set keeps only
		// the first one added.
		if (maxCount != other.maxCount)
			return false;
		return true;
	}

	/**
	 * A shallow copy is complete here because the fields are a String and an int, and the
	 * covariant return type saves callers a cast.
	 */
	@Override
	public SysLogMemWriterDefineVo clone() throws CloneNotSupportedException {
		return (SysLogMemWriterDefineVo) super.clone();
	}
}
