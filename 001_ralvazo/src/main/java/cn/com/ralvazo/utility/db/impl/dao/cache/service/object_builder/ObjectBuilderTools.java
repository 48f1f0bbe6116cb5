package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.db.config.ConfigDaoCacheConst;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ObjectBuilderTools {
	// 返回列表中每个对象的主键值数组
	public static <T> List<Object> getPriList(Class<T> clazz, List<T> value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// For each object, collects its primary key values in primary key list order.
		List<String> priList = VoReflectCache.get(clazz).getPriList();
		List<Object> result = new ArrayList<Object>();
		for (T obj : value) {
			Object[] object = new Object[priList.size()];
			for (int i = 0; i < priList.size(); i++) {
				object[i] = ((ColumnReflectVo) VoReflectCache.get(clazz).getFieldInfo().get(priList.get(i))).getGetMethod().invoke(obj);
			}
			result.add(object);
		}

		return result;
	}

	/**
	 * Joins values with the cache key separator, e.g. {3, "a"} becomes "3" + separator + "a"; an
	 * empty array gives "".
	 */
	public static String objectArrayToString(Object[] key) {
		String keyString = "";
		for (int i = 0; i < key.length; i++) {
			if (i == 0) {
				keyString += String.valueOf(key[i]);
			} else {
				keyString += ConfigDaoCacheConst.CACHE_KEY_SEP + String.valueOf(key[i]);
			}
		}
		return keyString;
	}
}
