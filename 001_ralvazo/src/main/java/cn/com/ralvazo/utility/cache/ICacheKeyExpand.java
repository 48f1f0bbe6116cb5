package cn.com.ralvazo.utility.cache;

/**
 * Gives a fallback key that Cache looks up again through getObject when the original key yields
 * nothing.
 */
public interface ICacheKeyExpand<K> {

	/**
	 * 当前主键无法查询到缓存时，依据主键换取另外一个主键
	 * 
	 * @param currentKey
	 * @return 另外一个主键，没有时返回null
	 * @throws Exception
	 */
	public K getOtherKey(K currentKey) throws Exception;
}
