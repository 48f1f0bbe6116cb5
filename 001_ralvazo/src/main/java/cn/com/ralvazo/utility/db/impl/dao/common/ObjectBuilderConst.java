package cn.com.ralvazo.utility.db.impl.dao.common;

/**
 * <pre>
 * 通用常量
 * 在此作用主要是替代一些可使用常量
 * </pre>
 */

public class ObjectBuilderConst {
	/**
	 * 日期的格式化标准
	 */
	public static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
}
