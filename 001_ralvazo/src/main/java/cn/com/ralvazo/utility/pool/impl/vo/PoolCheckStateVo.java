/*
 * Mutable holder for a pool's monitoring state: the peak concurrent count and when it was
 * recorded, plus the epoch-millisecond end times of the last auto-shrink, availability check and
 * object-monitor runs. All three time fields start at construction time, so the first interval for
 * each task is measured from when this object was created. The auto-shrink time has the shape
 * PoolsImplUtil.isOnTime expects as its first argument.
 */
package cn.com.ralvazo.utility.pool.impl.vo;

import cn.com.ralvazo.utility.annotations.Comment;

import java.util.Date;

public class PoolCheckStateVo {

	/**
	 * Starts at 0, so any positive count recorded by a caller will exceed it.
	 */
	@Comment(cname = "最大的并发数")
	private int maxConcurrentConn = 0;

	/**
	 * Starts as the construction time, not the time of any real peak, until a setter replaces it.
	 */
	@Comment(cname = "最大的并发数发生时间")
	private Date maxConcurrentConnDate = new Date();

	@Comment(cname = "最后一次自动收缩执行的结束时间")
	private long lastExcuteAutoShrinkMillis = System.currentTimeMillis();

	@Comment(cname = "最后一次检查是否可用的结束时间")
	private long lastExcuteCheckVaailableMillis = System.currentTimeMillis();

	@Comment(cname = "最后一次监控对象运行状况的结束时间")
	private long lastExcutePoolObjMonitorMills = System.currentTimeMillis();

	public int getMaxConcurrentConn() {
		return maxConcurrentConn;
	}

	public void setMaxConcurrentConn(int maxConcurrentConn) {
		this.maxConcurrentConn = maxConcurrentConn;
	}

	public Date getMaxConcurrentConnDate() {
		return maxConcurrentConnDate;
	}

	public void setMaxConcurrentConnDate(Date maxConcurrentConnDate) {
		this.maxConcurrentConnDate = maxConcurrentConnDate;
	}

	public long getLastExcuteAutoShrinkMillis() {
		return lastExcuteAutoShrinkMillis;
	}

	public void setLastExcuteAutoShrinkMillis(long lastExcuteAutoShrinkMillis) {
		this.lastExcuteAutoShrinkMillis = lastExcuteAutoShrinkMillis;
	}

	public long getLastExcuteCheckVaailableMillis() {
		return lastExcuteCheckVaailableMillis;
	}

	public void setLastExcuteCheckVaailableMillis(long lastExcuteCheckVaailableMillis) {
		this.lastExcuteCheckVaailableMillis = lastExcuteCheckVaailableMillis;
	}

	public long getLastExcutePoolObjMonitorMills() {
		return lastExcutePoolObjMonitorMills;
	}

	public void setLastExcutePoolObjMonitorMills(long lastExcutePoolObjMonitorMills) {
		this.lastExcutePoolObjMonitorMills = lastExcutePoolObjMonitorMills;
	}

}
