/*
 * Bundles the four groups of pool settings into one serializable value. Each field starts as a
 * clone of the matching static default in ConfigPool, so first touching this class initializes
 * ConfigPool, including its static block, before any default is copied.
 */
package cn.com.ralvazo.utility.pool.common;

import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.pool.config.ConfigPool;

import java.io.Serializable;

@JavaDoc(make = true)
public class PoolConfigVo<PoolNameT> implements Serializable,Cloneable {
	private static final long serialVersionUID = -1194785574739834792L;

	@Comment(cname = "池基础配置信息")
	private PoolBaseInfoVo<PoolNameT> baseInfo = ConfigPool.BASE_INFO.clone();
	
	@Comment(cname = "池自动收缩配置")
	private AutoShrinkVo autoShrink = ConfigPool.AUTO_SHRINK.clone();
	
	@Comment(cname = "池有效性检查配置")
	private CheckAvailableVo checkAvailable = ConfigPool.CHECK_AVALI_ABLE.clone();
	
	@Comment(cname = "池对象运行监控配置")
	private PoolObjectMonitorVo poolObjectMonitor = ConfigPool.POOL_OBJECT_MONITOR.clone();

	public PoolBaseInfoVo<PoolNameT> getBaseInfo() {
		return baseInfo;
	}

	/**
	 * Setters keep the passed reference without copying, so the caller and this config share that
	 * object afterward.
	 */
	public void setBaseInfo(PoolBaseInfoVo<PoolNameT> baseInfo) {
		this.baseInfo = baseInfo;
	}

	public AutoShrinkVo getAutoShrink() {
		return autoShrink;
	}

	public void setAutoShrink(AutoShrinkVo autoShrink) {
		this.autoShrink = autoShrink;
	}

	public CheckAvailableVo getCheckAvailable() {
		return checkAvailable;
	}

	public void setCheckAvailable(CheckAvailableVo checkAvailable) {
		this.checkAvailable = checkAvailable;
	}

	public PoolObjectMonitorVo getPoolObjectMonitor() {
		return poolObjectMonitor;
	}

	public void setPoolObjectMonitor(PoolObjectMonitorVo poolObjectMonitor) {
		this.poolObjectMonitor = poolObjectMonitor;
	}

}
