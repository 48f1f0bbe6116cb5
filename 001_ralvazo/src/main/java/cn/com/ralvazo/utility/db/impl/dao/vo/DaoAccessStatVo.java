/*
 * Accumulates one thread's DAO statistics: totals of SQL runs and time, the same per SQL text, and
 * connection acquisitions, time and creations. Times are milliseconds supplied by the caller,
 * which must call the count and time methods itself, since none of them updates another. The maps
 * are returned live.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个线程一份的DAO访问统计：sql执行次数与耗时（总计及按sql分别统计），取得连接的次数与耗时，以及创建连接的次数。
 * Times are in milliseconds. One instance belongs to one thread, so the counters are not
 * synchronized.
 */
public class DaoAccessStatVo {

	/**
	 * sql执行总次数
	 */
	private int sqlNum = 0;
	/**
	 * sql执行总耗时（毫秒）
	 */
	private long sqlTime = 0;
	/**
	 * 每条sql的执行次数，key: sql
	 */
	private Map<String, Integer> sqlNums = new HashMap<String, Integer>();
	/**
	 * 每条sql的执行耗时（毫秒），key: sql
	 */
	private Map<String, Long> sqlTimes = new HashMap<String, Long>();
	/**
	 * 取得连接总次数
	 */
	private int connNum = 0;
	/**
	 * 取得连接总耗时（毫秒）
	 */
	private long connTime = 0;
	/**
	 * 创建连接总次数
	 */
	private int connCreateNum = 0;

	public void addSqlNum() {
		sqlNum++;
	}

	public void addSqlTime(long time) {
		sqlTime += time;
	}

	/**
	 * The first run of a SQL text stores 1 and later runs add one. Because the exact text is the
	 * key, statements that differ only in literals are counted apart.
	 */
	public void addSqlNums(String sql) {
		Integer n = sqlNums.get(sql);
		sqlNums.put(sql, n == null ? 1 : n + 1);
	}

	/**
	 * A time is stored as given on first sight and added to the stored total after that. Example:
	 * 5 then 7 gives 12.
	 */
	public void addSqlTimes(String sql, long time) {
		Long t = sqlTimes.get(sql);
		sqlTimes.put(sql, t == null ? time : t + time);
	}

	public void addConnNum() {
		connNum++;
	}

	public void addConnTime(long time) {
		connTime += time;
	}

	public void addconnCreateNum() {
		connCreateNum++;
	}

	public int getSqlNum() {
		return sqlNum;
	}

	public long getSqlTime() {
		return sqlTime;
	}

	public Map<String, Integer> getSqlNums() {
		return sqlNums;
	}

	public Map<String, Long> getSqlTimes() {
		return sqlTimes;
	}

	public int getConnNum() {
		return connNum;
	}

	public long getConnTime() {
		return connTime;
	}

	public int getConnCreateNum() {
		return connCreateNum;
	}
}
