/*
 * Refers by name to a memory output definition kept elsewhere. It carries only that name and an
 * enable flag that starts false, so a new instance is disabled until setEnable(true) is called.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogLoggerWriter;

import java.io.Serializable;

/**
 * logger引用的内存输出：name对应writerDefines中的SysLogMemWriterDefineVo
 */
public class SysLogLoggerWriterMemoryVo implements Serializable, ISysLogLoggerWriter {
	private static final long serialVersionUID = 1L;

	private boolean enable = false;
	private String name = "";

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
}
