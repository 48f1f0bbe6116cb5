/*
 * Holds one logger's settings in an object marked with a table annotation: an on/off switch,
 * whether log stacks are shown, its writers configuration, and an ordered set of package entries.
 * Both flags start false. The constructor creates an empty writers object, so getWriters returns
 * non-null until setWriters replaces it.
 */
package cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger;

import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWritersVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.LinkedHashSet;

/**
 * 日志logger配置信息
 */
@AnnotationTable(tablename="eu_sys_log_config")
public class SysLogLoggerVo extends AbstractTableVo{
    private boolean					enable			= false;							// 该logger是否启用
    private boolean					showLogStack	= false;							// logger是否显示日志堆栈


    private SysLogLoggerWritersVo 	   writers;   										//writers配置信息

    /**
     * LinkedHashSet keeps package entries in the order they were added and drops duplicates, as
     * judged by SysLogLoggerPackageVo's equals and hashCode.
     */
    private LinkedHashSet<SysLogLoggerPackageVo> pkgs = new LinkedHashSet<SysLogLoggerPackageVo>();   //package, 有序列表

	// ~--------------------------------------------------------------------------------------------

	public SysLogLoggerVo(){
		super();
		writers = new SysLogLoggerWritersVo();
	}

	// ~--------------------------------------------------------------------------------------------
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isShowLogStack() {
		return showLogStack;
	}

	public void setShowLogStack(boolean showLogStack) {
		this.showLogStack = showLogStack;
	}
	public SysLogLoggerWritersVo getWriters() {
		return writers;
	}
	public void setWriters(SysLogLoggerWritersVo writers) {
		this.writers = writers;
	}

	

	/**
	 * Returns the live set, not a copy, so changes made through it alter this logger's package
	 * list.
	 */
	public LinkedHashSet<SysLogLoggerPackageVo> getPkgs() {
		return pkgs;
	}

	public void setPkgs(LinkedHashSet<SysLogLoggerPackageVo> pkgs) {
		this.pkgs = pkgs;
	}
}
