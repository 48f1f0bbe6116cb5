package cn.com.ralvazo.utility.timerstore;

/**
 * 
 * <pre>
 * 内存存活时间控制，缓存过期处理事件
 * </pre>
 * 
 */
public interface KeyExpiredListener<K,V> {

	/**
	 * key过期事件
	 * @param store 当前实现对象
	 * @param key 过期键
	 * @param value 过期键对应值
	 */
	public void onExpired(ITimerStore<K,V> store,K key,V value);
	
}
