/*
 * Reports whether strictly more than autoShrinkTime milliseconds have passed since
 * lastExcuteAutoShrinkMillis.
 */
package cn.com.ralvazo.utility.pool.impl;

public class PoolsImplUtil {

	public static boolean isOnTime(long lastExcuteAutoShrinkMillis, long autoShrinkTime) {
		return System.currentTimeMillis() - lastExcuteAutoShrinkMillis > autoShrinkTime;
	}
}
