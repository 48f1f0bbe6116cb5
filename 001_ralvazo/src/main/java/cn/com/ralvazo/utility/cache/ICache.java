package cn.com.ralvazo.utility.cache;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.util.List;
import java.util.Set;

/**
 * K is the key type, T the cached value type and C the context handed to the ObjectBuilder on a
 * miss.
 */
@JavaDoc(make = true)
public interface ICache<K, T, C> {
	/**
	 * 插入一个对象到缓存
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public void putObject(K key, T value);

	public T getObject(K key) throws Exception;

	/**
	 * 取缓存 如果缓存里没有，从后台程序加载
	 * 
	 * @param key
	 * @param context
	 * @return
	 */
	public T getObject(K key, C context) throws Exception;

	/**
	 * 刷新缓存
	 * 
	 * @param key
	 */
	public void refreshCache(K key) throws Exception;

	/**
	 * 删除缓存中对象
	 * 
	 * @param key
	 */
	public void removeObject(K key);

	/**
	 * 刷新缓存
	 * 
	 * @param key
	 * @param value
	 *            不用从后台加载，直接以value替换
	 */
	public void refreshCache(K key, T value);

	/**
	 * 返回当前缓存中数据个数
	 * 
	 * @return
	 */
	public int getCacheSize();

	public int getCacheMaxSize();

	/**
	 * 设置对象创建处理类
	 * 
	 * @param objectBuilder
	 */
	public void setObjectBuilder(ObjectBuilder<K, T, C> objectBuilder);

	/**
	 * 清空缓存数据
	 */
	public void clearCache();

	/**
	 * 发出缓存变化通知
	 * 
	 * @param key
	 * @param newObject
	 * @param op
	 */
	public void notice(K key, T newObject, CacheOperation op);

	/**
	 * The name also identifies this cache in monitor counts and events, and CacheCenter sets it to
	 * the registration key.
	 */
	public Object getName();

	public void setName(Object name);

	public ICacheMonitor getMonitor();

	public void setMonitor(ICacheMonitor monitor);

	public void addListener(ICacheListener listener);

	public List<ICacheListener> getListeners();

	public void setThrowExceptionWhenNull(boolean isThrow);

	public Set<K> getKeys();

	public void setKeyExpand(ICacheKeyExpand<K> exp);

	/**
	 * Checks only the stored entries; this does not trigger loading through the builder.
	 */
	public boolean containsKey(K key) throws Exception;

	/**
	 * 初始化缓存数据
	 * 
	 * @param loader
	 * @throws Exception
	 */
	public void initCacheData(ICacheDataLoader<K, T, C> loader) throws Exception;
}
