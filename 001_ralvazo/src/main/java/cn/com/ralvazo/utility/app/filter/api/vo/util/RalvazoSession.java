/*
 * Holds per-client state: a generated id, a seed, an attribute map, a login flag and a last-access
 * time. The constructor builds the id under a lock on a shared static counter and starts the seed
 * at the configured default. createNextSeed then replaces the seed according to a static mode
 * shared by every instance. Time-mode seeds are an MD5 of the current hour formatted by the
 * configured pattern, and static helpers give the same value for the hour before or after.
 */
package cn.com.ralvazo.utility.app.filter.api.vo.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumSeedMode;
import cn.com.ralvazo.utility.app.filter.api.vo.service.SynchronizeVo;
import cn.com.ralvazo.utility.app.filter.config.ConfigApiFilter;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * ralvazo 的 session
 * 
 */

@Author(author = "zhang hua")
public class RalvazoSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ralvazoSessionId;

	private String seed; // 种子

	/**
	 * Package-visible with no initial value, so it is 0 until setInitTime is called.
	 */
	long initTime;

	private Map<String, Object> attributes; // session中的所有属性

	private boolean login; // 是否登录

	/**
	 * Taken when the object is built, so a new session counts as accessed at creation.
	 */
	private long lastAccessTime = System.currentTimeMillis(); // 上次访问时间

	/**
	 * Static, so setSeedMode changes the mode for all sessions, existing ones included.
	 */
	private static EnumSeedMode seedMode; // seed种子模式

	// 用于同步生成session id的计数对象
	private static SynchronizeVo SESSION_ID_EXTRA_VO = new SynchronizeVo();

	// 用于生成session id的随机数源
	private static final SecureRandom SESSION_ID_RANDOM = new SecureRandom();

	public long getInitTime() {
		return initTime;
	}

	public void setInitTime(long initTime) {
		this.initTime = initTime;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	/**
	 * 获取session_id_extra
	 * 
	 */
	public static Long getSESSION_ID_EXTRA() {
		return SESSION_ID_EXTRA_VO.getLongValue();
	}

	/**
	 * 设置session_id_extra
	 * 
	 */
	public static void setSESSION_ID_EXTRA(Long sessionIdExtra) {
		RalvazoSession.SESSION_ID_EXTRA_VO.setLongValue(sessionIdExtra);
	}

	/**
	 * 设置session_id
	 * 
	 */
	public void setRalvazoSessionId(String ralvazoSessionId) {
		this.ralvazoSessionId = ralvazoSessionId;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public String getRalvazoSessionId() {
		return ralvazoSessionId;
	}

	/**
	 * 设置 seed的模式
	 * 
	 */
	public static void setSeedMode(EnumSeedMode seedMode) {
		RalvazoSession.seedMode = seedMode;
	}

	/**
	 * 获取seed模式
	 */
	public static EnumSeedMode getSeedMode() {
		return seedMode;
	}

	/**
	 * 构造函数
	 * 
	 * 
	 */
	public RalvazoSession() {
		// Sets def only when no mode has been chosen yet, so a later createNextSeed has a mode to
		// switch on.
		if (RalvazoSession.seedMode == null) {
			// 默认seed模式
			seedMode = EnumSeedMode.def;
		}

		// 设置默认seed
		this.seed = ConfigApiFilter.DEF_SEED;

		// 用当前时间、计数值和随机数生成session id，计数达到Long.MAX_VALUE后归0
		synchronized (SESSION_ID_EXTRA_VO) {
			long temp = System.currentTimeMillis();
			// The counter is read before it is bumped. For example, with time 1000 and count 5 the
			// hashed text begins "10005-", followed by two random 64-bit values in hex.
			this.ralvazoSessionId = Beans.md5.getMD5(temp + "" + SESSION_ID_EXTRA_VO.getLongValue() + "-"
					+ Long.toHexString(SESSION_ID_RANDOM.nextLong()) + Long.toHexString(SESSION_ID_RANDOM.nextLong()));
			SESSION_ID_EXTRA_VO.setLongValue(SESSION_ID_EXTRA_VO.getLongValue() + 1);
			// A count that reaches Long.MAX_VALUE after the bump becomes 0, so that value itself
			// never appears in an id.
			if (SESSION_ID_EXTRA_VO.getLongValue() == Long.MAX_VALUE) {
				SESSION_ID_EXTRA_VO.setLongValue(0l);
			}

		}
	}

	/**
	 * 为session加入属性
	 * 
	 */
	public void setAttribute(String key, Object value) {
		// The map is created lazily on the first put, so a session with no attributes holds none.
		if (attributes == null) {
			attributes = new HashMap<String, Object>();
		}

		attributes.put(key, value);
	}

	/**
	 * 获得session中特定属性的值
	 * 
	 */
	public Object getAttribute(String key) {
		// Returns null both when no attribute was ever set and when the key is absent.
		if (attributes == null) {
			return null;
		}

		return attributes.get(key);
	}

	/**
	 * 获取seed
	 * 
	 */
	public String getSeed() {
		return seed;
	}

	/**
	 * 设置是否登录
	 * 
	 */
	public void setLogin(boolean hasLogin) {
		this.login = hasLogin;
	}

	/**
	 * 判断是否已经登录
	 * 
	 */
	public boolean isLogin() {
		return login;
	}

	/**
	 * 设置最后访问时间
	 * 
	 */
	public void setLastAccessTime(long time) {
		this.lastAccessTime = time;
	}

	/**
	 * 获取最后访问时间
	 * 
	 */
	public long getLastAccessTime() {
		return this.lastAccessTime;
	}

	/**
	 * 生成下一次访问页面的seed种子
	 */
	public void createNextSeed() {
		// def replaces the seed only while it still equals the default, so it changes once. strict
		// replaces it on every call. time sets the current hour's seed, so sessions in the same
		// hour share it.
		switch (seedMode) {
			case def:
				// 如果seed和初始种子相等，那么这一次产生一个随机seed，否则，下一次回传的seed值不变
				if (this.seed.equals(ConfigApiFilter.DEF_SEED)) {
					this.seed = generateSeed();
				}
				break;
			case strict:
				this.seed = generateSeed();
				break;
			case time:
				this.seed = getCurrentTimeSeed();
				break;
		}
	}

	/**
	 * 获取当前时间的种子
	 * 
	 */
	public static String getCurrentTimeSeed() {
		return getTimeSeed(new Date());
	}

	/**
	 * 获取下一个小时的时间seed
	 * 
	 */
	public static String getNextTimeSeed() {
		Date now = new Date();
		// Adds one hour before formatting, so the result is the seed the next hour will produce.
		now = Beans.dateUtil.addHour(now, 1);
		return getTimeSeed(now);
	}

	/**
	 * 前一个小时的seed
	 * 
	 */
	public static String getPreTimeSeed() {
		Date now = new Date();
		now = Beans.dateUtil.addHour(now, -1);
		return getTimeSeed(now);
	}

	/**
	 * 获得某个时间点时间戳的种子
	 * 
	 */
	private static String getTimeSeed(Date date) {
		// The pattern keeps nothing finer than the hour, so every Date within the same hour yields
		// the same seed.
		String temp = Beans.dateUtil.dateToStr(date, ConfigApiFilter.RALVAZO_TIME_SEED_FORMAT);
		return Beans.md5.getMD5(temp);
	}

	/**
	 * 随机生成一个seed
	 * 
	 */
	private String generateSeed() {
		Random random = new SecureRandom();
		StringBuilder builder = new StringBuilder();
		// Builds a string as long as the current seed by picking its characters at random, with
		// repetition, then hashes it. With the 32-character default, the input is 32 characters
		// drawn from the default's own characters.
		int len = this.seed.length();
		for (int i = 0; i < len; i++) {
			builder.append(this.seed.charAt(random.nextInt(len)));
		}
		return Beans.md5.getMD5(builder.toString());
	}
}
