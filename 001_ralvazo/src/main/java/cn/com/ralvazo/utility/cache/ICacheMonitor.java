/*
 * Records cache activity per cache name. doMonitor logs one operation, and each getter reads back
 * the count for a name. In CacheMonitor, the enable flag decides whether anything is recorded.
 */
package cn.com.ralvazo.utility.cache;

public interface ICacheMonitor {

	public void doMonitor(Object cacheName, Object key, Object value, CacheOperation op);

	public long getAllCount(Object cacheName);

	public long getSuccessCount(Object cacheName);

	public long getClearCount(Object cacheName);

	public long getRefreshCount(Object cacheName);

	public long getFailCount(Object cacheName);

	public boolean isEnable();

	public void setEnable(boolean enable);

}
