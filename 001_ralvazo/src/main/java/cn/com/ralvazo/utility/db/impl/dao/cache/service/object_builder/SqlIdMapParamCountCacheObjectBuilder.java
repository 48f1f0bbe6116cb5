/*
 * Computes the cached row count of a SQL-id query by calling countBySqlId on the DAO with the
 * key's SQL id and parameters.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlIdMapParamCacheKey;

//【缓存构建】--SQLID缓存：返回当前的SQL值所对应的SQL的总记录数
public class SqlIdMapParamCountCacheObjectBuilder implements ObjectBuilder<SqlIdMapParamCacheKey, Long, SuperDao> {

	@Override
	public Long build(SqlIdMapParamCacheKey key, SuperDao context) throws Exception {
		// With no DAO the cached count is zero and no query runs.
		if (context == null) {
			return 0l;
		}
		Long value = context.countBySqlId(key.getSqlId(), key.getParam());
		return value;
	}

}
