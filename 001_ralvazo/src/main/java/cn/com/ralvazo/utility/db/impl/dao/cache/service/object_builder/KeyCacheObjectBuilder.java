/*
 * Loads one table row for the key cache, using the DAO passed as context. A String key containing
 * CACHE_KEY_SEP is treated as a composite primary key. It is split, and each part is converted to
 * the type of the matching key getter and set on a fresh row object, which is then looked up with
 * findByVo. Any other key goes straight to findByKey. Composite strings are produced by
 * ObjectBuilderTools.objectArrayToString, so part order and the date pattern must agree with it.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.ObjectBuilder;
import cn.com.ralvazo.utility.db.config.ConfigDaoCacheConst;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.ObjectBuilderConst;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;

import java.util.Date;
import java.util.List;

//【缓存构建】--表行缓存：返回当前的主键值所对应的表记录
public class KeyCacheObjectBuilder implements ObjectBuilder<Object, AbstractTableVo, SuperDao> {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public AbstractTableVo build(Object key, SuperDao context) throws Exception {
		// Without a DAO there is nothing to query, so the cache receives null.
		if (context == null) {
			return null;
		}
		if(key instanceof String){//如果是组合主键
			if(String.valueOf(key).indexOf(ConfigDaoCacheConst.CACHE_KEY_SEP)>-1){
				Class clazz = context.getClazz();
				AbstractTableVo tvo = (AbstractTableVo) context.getClazz().newInstance();
				List<String> priList = VoReflectCache.get(clazz).getPriList();
				// split reads the separator as a regular expression; parts map to key columns by
				// position, e.g. "3"+sep+"a" with keys [id, code] sets id from "3" and code from
				// "a"; fewer parts than key columns throws ArrayIndexOutOfBoundsException.
				Object[] keys = String.valueOf(key).split(ConfigDaoCacheConst.CACHE_KEY_SEP);
				for(int j = 0;j<priList.size();j++){
					Class fieldClass = ((ColumnReflectVo) VoReflectCache.get(clazz).getFieldInfo().get(priList.get(j))).getGetMethod().getReturnType();
					// Date fields, or fields of a supertype of Date, are parsed with DATE_PATTERN;
					// every other type is converted with no pattern.
					if(fieldClass.isAssignableFrom(Date.class)){
						((ColumnReflectVo) VoReflectCache.get(clazz).getFieldInfo().get(priList.get(j))).getSetMethod().invoke(tvo, Beans.convertUtil.valueOf(Date.class, keys[j], ObjectBuilderConst.DATE_PATTERN));
					}else{
						((ColumnReflectVo) VoReflectCache.get(clazz).getFieldInfo().get(priList.get(j))).getSetMethod().invoke(tvo, Beans.convertUtil.valueOf(fieldClass, keys[j], null));
					}
				}
				
				// Only the primary-key fields of tvo are set before it is passed to findByVo.
				@SuppressWarnings("unchecked")
				AbstractTableVo value = (AbstractTableVo) context.findByVo(tvo);
				if (value == null) {
					return null;
				}
				return value;
			}
		}
		// A non-String key, or a String without the separator, is passed to findByKey unchanged.
		return (AbstractTableVo) context.findByKey(key);
	}

}
