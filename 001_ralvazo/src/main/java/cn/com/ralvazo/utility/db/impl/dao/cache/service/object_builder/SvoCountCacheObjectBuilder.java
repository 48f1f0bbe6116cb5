/*
 * Counts the rows matching a search object by calling countBySvo on the DAO; the search object
 * itself is the cache key.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;

//【缓存构建】--SVO缓存：返回当前的SVO所对应的表记录总数
public class SvoCountCacheObjectBuilder implements ObjectBuilder<AbstractSearchVo, Long, SuperDao> {

	@Override
	public Long build(AbstractSearchVo key, SuperDao context) throws Exception {
		// With no DAO the cached count is zero and no query runs.
		if (context == null) {
			return 0l;
		}
		Long value = context.countBySvo(key);
		return value;
	}
}
