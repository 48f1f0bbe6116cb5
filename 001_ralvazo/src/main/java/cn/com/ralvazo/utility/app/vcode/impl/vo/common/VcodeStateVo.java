/*
 * Tracks how often and when one captcha was used and rebuilt, and decides from these values
 * whether to discard it. Callers record a use with addCount and beUsed and a rebuild with
 * bereMake; all times are in milliseconds.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

import java.io.Serializable;

/**
 * <p>Description:验证码的状态VO</p>
 */

public class VcodeStateVo implements Serializable {

	private static final long serialVersionUID = 2801783084408283195L;
	private int usedCount = 0;
	/**
	 * Starts at 0, so until the first beUsed the time since last use is the whole epoch offset and
	 * every minUseInterval test passes.
	 */
	private long lastUsedTime = 0L;
	private long lastReMakeTime = System.currentTimeMillis();

	public int getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public long getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(long lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public long getLastReMakeTime() {
		return lastReMakeTime;
	}

	public void setLastReMakeTime(long lastReMakeTime) {
		this.lastReMakeTime = lastReMakeTime;
	}

	/**
	 * 是否需要丢弃并重新生成
	 * 
	 */
	public boolean isBeRemoved(int maxUsedCount, long maxRemakeInterval,
			long minRemakeInterval, long minUseInterval, int usedRate) {
		// 情况1:已被使用，且距上次重建已超过最大间隔
		if (usedCount > 0
				&& System.currentTimeMillis() - lastReMakeTime > maxRemakeInterval &&
						System.currentTimeMillis() - lastUsedTime > minUseInterval) {
			return true;
		}

		// 情况2:使用次数要快到了，并且时间处于一个不短的间隔
		if (usedCount > maxUsedCount * usedRate / 100
				&& System.currentTimeMillis() - lastReMakeTime > minRemakeInterval
				&&
				System.currentTimeMillis() - lastUsedTime > minUseInterval) {
			// The threshold uses integer division: maxUsedCount 50 and usedRate 80 give 50*80/100
			// = 40, so the 41st use qualifies once both intervals have passed.
			return true;
		}

		// 情况3：使用次数已达上限
		if (usedCount >= maxUsedCount
				&& System.currentTimeMillis() - lastReMakeTime > minRemakeInterval) {
			// Unlike the two cases above, reaching the limit ignores how recently the captcha was
			// used.
			return true;
		}
		return false;
	}

	public void addCount() {
		usedCount++;
	}

	// 被使用
	public void beUsed() {
		this.setLastUsedTime(System.currentTimeMillis());
	}

	// 被重建
	public void bereMake() {
		this.setLastReMakeTime(System.currentTimeMillis());
	}
}
