/*
 * Builds the cached result of a SQL-id query and, when the rows are table objects, also seeds each
 * row into its table's key cache. It runs queryBySqlId through the DAO and hands the list to the
 * DAO's cache. It returns the raw rows if there are none or the first row is not an
 * AbstractTableVo. Otherwise it returns a list of primary-key arrays in row order instead of the
 * rows, while each row is stored in the key cache under its key.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlIdMapParamCacheKey;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;

import java.util.ArrayList;
import java.util.List;

//【缓存构建】--SQLID缓存：返回当前的SQL值所对应的表记录
public class SqlIdMapParamResultCacheObjectBuilder implements ObjectBuilder<SqlIdMapParamCacheKey, List<Object>, SuperDao> {
	@Override
	public List<Object> build(SqlIdMapParamCacheKey key, SuperDao context) throws Exception {
		List<Object> list = new ArrayList<Object>();
		// A null DAO yields an empty list instead of running the query.
		if (context == null) {
			return list;
		}
		list = context.queryBySqlId(key.getSqlId(), key.getParam());
		// 当前的SQL没有数据或者数据对象不是AbstractTableVo，跳出
		context.getCache().set(list);
		if (list.size() == 0) {
			return list;
		}
		// Only the first row's type is checked; that row's class also supplies the key columns and
		// table name for the whole list.
		if (!(list.get(0) instanceof AbstractTableVo)) {
			return list;
		}
		// 以下处理是将result中的实际对象更新到key的缓存中
		Class clazz = list.get(0).getClass();
		List<Object> result = ObjectBuilderTools.getPriList(clazz, list);
		String tableName = VoReflectCache.get(clazz).getTableName();
		for (int i = 0; i < result.size(); i++) {
			Object[] keys = (Object[]) result.get(i);
			// A single-column key is stored as its own value, matching a plain findByKey lookup; a
			// composite key is joined into a separator string that KeyCacheObjectBuilder can
			// split, e.g. {3, "a"} becomes "3"+sep+"a".
			if (keys.length == 1) {
				Beans.cacheDaoCenter.getKeyCache(tableName).putObject(keys[0], (AbstractTableVo) list.get(i));
			} else {
				String keyCacheKey = ObjectBuilderTools.objectArrayToString((Object[]) result.get(i));// keys表现为String是为了在组合主键中识别
				Beans.cacheDaoCenter.getKeyCache(tableName).putObject(keyCacheKey, (AbstractTableVo) list.get(i));
			}
		}
		// Element i is the key array of row i, not the row itself.
		return result;
	}
}
