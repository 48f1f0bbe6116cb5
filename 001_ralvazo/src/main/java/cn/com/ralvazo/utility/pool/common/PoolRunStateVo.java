/*
 * Mutable record of a running pool's state: validity and init flags, the peak concurrency and when
 * it was reached, and when each periodic job last ran. It has no synchronization of its own, so
 * threads sharing one instance must coordinate outside it.
 */
package cn.com.ralvazo.utility.pool.common;

import java.util.Date;

public class PoolRunStateVo {
	private boolean curPoolIsValid = true;
	private boolean objInitted = false;
	
	/**启动以来的最大并发数*/
	private int maxConcurrent = 0;
	
	/**最大并发数出现的时间*/
	private Date maxConcurrentTime = new Date();
	
	/**最近一次检查所有有效的时间*/
	private long checkAllAvaliableLastTime = 0;
	
	/**最近一次执行自动收缩的时间*/
	private long excuteAutoShrinkLastTime = 0;
	
	/**最近一次执行对象监控的时间*/
	private long excuteObjMonitorLastTime = 0;
	
	public boolean isObjInitted() {
		return objInitted;
	}

	public void setObjInitted(boolean objInitted) {
		this.objInitted = objInitted;
	}

	public int getMaxConcurrent() {
		return maxConcurrent;
	}

	public void setMaxConcurrent(int maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it alters this state. It starts as
	 * the time this object was built, even before any peak is recorded.
	 */
	public Date getMaxConcurrentTime() {
		return maxConcurrentTime;
	}

	public void setMaxConcurrentTime(Date maxConcurrentTime) {
		this.maxConcurrentTime = maxConcurrentTime;
	}

	public boolean isCurPoolIsValid() {
		return curPoolIsValid;
	}

	public void setCurPoolIsValid(boolean curPoolIsValid) {
		this.curPoolIsValid = curPoolIsValid;
	}

	/**
	 * The three last-time values are plain longs that stay 0 until a setter stores a value, so 0
	 * marks a job not yet recorded.
	 */
	public long getCheckAllAvaliableLastTime() {
		return checkAllAvaliableLastTime;
	}

	public void setCheckAllAvaliableLastTime(long checkAllAvaliableLastTime) {
		this.checkAllAvaliableLastTime = checkAllAvaliableLastTime;
	}

	public long getExcuteAutoShrinkLastTime() {
		return excuteAutoShrinkLastTime;
	}

	public void setExcuteAutoShrinkLastTime(long excuteAutoShrinkLastTime) {
		this.excuteAutoShrinkLastTime = excuteAutoShrinkLastTime;
	}

	public long getExcuteObjMonitorLastTime() {
		return excuteObjMonitorLastTime;
	}

	public void setExcuteObjMonitorLastTime(long excuteObjMonitorLastTime) {
		this.excuteObjMonitorLastTime = excuteObjMonitorLastTime;
	}

}
