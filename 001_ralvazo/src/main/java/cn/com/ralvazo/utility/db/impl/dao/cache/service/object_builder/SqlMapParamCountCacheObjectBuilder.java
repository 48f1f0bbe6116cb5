/*
 * Computes the cached row count of a SQL string with map parameters by calling countBySqlMap on
 * the DAO.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlMapParamCacheKey;

//【缓存构建】--SQL缓存：返回当前的SQL值所对应的SQL的总记录数
public class SqlMapParamCountCacheObjectBuilder implements ObjectBuilder<SqlMapParamCacheKey, Long, SuperDao> {

	@Override
	public Long build(SqlMapParamCacheKey key, SuperDao context) throws Exception {
		// With no DAO the cached count is zero and no query runs.
		if (context == null) {
			return 0l;
		}
		Long value = context.countBySqlMap(key.getSql(), key.getParam());
		return value;
	}

}
