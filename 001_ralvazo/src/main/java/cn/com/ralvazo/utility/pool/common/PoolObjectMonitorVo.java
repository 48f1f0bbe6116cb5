/*
 * Holds the on/off switch, timing limits and logging flags for watching pooled objects that stay
 * checked out too long.
 */
package cn.com.ralvazo.utility.pool.common;

import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.Serializable;

@JavaDoc(make = true)
public class PoolObjectMonitorVo implements Serializable,Cloneable {
	private static final long serialVersionUID = 371511054991448495L;
	
	@Comment(cname = "这个配置是否生效")
	private boolean enable = true;
	
	@Comment(cname = "执行检查未释放连接的时间间隔。时间单位：毫秒。")
	private long excuteIntervalMillis = 60*1000;
	
	@Comment(cname = "检查多长时间未关闭的链接，则视为有问题的操作。时间单位：毫秒。")
	private long timeUpperBoundMillisOnExcute = 2*60*1000;
	
	@Comment(cname = "是否记录申请链接时的堆栈")
	private boolean logApplyStackTrace = true;
	
	@Comment(cname = "当对象执行操作完毕时，并且超出检查的时间上限时是否触发poolObjectMonitorEvent事件。")
	private boolean triggerMonitorEventOnPoolObjClose = true;

	@Override
	public PoolObjectMonitorVo clone() {
		try {
			return (PoolObjectMonitorVo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public long getExcuteIntervalMillis() {
		return excuteIntervalMillis;
	}

	/**
	 * The value is not checked, so zero or negative intervals are stored as given.
	 */
	public void setExcuteIntervalMillis(long excuteIntervalMillis) {
		this.excuteIntervalMillis = excuteIntervalMillis;
	}

	public long getTimeUpperBoundMillisOnExcute() {
		return timeUpperBoundMillisOnExcute;
	}

	public void setTimeUpperBoundMillisOnExcute(long timeUpperBoundMillisOnExcute) {
		this.timeUpperBoundMillisOnExcute = timeUpperBoundMillisOnExcute;
	}

	public boolean isLogApplyStackTrace() {
		return logApplyStackTrace;
	}

	public void setLogApplyStackTrace(boolean logApplyStackTrace) {
		this.logApplyStackTrace = logApplyStackTrace;
	}

	public boolean isTriggerMonitorEventOnPoolObjClose() {
		return triggerMonitorEventOnPoolObjClose;
	}

	public void setTriggerMonitorEventOnPoolObjClose(boolean triggerMonitorEventOnPoolObjClose) {
		this.triggerMonitorEventOnPoolObjClose = triggerMonitorEventOnPoolObjClose;
	}

}
