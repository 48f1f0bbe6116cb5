/*
 * Holds one logging configuration: its id and name, per-package settings, and which writers are
 * active (memory, console, rolling file) along with their settings. The table annotation maps the
 * class to eu_sys_log_config. Only the id getter carries a column annotation, marking it as an
 * Integer primary key. The remaining members are plain accessors with no validation.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.LinkedHashMap;
import java.util.Map;

@AnnotationTable(tablename="eu_sys_log_config")
public class SysLogConfigVo extends AbstractTableVo{

	private int id = 0;
	private String ename = "";
	/**
	 * Insertion order is kept because it is a LinkedHashMap; the setter replaces the whole map
	 * rather than merging.
	 */
	private Map<String, SysLogPackageConfigVo> packageConfigs = new LinkedHashMap<String, SysLogPackageConfigVo>(); // 包配置信息
	
	/**
	 * Starts null, unlike packageConfigs, so callers reading the memory or rolling-file settings
	 * must handle null.
	 */
	private SysLogMemWriterConfigVo memWriteConfig = null;
	private boolean enableConsoleWrite = false; //是否启用控制台输出
	private SysLogRollingFileWriterConfigVo rollingFileWriteConfig = null;
	private boolean showMakeLogStack = false;
	/**
	 * Defaults to true, while the console and stack flags default to false.
	 */
	private boolean enable = true;
	
	
	public boolean isShowMakeLogStack() {
		return showMakeLogStack;
	}
	public void setShowMakeLogStack(boolean showMakeLogStack) {
		this.showMakeLogStack = showMakeLogStack;
	}
	public Map<String, SysLogPackageConfigVo> getPackageConfigs() {
		return packageConfigs;
	}
	public void setPackageConfigs(
			Map<String, SysLogPackageConfigVo> packageConfigs) {
		this.packageConfigs = packageConfigs;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public SysLogMemWriterConfigVo getMemWriteConfig() {
		return memWriteConfig;
	}
	public void setMemWriteConfig(SysLogMemWriterConfigVo memWriteConfig) {
		this.memWriteConfig = memWriteConfig;
	}
	public boolean isEnableConsoleWrite() {
		return enableConsoleWrite;
	}
	public void setEnableConsoleWrite(boolean enableConsoleWrite) {
		this.enableConsoleWrite = enableConsoleWrite;
	}
	public SysLogRollingFileWriterConfigVo getRollingFileWriteConfig() {
		return rollingFileWriteConfig;
	}
	public void setRollingFileWriteConfig(
			SysLogRollingFileWriterConfigVo rollingFileWriteConfig) {
		this.rollingFileWriteConfig = rollingFileWriteConfig;
	}
	@AnnotationColumn(name="id", isPk=true, dataType="java.lang.Integer")
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
}
