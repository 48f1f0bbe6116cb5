/*
 * Mutable holder of monitoring data for one thread: its last stack trace, its current state and
 * the timestamp at which it entered that state, time spent per state, a total, and CPU and user
 * time kept as a last reading plus a cost. It only stores values through getters and setters, and
 * no calculation is done here.
 */
package cn.com.ralvazo.utility.opt.vo.thread;

import java.util.Map;
import java.util.TreeMap;

public class ThreadMonitorVo {

	/** 线程 */
	private Thread thread;


	/** 调用方法栈 */
	private String lastStackTrace = "";

	/** 当前状态 */
	private String curState;

	/** 进入这个状态的时间戳 */
	private long curTime;

	/** 各种状态时间消耗 */
	private Map<String,Long> stateCost = new TreeMap<String,Long>();

	/** 总耗时 */
	private long totalCost;

	/** cpu时间使用情况 */
	private Long cpuTimeLast;
	/**
	 * Boxed Long, so it stays null until a setter is called, unlike the primitive totalCost, which
	 * starts at 0.
	 */
	private Long cpuTimeCost;

	/** 用户时间使用情况 */
	private Long userTimeLast;
	private Long userTimeCost;


	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}

	public String getLastStackTrace() {
		return lastStackTrace;
	}

	public void setLastStackTrace(String lastStackTrace) {
		this.lastStackTrace = lastStackTrace;
	}

	public String getCurState() {
		return curState;
	}

	public void setCurState(String curState) {
		this.curState = curState;
	}

	public long getCurTime() {
		return curTime;
	}

	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	/**
	 * Returns the map itself, so changes made through it alter this object; by default it is a
	 * TreeMap, which keeps state names in sorted order.
	 */
	public Map<String, Long> getStateCost() {
		return stateCost;
	}

	/**
	 * Keeps the given map instead of copying it, so a replacement that is not a TreeMap loses the
	 * sorted order.
	 */
	public void setStateCost(Map<String, Long> stateCost) {
		this.stateCost = stateCost;
	}

	public long getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(long totalCost) {
		this.totalCost = totalCost;
	}

	public Long getCpuTimeLast() {
		return cpuTimeLast;
	}

	public void setCpuTimeLast(Long cpuTimeLast) {
		this.cpuTimeLast = cpuTimeLast;
	}

	public Long getCpuTimeCost() {
		return cpuTimeCost;
	}

	public void setCpuTimeCost(Long cpuTimeCost) {
		this.cpuTimeCost = cpuTimeCost;
	}

	public Long getUserTimeLast() {
		return userTimeLast;
	}

	public void setUserTimeLast(Long userTimeLast) {
		this.userTimeLast = userTimeLast;
	}

	public Long getUserTimeCost() {
		return userTimeCost;
	}

	public void setUserTimeCost(Long userTimeCost) {
		this.userTimeCost = userTimeCost;
	}

}
