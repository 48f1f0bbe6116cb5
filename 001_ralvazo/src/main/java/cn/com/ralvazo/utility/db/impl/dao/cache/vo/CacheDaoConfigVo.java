/*
 * Holds the DAO cache settings: for each table name, a map from cache type to its CacheConfig,
 * plus a set of table names left out of automatic refresh when data changes. Both start as empty
 * mutable collections. The getters return those same instances, so callers can fill them in place,
 * while the setters replace them outright.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.vo;

import cn.com.ralvazo.utility.cache.CacheConfig;
import cn.com.ralvazo.utility.db.impl.dao.cache.enums.EnumCacheDaoType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 *       Dao的缓存配置
 * </pre>
 */

public class CacheDaoConfigVo {
	/**
	 * 缓存配置设置map的key值为表名，value为缓存类型和CacheConfig的map类型
	 */
	private Map<String, Map<EnumCacheDaoType,CacheConfig>> tableCacheConfig = new HashMap<String, Map<EnumCacheDaoType,CacheConfig>>();

	/**
	 * 但数据发生变化是，不更新缓存数据的表名
	 */
	private Set<String> excludeTableOnAutoReferh = new HashSet<String>();

	public Map<String, Map<EnumCacheDaoType, CacheConfig>> getTableCacheConfig() {
		return tableCacheConfig;
	}

	public void setTableCacheConfig(
			Map<String, Map<EnumCacheDaoType, CacheConfig>> tableCacheConfig) {
		this.tableCacheConfig = tableCacheConfig;
	}

	public Set<String> getExcludeTableOnAutoReferh() {
		return excludeTableOnAutoReferh;
	}

	public void setExcludeTableOnAutoReferh(Set<String> excludeTableOnAutoReferh) {
		this.excludeTableOnAutoReferh = excludeTableOnAutoReferh;
	}
	
	
	
}
