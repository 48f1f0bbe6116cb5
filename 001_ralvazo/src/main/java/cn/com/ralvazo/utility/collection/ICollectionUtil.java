package cn.com.ralvazo.utility.collection;

import java.util.Collection;

/**
 * 集合工具
 *
 */
public interface ICollectionUtil {
	/**
	 * 集合转字符串
	 * @param c 集合
	 * @return 转换的字符串
	 */
	public String collectionToString(Collection<? extends Object> c);
	/**
	 * 集合转字符串
	 * @param c 集合
	 * @param separator 分隔符
	 * @return 转换的字符串
	 */
	public String collectionToString(Collection<? extends Object> c,String separator);
}
