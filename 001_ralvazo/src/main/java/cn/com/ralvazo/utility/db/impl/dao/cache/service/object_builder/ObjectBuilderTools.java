/*
 * Turns rows into their primary-key values, and key values into the string form used as composite
 * key-cache keys. getPriList reads each row's key columns by reflection, in the primary-key order
 * from VoReflectCache. objectArrayToString joins such an array with CACHE_KEY_SEP, and
 * KeyCacheObjectBuilder splits it back in the same order.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.config.ConfigDaoCacheConst;
import cn.com.ralvazo.utility.db.impl.dao.common.ObjectBuilderConst;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObjectBuilderTools {
	// 返回列表中每个对象的主键值数组
	public static <T> List<Object> getPriList(Class<T> clazz, List<T> value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// The key column order from VoReflectCache fixes the position of each value in every
		// array.
		List<String> priList = VoReflectCache.get(clazz).getPriList();
		List<Object> result = new ArrayList<Object>();
		for (T obj : value) {
			Object[] object = new Object[priList.size()];
			for (int i = 0; i < priList.size(); i++) {
				object[i] = ((ColumnReflectVo) VoReflectCache.get(clazz).getFieldInfo().get(priList.get(i))).getGetMethod().invoke(obj);
			}
			// Each result element is an Object[] of one row's key values, e.g. a row with id 3 and
			// code "a" under keys [id, code] gives {3, "a"}; an empty input list gives an empty
			// result.
			result.add(object);
		}

		return result;
	}

	/**
	 * Joins values with the cache key separator, e.g. {3, "a"} becomes "3" + separator + "a"; an
	 * empty array gives "". A Date is written with ObjectBuilderConst.DATE_PATTERN, the pattern
	 * KeyCacheObjectBuilder reads it back with.
	 */
	public static String objectArrayToString(Object[] key) {
		String keyString = "";
		for (int i = 0; i < key.length; i++) {
			// A null part becomes the text "null" through String.valueOf.
			String part = key[i] instanceof Date ? Beans.dateUtil.dateToStr((Date) key[i], ObjectBuilderConst.DATE_PATTERN) : String.valueOf(key[i]);
			if (i == 0) {
				keyString += part;
			} else {
				keyString += ConfigDaoCacheConst.CACHE_KEY_SEP + part;
			}
		}
		return keyString;
	}
}
