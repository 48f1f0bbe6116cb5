/*
 * Cloneable settings for releasing idle pool instances: an on/off flag, the check period (default
 * 60,000 ms) and the idle time before release (default 120,000 ms).
 */
package cn.com.ralvazo.utility.pool.common;

import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.Serializable;

@JavaDoc(make = true)
public class AutoShrinkVo implements Serializable, Cloneable{

	private static final long serialVersionUID = 4434047773337372187L;

	/** 这个配置是否生效 */
	@Comment(cname="这个配置是否生效")
	private boolean enable = true;
	/** 自动释放实例检查执行间隔 */
	@Comment(cname="自动释放实例检查执行间隔")
	private long excuteIntervalMillis = 60 * 1000;
	/** 实例多久未使用就进行释放 */
	@Comment(cname="实例多久未使用就进行释放")
	private long maxIdleMillis = 120 * 1000;

	/**
	 * Shallow Object.clone copy; all three fields are primitives, so the copy shares nothing with
	 * the original.
	 */
	@Override
	public AutoShrinkVo clone() {
		try {
			return (AutoShrinkVo)super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this exception cannot arise; it is wrapped only
			// to keep the method free of checked exceptions.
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

	public void setExcuteIntervalMillis(long excuteIntervalMillis) {
		this.excuteIntervalMillis = excuteIntervalMillis;
	}

	public long getMaxIdleMillis() {
		return maxIdleMillis;
	}

	public void setMaxIdleMillis(long maxIdleMillis) {
		this.maxIdleMillis = maxIdleMillis;
	}

}
