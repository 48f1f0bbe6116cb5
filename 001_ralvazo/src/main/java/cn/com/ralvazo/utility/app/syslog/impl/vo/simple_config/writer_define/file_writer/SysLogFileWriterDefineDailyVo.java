/*
 * Date pattern for daily-split file output. Instances are compared by that pattern alone, and the
 * shallow clone is enough because the only field is a String.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer;

import java.io.Serializable;

/**
 * 按日期分割的文件输出配置：日期格式加在文件名和扩展名之间，例如 app.log -> app_20240101.log
 */
public class SysLogFileWriterDefineDailyVo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * The pattern is stored unchecked, so an invalid pattern is not caught here.
	 */
	private String datePattern = "yyyyMMdd";

	public String getDatePattern() {
		return datePattern;
	}
	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null pattern hashes to 31, and equals treats two null patterns as equal, so the two
		// methods stay consistent.
		result = prime * result + ((datePattern == null) ? 0 : datePattern.hashCode());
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
		SysLogFileWriterDefineDailyVo other = (SysLogFileWriterDefineDailyVo) obj;
		if (datePattern == null) {
			if (other.datePattern != null)
				return false;
		} else if (!datePattern.equals(other.datePattern))
			return false;
		return true;
	}

	@Override
	public SysLogFileWriterDefineDailyVo clone() throws CloneNotSupportedException {
		return (SysLogFileWriterDefineDailyVo) super.clone();
	}
}
