package cn.com.ralvazo.utility.timerstore;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * 支持有效期设置的缓存存储接口
 * 存储具有时效性数据，在缓存有效期过期后不能再使用
 * 两种使用方式，一是缓存时直接定义存活时间，另外就是先缓存在设置有效期（未设置有效期的数据永久缓存）
 * 所有时间均有毫秒为单位
 * </pre>
 * 
 *
 */
public interface ITimerStore<K,V> {

	/**
	 * 保存数据到缓存，如果已经设置有效期，则取消有效期
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @return 返回存储到缓存中的值
	 */
	public V set(K key,V value);

	/**
	 * 保存数据到缓存，如果数据不存在，则不保存，否则更新缓存值
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @return 存储成功返回存储值，否则null
	 */
	public V setIfExists(K key,V value);
	
	/**
	 * 保存数据到缓存，如果已经存在，则不保存
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @return 存储成功返回存储值，否则null
	 */
	public V setIfNotExists(K key,V value);
	
	/**
	 * 保存数据到缓存，设置过期时间
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @param expireAt 过期时间
	 * @return 返回存储到缓存中的值
	 */
	public V set(K key,V value,long expireAt);
	
	/**
	 * 保存数据到缓存，如果数据不存在，则不保存，否则更新缓存所有值（包含有效期）
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @param expireAt 过期时间
	 * @return 存储成功返回存储值，否则null
	 */
	public V setIfExists(K key,V value,long expireAt);
	
	/**
	 * 保存数据到缓存，如果已经存在，则不保存
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @param expireAt 过期时间
	 * @return 存储成功返回存储值，否则null
	 */
	public V setIfNotExists(K key,V value,long expireAt);
	
	/**
	 * 保存数据到缓存，生存时间为指定时间
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @param timeToLive 存活时间
	 * @param unit 存活时间单位
	 * @return 返回存储到缓存中的值
	 */
	public V set(K key,V value,long timeToLive,TimeUnit unit);
	
	/**
	 * 保存数据到缓存，如果数据不存在，则不保存，否则更新缓存所有值（包含有效期）
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @param timeToLive 生存时间
	 * @param unit 生存时间单位
	 * @return 存储成功返回存储值，否则null
	 */
	public V setIfExists(K key,V value,long timeToLive,TimeUnit unit);
	
	/**
	 * 保存数据到缓存，如果已经存在，则不保存
	 * @param key 唯一不重复键
	 * @param value 存储值
	 * @param timeToLive 生存时间
	 * @param unit 生存时间单位
	 * @return 存储成功返回存储值，否则null
	 */
	public V setIfNotExists(K key,V value,long timeToLive,TimeUnit unit);
	
	/**
	 * 数据是否存在
	 * @param key 唯一不重复键
	 * @return 存在且未过期返回true，否则false
	 */
	public boolean contains(K key);

	/**
	 * 取消有效期，如果已经设置，即取消，否则保持原样
	 * @param key 唯一不重复键
	 */
	public void cancelExpire(K key);
	
	/**
	 * 设置过期时间，如果之前已经设置过有效期，则覆盖
	 * @param key 唯一不重复键
	 * @param expireAt 过期时间
	 */
	public void expireAt(K key,long expireAt);
	
	/**
	 * 设置生存时间，如果之前已经设置过有效期，则覆盖
	 * @param key 唯一不重复键
	 * @param timeToLive 生存时间
	 * @param unit 生存时间单位
	 */
	public void ttl(K key,long timeToLive,TimeUnit unit);
	
	/**
	 * key 从现在开始，所能存活的时间
	 * @param key 查询的键
	 * @return -1为没有设定时间，返回正数为剩余时间，以毫秒为单位
	 */
	public long ttl(K key);
	
	/**
	 * 返回过期时间
	 * @param key 查询的键
	 * @return -1为没有设定时间，否则为过期时间，以毫秒为单位
	 */
	public long expireAt(K key);
	
	/**
	 * 返回键值，超时的不返回
	 * @param key 唯一不重复键
	 * @return 返回值
	 */
	public V get(K key);
	
	/**
	 * 删除缓存中对应的键值
	 * @param key 唯一不重复键
	 * @return 删除前为该键缓存存储的值
	 */
	public V del(K key);

	/**
	 * 返回有效键集合，超过存活时间的不算
	 * @return 存活时间内的键集合
	 */
	public Set<K> keySet();
	
	/**
	 * 返回存活时间内的缓存键值数量
	 * @return 存活时间内的缓存数
	 */
	public int size();
	
	/**
	 * 清空缓存存储
	 */
	public void clear();
	
	/**
	 * 校验缓存释放资源，清空缓存，关闭超时检测线程
	 */
	public void shutdown();
}
