/*
 * Issues ids as progId times 1,000,000,000 plus a single counter that all programs share and that
 * is incremented before use; for example, the first call for progId 3 returns 3,000,000,001.
 * getCookiesId is synchronized, which also guards the unsynchronized modeCache.
 */
package cn.com.ralvazo.utility.app.vcode.impl.service;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成验证码的id号，防止图片交叉使用。
 * 因为可能用户所有的验证码在到达相同的path目录时id都可能重复，
 * 这里产生一个唯一的id号即可。
 */
public class CookiesIdProducer {
	private long cookiesId = 0;
	private Map<Long, Long>	modeCache = new HashMap<Long, Long>();
	private long modeBase = 1000000000;
	/**
	 * 获得模值
	 * @param progId
	 * @return
	 */
	private long getMode(long progId) {
		long result = 0;
		if (modeCache.containsKey(progId)) {
			result = modeCache.get(progId);
		} else {
			result = progId * modeBase;
			modeCache.put(progId, result);
		}
		return result;
	}
	
	/**
	 * 获得Cookie编号
	 * @param progId
	 * @return
	 */
	public synchronized long getCookiesId(long progId) {
		long mode = getMode(progId);
		long result = mode;
		cookiesId++;
		result = mode + cookiesId;
		return result;
	}
}
