/*
 * Two settings for in-memory log output, enabled by default and capped at 1000 entries. The
 * setters accept any value, including zero or negative counts, without checks.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo;

import java.io.Serializable;

/**
 * 旧版日志配置中的内存输出配置（读入后转换为SysLogMemWriterDefineVo）
 */
public class SysLogMemWriterConfigVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean enable = true;		// 是否启用内存输出
	private int maxCount = 1000;		// 内存中保留的最大日志条数

	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
