/*
 * Base value object for a table row that records pending column changes in a map keyed by
 * lower-cased column name, storing null for null values and for the NULL_INT / NULL_LONG markers.
 * set records one column while recording is enabled, setAllChange fills the map from every
 * reflected getter, and clearChange or clearAllChange empties it. hashCode and equals use only the
 * primary-key getters found through VoReflectCache. inheritedGet resolves a configured value and,
 * when the validator rejects it, repeats the lookup on the VO supplied by the configured iterator.
 */
package cn.com.ralvazo.utility.db.impl.dao.abstract_vo;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method.VoInheritedMapConfigVo;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AbstractTableVo<T> implements Serializable,Cloneable{
	
	private static SysLogger logger=SysLogger.getLogger(AbstractTableVo.class);
	
	/**
	 * isNullValue treats these values as null, so set and setAllChange record null for a column
	 * holding them.
	 */
	public final static int NULL_INT=2147483646;
	public final static long NULL_LONG=9223372036854775806L;

	/**
	 * Pending changes keyed by lower-cased column name; a null entry records that the column's
	 * value is null.
	 */
	private Map<String, Object> _changed = new HashMap<String, Object>();
	private static final long serialVersionUID = 2443632944201624376L;
	
	/**
	 * When false, set ignores every call; setAllChange does not check this flag.
	 */
	private boolean recordModifyEnable=true;
	
	private EnumVoConfigType voConfigType=EnumVoConfigType.hibernateXml;

	public void clearAllChange(){
		this._changed.clear();
	}

    /**
     * This is Object.clone, which is shallow, except that the copy gets its own _changed map
     * holding the original's entries.
     */
    public T clone() throws CloneNotSupportedException{  
      AbstractTableVo<T> copy=(AbstractTableVo<T>) super.clone();
      copy._changed=new HashMap<String, Object>(this._changed);
      return (T) copy;  
    }
    
    @SuppressWarnings("rawtypes")
	private boolean isNullValue(Object value){
    	if(value==null){
    		return true;
    	}
    	// A boxed Integer equal to NULL_INT counts as null, so set("age", 2147483646) records age
    	// → null.
    	if((value.getClass().equals(int.class) || value.getClass().equals(Integer.class)) && ((Integer)value).equals(NULL_INT)){
    		return true;
    	}
    	if((value.getClass().equals(long.class) || value.getClass().equals(Long.class)) && ((Long)value).equals(NULL_LONG)){
    		return true;
    	}
    	return false;
    }

	/**
	 * Returns the live map rather than a copy, so caller edits change this VO's recorded changes.
	 */
	public Map<String, Object> get_Changed() {
		return _changed;
	}
	
	public boolean isRecordModifyEnable() {
		return recordModifyEnable;
	}

	/**
	 * Lower-casing makes "UserName" and "username" share one entry, and a later call overwrites an
	 * earlier one; a null name throws NullPointerException from toLowerCase.
	 */
	public void set(String name, Object value){
		if(recordModifyEnable){
			if(this.isNullValue(value)){
				this._changed.put(name.toLowerCase(), null);
			}else{
				this._changed.put(name.toLowerCase(), value);
			}
		}		
	}
	
	@SuppressWarnings({ "rawtypes"})
	public Object inheritedGet(String tableName,String methodName,String key) throws Exception{
		Map<String,VoInheritedMapConfigVo> methodMap=VoReflectCache.getVoRelationConfig().getVoInheriteds().get(tableName);
		VoInheritedMapConfigVo config=null;
		if(methodMap!=null){
			config=methodMap.get(methodName);
		}else{				
			throw new DaoException("无法找到表 {1} 的继承查找配置。",tableName);
		}
		if(config==null){
			throw new DaoException("无法找到表 {1} 方法 {2} 的继承查找配置。",tableName,methodName);
		}
		Object value=null;
		if(Beans.strUtil.isNotEmpty(config.getGetMapMethod())){
			Object mvalue=null;
			Map map=null;
			if(config.getGetMapMethodMethod()==null){
				// For a configured map method "getParams" this invokes getParamsByCache() with no
				// arguments; the Method is stored on the config so later calls skip the lookup.
				Method method=getClass().getMethod(config.getGetMapMethod()+"ByCache");
				config.setGetMapMethodMethod(method);
			}
			map=(Map)config.getGetMapMethodMethod().invoke(this);		
			// A null map returns null at once, skipping the validator and the iterator.
			if(map==null){
				return null;
			}
			if(Beans.strUtil.isNotEmpty(config.getKey())){
				mvalue=map.get(config.getKey());
			}else{
				mvalue=map.get(key);
			}
			if(Beans.strUtil.isNotEmpty(config.getFieldName())){
				// A missing map entry leaves value null, which then goes to the validator.
				if(mvalue!=null){
					VoReflectVo rc=VoReflectCache.get(mvalue.getClass());
					if(rc.getFieldInfo().containsKey(config.getFieldName())){
						value=rc.getFieldInfo().get(config.getFieldName()).getGetMethod().invoke(mvalue);
					}else{
						throw new DaoException("类{1}无法得到字段{2}的映射信息",mvalue.getClass().getName(),config.getFieldName());
					}
				}
			}else{
				value=mvalue;
			}		
		}else{
			VoReflectVo rc=VoReflectCache.get(getClass());
			if(rc==null){
				throw new DaoException("无法找到类{1}的表映射信息。",getClass().getName());
			}
			ColumnReflectVo fi=rc.getFieldInfo().get(config.getFieldName());
			if(rc.getFieldInfo().containsKey(config.getFieldName())){
				value=rc.getFieldInfo().get(config.getFieldName()).getGetMethod().invoke(this);
			}else{
				throw new DaoException("类{1}无法得到字段{2}的映射信息",getClass().getName(),config.getFieldName());
			}
		}
		// Recursion continues with the same arguments until some VO yields a valid value or the
		// iterator has no next VO.
		if(config.getValueValidator().isValid(value)){
			return value;
		}else if(config.getIterator().hasNext(this)){
			return config.getIterator().next(this).inheritedGet(tableName, methodName, key);			
		}else{
			return null;
		}
	}

	/**
	 * Records every mapped field under its lower-cased column name; a getter that throws is logged
	 * and skipped while the remaining fields are still recorded.
	 */
	public void setAllChange(){
		VoReflectVo vrc=VoReflectCache.get(getClass());
		Map<String,ColumnReflectVo> fimap=vrc.getFieldInfo();
		Iterator<Map.Entry<String,ColumnReflectVo>> iterator=fimap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String,ColumnReflectVo> data=iterator.next();			
			try {
				Object value= data.getValue().getGetMethod().invoke(this);
				if(isNullValue(value)){
					this._changed.put(data.getValue().getColumn().getName().toLowerCase(), null);
				}else{
					_changed.put(data.getValue().getColumn().getName().toLowerCase(), value);
				}
			} catch (Exception e) {				
				e.printStackTrace();
				logger.error(e);
			}		
		}
	}
	
	public void clearChange(){
		this._changed.clear();
	}
	
	public void setRecordModifyEnable(boolean recordModifyEnable) {
		this.recordModifyEnable = recordModifyEnable;
	}

	public EnumVoConfigType getVoConfigType() {
		return voConfigType;
	}

	public void setVoConfigType(EnumVoConfigType voConfigType) {
		this.voConfigType = voConfigType;
	}
	
	/**
	 * Defaults to the empty string and is mapped to column "_id" through the annotation on its
	 * getter.
	 */
	private String _id="";

	/**
	 * @return the _id
	 */
	@AnnotationColumn(name="_id")
	public String get_id() {
		return _id;
	}

	/**
	 * @param _id the _id to set
	 */
	public void set_id(String _id) {
		this._id = _id;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int hashCode() {
		final int prime = 31;
		int result=0;
		
		// Sums the hash codes of the primary-key values, with null counting as 0; keys 3 and 5
		// give 8, as do 5 and 3. Throws if the class declares no primary key.
		VoReflectVo rvo=VoReflectCache.get(this.getClass());
		if(rvo.getPriList().size()==0)throw new RuntimeException(String.format("类 %s 没有找到主键声明", this.getClass().getName()));
		for(int i=0;i<rvo.getPriList().size();i++){
			String pl=rvo.getPriList().get(i);
			ColumnReflectVo cr=rvo.getFieldInfo().get(pl);
			Method method=cr.getGetMethod();
			try {
				Object value=method.invoke(this);
				result+=(value == null ? 0 : value.hashCode());
			} catch (Exception e) {
				logger .error(e);
				throw new RuntimeException(e);
			}
		}
		return result;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean equals(Object obj) {
		if (obj == null){
			return false;
		}
	    if (this == obj){
	    	return true;
	    }
		// Requires an exact class match, so a subclass instance never equals a parent instance.
		if (getClass() != obj.getClass()){
			return false;
		}		
		
		// Compares only primary-key values, as hashCode does, with two nulls counting as equal;
		// all other fields are ignored.
		VoReflectVo rvo=VoReflectCache.get(this.getClass());
		if(rvo.getPriList().size()==0)throw new RuntimeException(String.format("类 %s 没有找到主键声明", this.getClass().getName()));
		for(int i=0;i<rvo.getPriList().size();i++){
			String pl=rvo.getPriList().get(i);
			ColumnReflectVo cr=rvo.getFieldInfo().get(pl);
			Method method=cr.getGetMethod();
			try {
				Object value=method.invoke(this);
				Object otherValue=method.invoke(obj);
				
				if(value==null){
					if(otherValue!=null){
						return false;
					}
				}else if(!value.equals(otherValue)){
					return false;
				}				
			} catch (Exception e) {
				logger .error(e);
				throw new RuntimeException(e);
			}
		}
		return true;
	}
	
	/**
	 * 完全数据比较（包括_id及其他字段），尚未支持
	 * */
	public boolean equalData(Object obj){
		throw new RuntimeException("未支持");
	}
	
	/**
	 * Compares key with the ignore marker of its type from a fresh AbstractSearchVo; any other
	 * type, including null, throws SQLException.
	 */
	public boolean isIgnoreValue(Object key) throws SQLException{
		@SuppressWarnings("rawtypes")
		AbstractSearchVo svo=new AbstractSearchVo();
		boolean result=false;
		if(key instanceof String){
			if(key.equals(svo.getStringIgnoreValue())){
				result=true;
			}else{
				result=false;
			}
			return result;
		}else if(key instanceof Integer){
			if(key.equals(svo.getIntIgnoreValue())){
				result=true;
			}else{
				result=false;
			}
			return result;
		}else if(key instanceof Long){
			if(key.equals(svo.getLongIgnoreValue())){
				result=true;
			}else{
				result=false;
			}
			return result;
		}
		throw new SQLException(key+"不是String,Integer,Long中的任何一个");		
	}
}
