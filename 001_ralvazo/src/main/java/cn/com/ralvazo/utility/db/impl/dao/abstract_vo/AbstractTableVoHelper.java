/*
 * Abstract helper for table VOs that produces log text and field-level differences. Subclasses
 * supply getSimpleLogInfo and getDetailLogInfo. getDefSimpleLogInfo offers a default summary built
 * from primary-key values read through VoReflectCache. diff compares two VOs of the same class
 * field by field via reflection.
 */
package cn.com.ralvazo.utility.db.impl.dao.abstract_vo;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoDiffInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractTableVoHelper<T extends AbstractTableVo> {

	private static SysLogger logger = SysLogger.getLogger(AbstractTableVoHelper.class);

	public abstract String getSimpleLogInfo(T vo);
	
	@SuppressWarnings({ "deprecation", "rawtypes" })
	public String getDefSimpleLogInfo(T vo){		
		if(vo==null){
			return null;
		}
		StringBuilder result=new StringBuilder();
		VoReflectVo rvo=VoReflectCache.get(vo.getClass());
		if(rvo.getPriList().size()==0)throw new RuntimeException(String.format("类 %s 没有找到主键声明", this.getClass().getName()));
		for(int i=0;i<rvo.getPriList().size();i++){
			String pl=rvo.getPriList().get(i);
			ColumnReflectVo cr=rvo.getFieldInfo().get(pl);
			Method method=cr.getGetMethod();
			try {
				Object value=method.invoke(vo);
				result.append(pl);
				result.append("=");
				result.append(Beans.convertUtil.toString(value, null, true));
				if(i+1<rvo.getPriList().size()){
					result.append(";");
				}
			} catch (Exception e) {
				logger .error(e);
				throw new RuntimeException(e);
			}
		}
		return result.toString();		
	}

	public abstract String getDetailLogInfo(T vo);

	/**
	 * 获得两个对象的不同点
	 * @return 值不同的属性列表，如果值相同为空，如果数据类型不同返回null
	 * */
	@SuppressWarnings("rawtypes")
	public List<VoDiffInfoVo> diff(T oldVo,T newVo) throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		if(oldVo==null || newVo==null){
			throw new  NullPointerException("oldVo或者newVo为空");
		}
		List<VoDiffInfoVo> result=null;
		if(!oldVo.getClass().equals(newVo.getClass())){
			
			return result;
		} 
		
		result=new ArrayList<VoDiffInfoVo>();
		Field[] fields = oldVo.getClass().getDeclaredFields();
		for (Field f : fields) {
			Object oldValue=Beans.reflectUtil.getFieldValue(oldVo, f.getName());				
			Object newValue=Beans.reflectUtil.getFieldValue(newVo, f.getName());		
						
			// Objects.equals treats two nulls as equal, so a field that is null on both VOs is not
			// reported.
			if(!Objects.equals(oldValue, newValue)){
				VoDiffInfoVo vo=new VoDiffInfoVo();
				vo.setFieldName(f.getName());
				vo.setOldValue(oldValue);
				vo.setNewValue(newValue);
				result.add(vo);
			}
		}
		return result;		
	}

}
