package cn.com.ralvazo.utility.reflect;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.reflect.impl.vo.AllMethodFieldVo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Map;

/**
 * Reflection helpers that read and write object fields by name, set values from strings or arrays,
 * turn an object into a Map and list a class's methods and fields.
 */
@JavaDoc(make = true)
public interface IReflectUtil {

	/**
	 * 从对象中获取该字段的值
	 * 
	 * @param obj
	 * @param field
	 * @return
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	Object getFieldValue(Object obj, String field)
			throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException;

	/**
	 * Overload that looks only at the method name; the next declaration also takes parameter
	 * classes.
	 */
	boolean methedExist(Method[] methods, String methodName);

	/**
	 * Same check, but the caller also passes the parameter classes.
	 */
	boolean methedExist(Method[] methods, String methodName, Class[] paras);

	/**
	 * 给对象中字段赋值
	 * 
	 * @param obj
	 * @param field
	 * @param value
	 * @throws ParseException
	 * @throws NoSuchFieldException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	void setFieldValue(Object obj, String field, Object value)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			NoSuchFieldException, ParseException;

	/**
	 * 按字符串值及格式给对象中字段赋值
	 * 
	 * @param obj
	 * @param field
	 * @param value
	 * @param format
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchFieldException
	 * @throws ParseException
	 */
	void setFieldValueByString(Object obj, String field, String value, String format)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			NoSuchFieldException, ParseException;

	/**
	 * 设置值
	 * 
	 * @param obj
	 * @param name
	 * @param values
	 * @param type
	 * @throws Exception
	 */
	void setValue(Object obj, String name, Object[] values, String type) throws Exception;

	/**
	 * 设置值
	 * 
	 * @param obj
	 * @param name
	 * @param values
	 * @param type
	 * @param parameterIndex
	 *            第几个参数
	 * @param parameterCount
	 *            参数的总个数
	 * @throws Exception
	 */
	void setValue(Object obj, String name, Object[] values, String type, int parameterIndex, int parameterCount) throws Exception;

	/**
	 * 将对象转换为Map
	 * 
	 * @param obj
	 * @return
	 */
	Map obj2Map(Object obj);

	/**
	 * 获取类的所有方法和字段
	 * 
	 * @param clazz
	 * @param fillGetResultField
	 * @return
	 */
	AllMethodFieldVo getAllMethodAndField(Class clazz, boolean fillGetResultField);

}
