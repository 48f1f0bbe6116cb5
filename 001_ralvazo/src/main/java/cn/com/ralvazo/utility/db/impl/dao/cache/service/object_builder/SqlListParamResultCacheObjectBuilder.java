/*
 * Builds the cached result of a SQL string with list parameters and seeds table-object rows into
 * their table's key cache. It runs queryBySql, hands the list to the DAO's cache, and returns the
 * raw rows when there are none or the first is not an AbstractTableVo. Otherwise it returns each
 * row's primary-key array, in row order, while the rows go to the key cache under those keys.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlListParamCacheKey;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;

import java.util.ArrayList;
import java.util.List;

//【缓存构建】--SQL缓存：返回当前的SQL值所对应的表记录
public class SqlListParamResultCacheObjectBuilder implements ObjectBuilder<SqlListParamCacheKey, List<Object>, SuperDao> {
	@Override
	public List<Object> build(SqlListParamCacheKey key, SuperDao context) throws Exception {
		List<Object> list = new ArrayList<Object>();
		// A null DAO yields an empty list without querying.
		if (context == null) {
			return list;
		}
		list = context.queryBySql(key.getSql(), key.getParam());
		// 当前的SQL没有数据或者数据对象不是AbstractTableVo，跳出
		context.getCache().set(list);
		if (list.size() == 0) {
			return list;
		}
		// Only the first row is checked; its class decides the key columns and table name used for
		// every row.
		if (!(list.get(0) instanceof AbstractTableVo)) {
			return list;
		}
		// 以下处理是将result中的实际对象更新到key的缓存中
		Class clazz = list.get(0).getClass();
		List<Object> result = ObjectBuilderTools.getPriList(clazz, list);
		String tableName = VoReflectCache.get(clazz).getTableName();
		for (int i = 0; i < result.size(); i++) {
			Object[] keys = (Object[]) result.get(i);
			// One key column is stored as the raw value; several are joined with CACHE_KEY_SEP so
			// KeyCacheObjectBuilder can split them back, e.g. {3, "a"} becomes "3"+sep+"a".
			if (keys.length == 1) {
				Beans.cacheDaoCenter.getKeyCache(tableName).putObject(keys[0], (AbstractTableVo) list.get(i));
			} else {
				String keyCacheKey = ObjectBuilderTools.objectArrayToString((Object[]) result.get(i));// keys表现为String是为了在组合主键中识别
				Beans.cacheDaoCenter.getKeyCache(tableName).putObject(keyCacheKey, (AbstractTableVo) list.get(i));
			}
		}
		// The returned list holds key arrays aligned by index with the queried rows.
		return result;
	}
}
