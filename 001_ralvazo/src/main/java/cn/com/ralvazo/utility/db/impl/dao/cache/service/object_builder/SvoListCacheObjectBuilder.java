/*
 * Runs a search-VO query through the given SuperDao and hands the rows to that dao's cache. When
 * the rows are table VOs, it also stores each row in the per-table key cache under its primary
 * key, so later lookups by key can be answered from the cache.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *      根据svo构造并缓存列表信息对于列表记录是目标Vo的在缓存主键缓存
 * </pre>
 */

public class SvoListCacheObjectBuilder implements ObjectBuilder<AbstractSearchVo, List<Object>, SuperDao> {

	@Override
	public List<Object> build(AbstractSearchVo svo, SuperDao context) throws Exception {
		List<Object> rtn = new ArrayList<Object>();
		// A null dao gives an empty list, and neither cache is touched.
		if(context == null){
			return rtn;
		}
		rtn = context.queryBySvo(svo);// 1、根据svo查询中列表

		context.getCache().set(rtn);

		// 2、初始化主键缓存
		if(rtn.size() == 0){
			return rtn;
		}else if (!(rtn.get(0) instanceof AbstractTableVo)) {
			return rtn;
		}
		Class<?> queryObj = rtn.get(0).getClass();
		List<Object> priList = ObjectBuilderTools.getPriList((Class<Object>) queryObj, rtn);
		String tableName = (VoReflectCache.get(queryObj).getTableName());
		// The i-th key array is paired with the i-th row, so this relies on priList being in row
		// order.
		for (int i = 0; i <priList.size(); i++) {
			Object[] keyO = (Object[])priList.get(i);
			// A single-column key is stored as the value itself, while a composite key is first
			// joined into one string by objectArrayToString.
			if(keyO.length == 1){
				Beans.cacheDaoCenter.getKeyCache(tableName).putObject(keyO[0], (AbstractTableVo)rtn.get(i));
			}else{
				String keyCacheKey = ObjectBuilderTools.objectArrayToString((Object[])priList.get(i));
				Beans.cacheDaoCenter.getKeyCache(tableName).putObject(keyCacheKey, (AbstractTableVo)rtn.get(i));
			}
		}
		// In the table-VO case the caller receives the key arrays, one per row, instead of the
		// rows.
		return priList;
	}

}
