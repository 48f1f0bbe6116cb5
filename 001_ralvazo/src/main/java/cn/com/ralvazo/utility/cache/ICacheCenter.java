package cn.com.ralvazo.utility.cache;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public interface ICacheCenter {

	/**
	 * Sends the event to every listener of every registered cache, not only to listeners of the
	 * cache that changed.
	 */
	public void noticeAll(CacheEvent event);

	/**
	 * 向系统注册cache
	 * 
	 * @param key
	 * @param cache
	 */
	public void registerCache(String key, ICache cache);

	/**
	 * 取指定key的cache对象
	 * 
	 * @param key
	 * @return 指定的cache对象
	 */
	public ICache getCache(String key);

	/**
	 * 获取缓存监控对象
	 * 
	 * @return
	 */
	public ICacheMonitor getMonitor();

}
