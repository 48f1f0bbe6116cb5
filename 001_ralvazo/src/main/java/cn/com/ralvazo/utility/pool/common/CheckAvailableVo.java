/*
 * Cloneable settings for checking whether pool instances still work, with separate recheck
 * intervals for timer mode and for check-on-get mode, each split by the result of the last check.
 * The defaults are 60,000 ms after a success and 5,000 ms after a failure, so a failing instance
 * is rechecked twelve times as often as a healthy one. Only values are held here, and setters
 * store them unchecked.
 */
package cn.com.ralvazo.utility.pool.common;

import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.Serializable;

/**
 * 实例是否正常工作的检查配置
 */
@JavaDoc(make = true)
public class CheckAvailableVo implements Serializable, Cloneable{

	private static final long serialVersionUID = 5077588356549639838L;

	/** 这个配置是否生效 */
	@Comment(cname="这个配置是否生效")
	private boolean enable = true;
	/** 使用定时器检查模式下，连接完好时检查的间隔 */
	@Comment(cname="使用定时器检查模式下，连接完好时检查的间隔")
	private long checkOnTimerExcuteIntervalMillisOnSuccess = 60 * 1000;
	/** 使用定时器检查模式下，连接失败时检查的间隔 */
	@Comment(cname="使用定时器检查模式下，连接失败时检查的间隔")
	private long checkOnTimerExcuteIntervalMillisOnFail = 5 * 1000;
	/** 得到连接时检查模式下，连接完好时检查的间隔 */
	@Comment(cname="得到连接时检查模式下，连接完好时检查的间隔")
	private long checkOnGetCheckIntervalMillisOnSuccess = 60 * 1000;
	/** 得到连接时检查模式下，连接失败时检查的间隔 */
	@Comment(cname="得到连接时检查模式下，连接失败时检查的间隔")
	private long checkOnGetCheckIntervalMillisOnFail = 5 * 1000;

	/**
	 * Shallow Object.clone copy; every field is a primitive, so the copy is fully independent.
	 */
	@Override
	public CheckAvailableVo clone() {
		try {
			return (CheckAvailableVo)super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable because the class implements Cloneable; wrapped so that clone declares
			// no checked exception.
			throw new RuntimeException(e);
		}
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public long getCheckOnTimerExcuteIntervalMillisOnSuccess() {
		return checkOnTimerExcuteIntervalMillisOnSuccess;
	}

	/**
	 * Stores the value as given, with no lower bound, so zero or negative values pass through
	 * unchanged.
	 */
	public void setCheckOnTimerExcuteIntervalMillisOnSuccess(long checkOnTimerExcuteIntervalMillisOnSuccess) {
		this.checkOnTimerExcuteIntervalMillisOnSuccess = checkOnTimerExcuteIntervalMillisOnSuccess;
	}

	public long getCheckOnTimerExcuteIntervalMillisOnFail() {
		return checkOnTimerExcuteIntervalMillisOnFail;
	}

	public void setCheckOnTimerExcuteIntervalMillisOnFail(long checkOnTimerExcuteIntervalMillisOnFail) {
		this.checkOnTimerExcuteIntervalMillisOnFail = checkOnTimerExcuteIntervalMillisOnFail;
	}

	public long getCheckOnGetCheckIntervalMillisOnSuccess() {
		return checkOnGetCheckIntervalMillisOnSuccess;
	}

	public void setCheckOnGetCheckIntervalMillisOnSuccess(long checkOnGetCheckIntervalMillisOnSuccess) {
		this.checkOnGetCheckIntervalMillisOnSuccess = checkOnGetCheckIntervalMillisOnSuccess;
	}

	public long getCheckOnGetCheckIntervalMillisOnFail() {
		return checkOnGetCheckIntervalMillisOnFail;
	}

	public void setCheckOnGetCheckIntervalMillisOnFail(long checkOnGetCheckIntervalMillisOnFail) {
		this.checkOnGetCheckIntervalMillisOnFail = checkOnGetCheckIntervalMillisOnFail;
	}

}
