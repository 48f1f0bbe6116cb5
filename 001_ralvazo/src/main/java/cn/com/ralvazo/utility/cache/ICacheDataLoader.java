package cn.com.ralvazo.utility.cache;

/**
 * Called through ICache.initCacheData with the cache itself as its target.
 */
public interface ICacheDataLoader<K, T, C> {
	/**
	 * 将初始化数据加载到缓存中
	 * 
	 * @param cache
	 *            目标缓存
	 * @throws Exception
	 */
	public void load(ICache<K, T, C> cache) throws Exception;
}
