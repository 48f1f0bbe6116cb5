/*
 * Return shapes a configured relation may declare; the config loader matches them by exact,
 * case-sensitive name.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.enums;

//自动缓存构造关联关系返回类型
public enum EnumCacheReturnType {
	list,
	vo,
	map
}
