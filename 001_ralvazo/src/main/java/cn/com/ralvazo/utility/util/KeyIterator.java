package cn.com.ralvazo.utility.util;

/**
 * 迭代器
 * @param <K>
 */
public interface KeyIterator<K> {

	/**
	 * Reports whether a key follows obj.
	 */
	boolean hasNext(K obj) throws Exception;
	/**
	 * 获取下一个Key
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	K next(K obj) throws Exception;
}
