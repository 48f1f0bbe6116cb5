/*
 * Computes the cached row count of a SQL string with list parameters by calling countBySql on the
 * DAO.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlListParamCacheKey;

//【缓存构建】--SQL缓存：返回当前的SQL值所对应的SQL的总记录数
public class SqlListParamCountCacheObjectBuilder implements ObjectBuilder<SqlListParamCacheKey, Long, SuperDao> {

	@Override
	public Long build(SqlListParamCacheKey key, SuperDao context) throws Exception {
		// With no DAO the cached count is zero and no query runs.
		if (context == null) {
			return 0l;
		}
		long count = context.countBySql(key.getSql(), key.getParam());
		return count;
	}

}
