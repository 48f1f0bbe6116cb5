/*
 * Describes a file writer: its name, whether files split by size (the default) or daily, and
 * config objects for both modes, each created when the object is built. equals and hashCode look
 * at the two config objects and the split type but not the name, so two definitions that differ
 * only in name are equal and share a hash. clone is shallow, so a copy shares the original's
 * config objects.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriterDefineConfig;
import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogSplitFileType;

import java.io.Serializable;

/**
 * 文件类型的writerdefine配置信息
 */
public class SysLogFileWriterDefineVo implements Serializable,Cloneable,ISysLogWriterDefineConfig{
	/**
	 * Starts as an empty string rather than null; setName may still store null.
	 */
	private String					                      name						= "";
	private EnumSysLogSplitFileType 	    spliteFileType 	= EnumSysLogSplitFileType.maxSize;

	private SysLogFileWriterDefineDailyVo 	dailyConfig  	= new SysLogFileWriterDefineDailyVo();
	private SysLogFileWriterDefineMaxSizeVo maxSizeConfig	 	= new SysLogFileWriterDefineMaxSizeVo();



	public EnumSysLogSplitFileType getSpliteFileType() {
		return spliteFileType;
	}
	public void setSpliteFileType(EnumSysLogSplitFileType spliteFileType) {
		this.spliteFileType = spliteFileType;
	}
	public SysLogFileWriterDefineDailyVo getDailyConfig() {
		return dailyConfig;
	}
	public void setDailyConfig(SysLogFileWriterDefineDailyVo dailyConfig) {
		this.dailyConfig = dailyConfig;
	}
	public SysLogFileWriterDefineMaxSizeVo getMaxSizeConfig() {
		return maxSizeConfig;
	}
	public void setMaxSizeConfig(SysLogFileWriterDefineMaxSizeVo maxSizeConfig) {
		this.maxSizeConfig = maxSizeConfig;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Standard 31-multiplier hash: result = 31*(31*(31*1 + h(daily)) + h(maxSize)) +
		// h(splitType). Any null field adds 0 at its step.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((dailyConfig == null) ? 0 : dailyConfig.hashCode());
		result = prime * result
				+ ((maxSizeConfig == null) ? 0 : maxSizeConfig.hashCode());
		result = prime * result
				+ ((spliteFileType == null) ? 0 : spliteFileType.hashCode());
		return result;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SysLogFileWriterDefineVo other = (SysLogFileWriterDefineVo) obj;
		if (dailyConfig == null) {
			if (other.dailyConfig != null)
				return false;
		} else if (!dailyConfig.equals(other.dailyConfig))
			return false;
		if (maxSizeConfig == null) {
			if (other.maxSizeConfig != null)
				return false;
		} else if (!maxSizeConfig.equals(other.maxSizeConfig))
			return false;
		// Identity comparison is enough here because each enum constant is a single instance.
		if (spliteFileType != other.spliteFileType)
			return false;
		return true;
	}
	/**
	 * @throws CloneNotSupportedException 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public SysLogFileWriterDefineVo clone() throws CloneNotSupportedException {
		// Object.clone copies field references, so edits to the copy's dailyConfig or
		// maxSizeConfig also show in the original. Cloneable is implemented, so super.clone does
		// not throw.
		return (SysLogFileWriterDefineVo)super.clone();
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
}
