/*
 * Names nine cache kinds: key rows, svo counts and lists, and counts and results for three SQL
 * parameter forms.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.enums;

//缓存类型
public enum EnumCacheDaoType {
	keyCache,
	svoCountCache,
	svoListCache,
	sqlListParamCountCache,
	sqlListParamResultCache,
	sqlMapParamCountCache,
	sqlMapParamResultCache,
	sqlIdMapParamCountCache,
	sqlIdMapParamResultCache

}
