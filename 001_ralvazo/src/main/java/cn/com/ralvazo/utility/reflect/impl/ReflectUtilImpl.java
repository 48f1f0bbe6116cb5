/*
 * Reads and writes bean properties through their getter and setter pairs, and binds arrays of
 * form-style values onto object graphs addressed by paths such as "user.name", "items[2].price" or
 * "attrs['k']". The path form of setValue asks getAssertValueType to split the path into its first
 * segment, that segment's kind, any list index or map key, and the rest of the path. It then
 * either converts and sets a leaf value or fetches or creates the intermediate object and recurses
 * with a depth counter. getFieldListInfo and getFieldMapInfo read generic type arguments to choose
 * concrete container classes and element types. Method and field arrays for each class are kept in
 * two static FIFO maps built with a capacity of 10000, shared by every instance.
 */
package cn.com.ralvazo.utility.reflect.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.reflect.IReflectUtil;
import cn.com.ralvazo.utility.reflect.impl.enums.EnumAssertValueType;
import cn.com.ralvazo.utility.reflect.impl.vo.AllMethodFieldVo;
import cn.com.ralvazo.utility.reflect.impl.vo.AssertValueTypeVo;
import cn.com.ralvazo.utility.reflect.impl.vo.CollectionClassAndActualTypeVo;
import cn.com.ralvazo.utility.reflect.impl.vo.MapClassAndActualTypeVo;
import cn.com.ralvazo.utility.str.impl.ConvertInnerUtil;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ReflectUtilImpl implements IReflectUtil {
	private static SysLogger logger = SysLogger.getLogger(ReflectUtilImpl.class);
	
	/**
	 * 类对应的方法的缓存
	 */
	private static Map<Class, Method[]> reflectMethodCache=new FIFOLinkedHashMap<Class, Method[]>(10000);
	
	/**
	 * 类对应的成员变量缓存
	 */
	private static Map<Class, Field[]> reflectFieldCache=new FIFOLinkedHashMap<Class, Field[]>(10000);

	/**
	 * The field must be declared directly on the bean's own class, because getDeclaredField does
	 * not search superclasses and an inherited name throws NoSuchFieldException. The getter name
	 * is built from the field name and its declared type, then invoked as a public no-arg method.
	 */
	public Object getFieldValue(Object bean, String name)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Object result = null;
		Class<?> cls = bean.getClass();
		String fieldGetName = MakeClassCode.parGetName(name,cls.getDeclaredField(name).getType());
		result = cls.getMethod(fieldGetName).invoke(bean);
		return result;

	}

	/**
	 * Matches on name alone, so any overload of that name counts as present.
	 */
	public boolean methedExist(Method[] methods, String methodName) {
		for(Method met: methods){
			Class[] pt = met.getParameterTypes();
			if(methodName.equals(met.getName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first method in array order whose name matches, whatever its parameters, or null
	 * when there is none.
	 */
	public Method getMethed(Method[] methods, String methodName) {
		for(Method met: methods){
			Class[] pt = met.getParameterTypes();
			if(methodName.equals(met.getName())){
				return met;
			}
		}
		return null;
	}

	/**
	 * Compares element by element with equals, so int.class and Integer.class do not match, and
	 * neither does a subclass for its parent. Arrays of different length fail before the loop.
	 */
	private boolean matchClassArray(Class[] clazz1,Class[] clazz2){
		boolean result=true;
		if(clazz1.length!=clazz2.length){
			return false;
		}
		else{
			for(int i=0; i<clazz1.length;i++){
				result=result&&clazz1[i].equals(clazz2[i]);
				if(!result){
					return false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike the name-only overload, this one needs an exact, ordered parameter-type match through
	 * matchClassArray.
	 */
	public boolean methedExist(Method[] methods, String methodName,Class[] paramClasses) {
		for(Method met: methods){
			Class[] pt = met.getParameterTypes();
			if(methodName.equals(met.getName())&&matchClassArray(pt,paramClasses)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Existence is checked among methods declared on the class itself, but the calls use
	 * getMethod. The setter is looked up with the getter's return type as its parameter. If either
	 * accessor is missing, the call quietly does nothing.
	 */
	public void setFieldValue(Object bean, String name, Object value)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, NoSuchFieldException, ParseException {
		Class<?> cls = bean.getClass();
		Method[] methods = cls.getDeclaredMethods();
		String fieldSetName = MakeClassCode.parSetName(name);
		String fieldGetName = MakeClassCode.parGetName(name,cls.getDeclaredField(name).getType());
		if (this.methedExist(methods, fieldSetName)
				&& this.methedExist(methods, fieldGetName)) {
			Method getmethod = cls.getMethod(fieldGetName);
			Method fieldSetMet = cls.getMethod(fieldSetName,
					getmethod.getReturnType());
			// A null date format is passed, so any Date conversion relies on toDate's own handling
			// of a missing format.
			this.setValue(fieldSetMet, getmethod.getReturnType(), bean, value,
					null);
		}
	}
	
	/**
	 * Same lookup as setFieldValue, but the caller supplies the date format used when the property
	 * is a Date.
	 */
	public void setFieldValueByString(Object bean, String name, String value,String dateFormat)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, NoSuchFieldException, ParseException {
		Class<?> cls = bean.getClass();
		Method[] methods = cls.getDeclaredMethods();
		String fieldSetName = MakeClassCode.parSetName(name);
		String fieldGetName = MakeClassCode.parGetName(name,cls.getDeclaredField(name).getType());
		if (this.methedExist(methods, fieldSetName)
				&& this.methedExist(methods, fieldGetName)) {
			Method getmethod = cls.getMethod(fieldGetName);
			Method fieldSetMet = cls.getMethod(fieldSetName,
					getmethod.getReturnType());
			this.setValue(fieldSetMet, getmethod.getReturnType(), bean, value,
					dateFormat);
		}
	}

	/**
	 * Null values and the empty string leave the property untouched. Primitive and wrapper types
	 * share one branch each, since invoke unboxes the converted wrapper for a primitive parameter.
	 * Any type without a branch gets the value unconverted.
	 */
	private void setValue(Method setMethod, Class<?> fieldType, Object bean,
			Object value, String dateFormat) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, ParseException {
		if (null != value && !"".equals(value)) {
			if (fieldType.equals(String.class)) {
				setMethod.invoke(bean, value);
			} else if (fieldType.equals(Date.class)) {
				Date temp = Beans.convertUtil.toDate(value,dateFormat,true);
				setMethod.invoke(bean, temp);
			} else if (fieldType.equals(Integer.class)||fieldType.equals(int.class)) {
				Integer intval = Beans.convertUtil.toInt(value,true);
				setMethod.invoke(bean, intval);
			} else if (fieldType.equals(Long.class)||fieldType.equals(long.class)) {
				Long temp = Beans.convertUtil.toLong(value,true);
				setMethod.invoke(bean, temp);
			} else if (fieldType.equals(Double.class)||fieldType.equals(double.class)) {
				Double temp = Beans.convertUtil.toDouble(value,true);
				setMethod.invoke(bean, temp);
			} else if (fieldType.equals(Float.class)||fieldType.equals(float.class)) {
				Float temp = Beans.convertUtil.toFloat(value,true);
				setMethod.invoke(bean, temp);
			}else if (fieldType.equals(Boolean.class)||fieldType.equals(boolean.class)) {
				Boolean temp = Beans.convertUtil.toBoolean(value,true);
				setMethod.invoke(bean, temp);
			} else {
				try{
					setMethod.invoke(bean, value);
				}
				catch(Throwable t){
					// Any failure from the unconverted call is rethrown as
					// IllegalArgumentException naming the value's class and the setter.
					throw new IllegalArgumentException(String.format("无法将 %s 类型的值，执行%s方法", value.getClass().getName(), setMethod.getName()),t);
				}
				
			}
		}
	}


	/**
	 * Only the part before the first dot is looked up: "user.name" finds the field "user". An
	 * empty name returns null.
	 */
	private Field getField(String name, Map<String, Field> fields) {
		if (Beans.strUtil.isNotEmpty(name)) {
			String firstName = name;
			int oneDotIndex = name.indexOf(".");
			if (oneDotIndex == -1) {
				if (fields.containsKey(firstName)) {
					return fields.get(firstName);
				}
			} else {
				firstName = name.substring(0, oneDotIndex);
				if (fields.containsKey(firstName)) {
					return fields.get(firstName);
				}
			}
		}
		return null;

	}

	/**
	 * Searches the object's own declared fields first, then its superclass, then the grandparent
	 * when there is one, so a field in a nearer class hides a same-named one further up.
	 */
	private Field getField(Object obj, String name) {
		Class clazz = obj.getClass();
		Field[] fields = this.getFields(clazz);
		Field[] superFields = this.getFields(clazz.getSuperclass());
		Field[] superSuperFields = null;
		if(clazz.getSuperclass().getSuperclass()!=null){
			superSuperFields = this.getFields(clazz.getSuperclass().getSuperclass());
		}
		
		this.getMethod(clazz);
		Map<String, Field> fieldMap = new HashMap<String, Field>();
		for (Field field : fields) {
			fieldMap.put(field.getName(), field);
		}

		Map<String, Field> superFieldMap = new HashMap<String, Field>();
		for (Field field : superFields) {
			superFieldMap.put(field.getName(), field);
		}
		
		Map<String, Field> superSuperFieldMap = new HashMap<String, Field>();
		if(superSuperFields!=null){
			for (Field field : superSuperFields) {
				superSuperFieldMap.put(field.getName(), field);
			}
		}

		Field field = getField(name, fieldMap);
		if (field == null) {
			field = getField(name, superFieldMap);
		}
		if(field==null){
			field = getField(name, superSuperFieldMap);
		}
		
		return field;
	}

	
	/**
	 * 获取要设置的值的属性的类型
	 * 
	 * @param obj
	 * @param name
	 * @return
	 */
	public AssertValueTypeVo getAssertValueType(Object obj, String name) {
		// Parses one path step. For "items[2].name" the scan stops at '[' with "items"; a List
		// field makes the type list, key "2" gives listIndex 2, and the remaining name is "name".
		// For "user.name", the dot sets thirdClass, the value name is "user" and the remaining
		// name is "name".
		if (Beans.strUtil.isEmpty(name)) {
			return null;
		}

		AssertValueTypeVo result = new AssertValueTypeVo();
		// 表明不是验证的名称不完整,如获取xxx.aaa的类型，而只有xxx，
		result.setValidateName(true);

		// The null check on obj comes after the empty-name check, so an empty name with a null
		// target returns null instead of throwing.
		if (obj == null) {
			throw new IllegalArgumentException("设置" + name + "的值时传入的目标对象为空。");
		}
		char[] nameCh = name.toCharArray();
		int index = 0;
		StringBuilder orgFullName = new StringBuilder();

		// 设置变量类型
		result.setValueType(EnumAssertValueType.basicValue);
		// Characters before the first '.' or '[' make up the value name. After the break, index
		// points at that delimiter, and the later loops use this.
		while (index < nameCh.length) {
			char c = nameCh[index];
			if (c == '.') {
				result.setValueType(EnumAssertValueType.thirdClass);
				break;
			} else if (c == '[') {

				// An unknown field before '[' does not throw: the name is marked invalid and
				// setValue then ignores the whole path.
				Field field = this.getField(obj, orgFullName.toString());
				if (field != null) {
					// 如果目标对象的变量类型是Map集合对象
					if (Map.class.isAssignableFrom(field.getType())) {
						result.setValueType(EnumAssertValueType.map);
					}
					// 如果目标对象的变量类型是List的子集对象
					else if (List.class.isAssignableFrom(field.getType())) {
						result.setValueType(EnumAssertValueType.list);
					} else {
						throw new IllegalArgumentException(
								"不支持的集合变量，只支持 Map 和 List");
					}
				} else {
					// 表明取得的名字不完整,如获取xxx.aaa的类型，而只有xxx,
					result.setValidateName(false);
				}
				break;
			} else {
				orgFullName.append(c);
				index++;
			}
		}

		// 处理变量类型为简单变量的情况
		if (Beans.strUtil.isNotEmpty(orgFullName.toString())
				&& result.getValueType() == EnumAssertValueType.basicValue) {
			Field field = this.getField(obj, orgFullName.toString());
			if (field == null) {
				return null;
			}
			if (ConvertInnerUtil.isBaseTypeByClass(field.getType())) {
				result.setValueType(EnumAssertValueType.basicValue);
			} else if (Collection.class.isAssignableFrom(field.getType())) {
				result.setValueType(EnumAssertValueType.collection);
			} else if (field.getType().isArray()) {
				result.setValueType(EnumAssertValueType.array);
			} else if (Map.class.isAssignableFrom(field.getType())) {
				throw new IllegalArgumentException("不支持 " + orgFullName
						+ " 这样的变量写法变量绑定到一个map。map变量绑定应写成 map1[key]");
			}
		}

		String valueName = orgFullName.toString();
		result.setValueName(valueName);

		// The loop starts on the '[' itself, which goes into orgFullName but not the key. On ']',
		// index moves past it so the remaining-name step starts after the bracket.
		StringBuilder key = new StringBuilder();
		if (result.getValueType() == EnumAssertValueType.list
				|| result.getValueType() == EnumAssertValueType.map) {
			for (; index < nameCh.length; index++) {
				char c = nameCh[index];
				if (c == ']') {
					orgFullName.append(c);
					index++;
					break;
				} else if (c == '[' || c == ']') {

				} else {
					key.append(c);
				}
				orgFullName.append(c);
			}
		}

		// One leading dot is skipped, so for "m['a'].b" and for "user.b" the remaining name is
		// "b".
		StringBuilder remainName = new StringBuilder();
		if (index < nameCh.length) {
			if (nameCh[index] == '.') {
				index++;
			}

			for (; index < nameCh.length; index++) {
				char c = nameCh[index];
				remainName.append(c);
			}
		}
		result.setOrgFullName(orgFullName.toString());
		// One pair of matching single or double quotes is stripped: 'a' becomes a. Unquoted keys
		// are kept as written, including any spaces.
		if (result.getValueType() == EnumAssertValueType.map) {
			String temp = key.toString();
			if (temp.startsWith("'") && temp.endsWith("'")) {
				temp = temp.substring(1, temp.length() - 1);
			} else if (temp.startsWith("\"") && temp.endsWith("\"")) {
				temp = temp.substring(1, temp.length() - 1);
			}
			result.setMapKey(temp);
		}

		// The index is trimmed before conversion. Empty brackets "[]" leave listIndex at -1.
		// Non-numeric text throws IllegalArgumentException quoting the whole bracketed name.
		if (result.getValueType() == EnumAssertValueType.list) {
			String temp = key.toString().trim();
			int listIndex = -1;
			try {
				if (Beans.strUtil.isNotEmpty(temp)) {
					listIndex = Beans.convertUtil.toInt(temp, true);
				}
			} catch (Throwable t) {
				throw new IllegalArgumentException("非法的input 名"
						+ result.getOrgFullName() + "，无法将" + temp + "转换为数字。");
			}
			result.setListIndex(listIndex);

		}
		result.setRemainName(remainName.toString());
		return result;
	}

	/**
	 * Starts at depth 0 with a limit of 9 levels.
	 */
	public void setValue(Object obj, String name, Object[] value,
			String dateFormat) throws Exception {
		setValue(obj, name, value, dateFormat, 0, 9);  
	}
	
	
	/**
	 * deep counts path steps: the first call makes it 1, and every recursion passes the increased
	 * value on, so the tenth nested step throws instead of recursing without end on a cyclic
	 * object graph.
	 */
	public void setValue(Object obj, String name, Object[] value,
			String dateFormat, int deep,int maxDeep) throws Exception {
		//不能出现循环引用导致的死循环
		deep++;
		if(deep>maxDeep){
			throw new IllegalArgumentException("传入的参数层级过深，当前允许的最大层级为"+maxDeep);
		}
		
		
		if (obj == null) {
			throw new IllegalArgumentException("设置" + name + "的值时传入的目标对象为空。");
		}

		if (Beans.strUtil.isEmpty(name)) {
			return;
		}

		Class clazz = obj.getClass();
		Field[] fields = this.getFields(clazz);
		Field[] superFields =  this.getFields(clazz.getSuperclass());
		
		Field[] superSuperFields = null;
		if(clazz.getSuperclass().getSuperclass()!=null){
			superSuperFields = this.getFields(clazz.getSuperclass().getSuperclass());
		}
		// Public methods, inherited ones included, taken from the cache. Every setter and getter
		// below is found in this array by name.
		Method[] methods = this.getMethod(clazz);
		Map<String, Field> fieldMap = new HashMap<String, Field>();
		for (Field field : fields) {
			fieldMap.put(field.getName(), field);
		}

		Map<String, Field> superFieldMap = new HashMap<String, Field>();
		for (Field field : superFields) {
			superFieldMap.put(field.getName(), field);
		}
		
		Map<String, Field> superSuperFieldMap = new HashMap<String, Field>();
		if(superSuperFields!=null){
			for (Field field : superSuperFields) {
				superFieldMap.put(field.getName(), field);
			}
		}

		// A null result means an empty name or an unknown plain field, and both leave the object
		// unchanged.
		AssertValueTypeVo avt = this.getAssertValueType(obj, name);
		if (avt == null) {
			return;
		}
		// Paths flagged invalid by getAssertValueType are dropped without error.
		if (avt.isValidateName()) {
			Field field = this.getField(obj, avt.getValueName());
			// 表示已经是到达最末的属性了
			if (Beans.strUtil.isEmpty(avt.getRemainName())) {
				if (field != null) {
					// 最后的属性
					if (avt.getValueType() == EnumAssertValueType.basicValue) {
						// 类型是基本类型时
						if (value != null && value.length > 0
								&& ConvertInnerUtil.isBaseTypeByClass(field.getType())) {
							Object newObj = Beans.convertUtil.valueOf(field.getType(), value[0], dateFormat,null,true);
							String setMethodName = MakeClassCode
									.parSetName(avt.getValueName());

							if (Beans.reflectUtil.methedExist(methods,
									setMethodName)) {
								Method method = null;
								//优先匹配原始类型，不强制转换
								for (int i = 0; i < methods.length; i++) {
									Method curMethod = methods[i];
									if(curMethod.getName().equals(setMethodName)){
										Class<?>[] parameterTypes = curMethod.getParameterTypes();
										if(parameterTypes.length==1&&parameterTypes[0].equals(field.getType())){
											method=curMethod;
											break;
										}
									}
								}
								
								for (int i = 0; i < methods.length; i++) {
									Method curMethod = methods[i];
									if(curMethod.getName().equals(setMethodName)){
										Class<?>[] parameterTypes = curMethod.getParameterTypes();
										if(parameterTypes.length==1){
											if(field.getType().equals(int.class)){
												if(parameterTypes[0].equals(int.class)||parameterTypes[0].equals(Integer.class)){
													method=curMethod;
													break;
												}
											}
											else if(field.getType().equals(long.class)){
												if(parameterTypes[0].equals(long.class)||parameterTypes[0].equals(Long.class)){
													method=curMethod;
													break;
												}
											}
										}
									}
								}
								// A setter name that exists only with the wrong parameter types
								// ends here with a RuntimeException naming the class, the setter
								// and the field type.
								if (method == null) {
									throw new RuntimeException(String.format("无法找到类 %s 中  %s(%s) 这样的方法",obj.getClass().getName(),setMethodName,field.getType().getName()));
								}

								// A null conversion result reaches the setter only when
								// isShortTypeByClass rejects the field type. Otherwise the setter
								// is skipped and the property keeps its current value.
								if (newObj == null) {
									// 基本类型不能设置为null
									if (!ConvertInnerUtil.isShortTypeByClass(field.getType())) {
										method.invoke(obj, newObj);
									}
								} else {
									method.invoke(obj, newObj);
								}

							}
						}

					} else if (avt.getValueType() == EnumAssertValueType.array) {
						String setMethodName = MakeClassCode
								.parSetName(avt.getValueName());

						if (Beans.reflectUtil.methedExist(methods,
								setMethodName)) {
							// The setter is fetched by exact field type, so a setter taking a
							// differently typed array throws NoSuchMethodException.
							Method method = clazz.getMethod(setMethodName,
									field.getType());
							// The converted array is wrapped in an Object[] so that invoke passes
							// it as the one argument instead of spreading its elements as separate
							// arguments.
							Object[] newObj = new Object[] { Beans.convertUtil
									.arrayValueOf(field.getType()
											.getComponentType(), value,
											dateFormat) };
							method.invoke(obj, newObj);
						}
					} else if (avt.getValueType() == EnumAssertValueType.collection
							&& avt.getListIndex() == -1) {
						// Converted values are appended to the collection already held by the
						// field, so earlier elements stay and repeated calls add more. A new
						// container is created only when the getter returns null.
						String getMethodName = MakeClassCode.parGetName(avt
								.getValueName());
						String setMethodName = MakeClassCode.parSetName(avt
								.getValueName());
						Object fieldValue = getMethed(methods, getMethodName)
								.invoke(obj);
						CollectionClassAndActualTypeVo info = this
								.getFieldListInfo(field);
						if (fieldValue == null) {
							fieldValue = info.getCollectionClass().newInstance();
						}
						Object[] newObj = Beans.convertUtil.arrayValueOf(
								info.getValueClazz(), value, dateFormat);

						for (int i = 0; i < newObj.length; i++) {
							((Collection) fieldValue).add(newObj[i]);
						}
						getMethed(methods, setMethodName).invoke(obj, fieldValue);
					} else if (avt.getValueType() == EnumAssertValueType.map) {
						// The key text from the brackets is converted to the map's key type. A
						// base-type value takes value[0]. A collection value gets every element of
						// the array converted to the element type. Other value types are stored as
						// null.
						String getMethodName = MakeClassCode.parGetName(avt
								.getValueName());
						String setMethodName = MakeClassCode.parSetName(avt
								.getValueName());
						Object fieldValue = getMethed(methods, getMethodName)
								.invoke(obj);
						MapClassAndActualTypeVo info = this
								.getFieldMapInfo(field);
						if (fieldValue == null) {
							fieldValue = info.getMapClass().newInstance();
						}
						Object keyObj = Beans.convertUtil.valueOf(
								info.getKeyClazz(), avt.getMapKey(), dateFormat);
						Object valueObj = null;

						if (ConvertInnerUtil.isBaseTypeByClass(info.getValueClazz())) {
							valueObj = Beans.convertUtil
									.valueOf(info.getValueClazz(), value[0],
											dateFormat);
						} else {
							if (Collection.class.isAssignableFrom(info
									.getValueClazz())) {
								// Collection interfaces cannot be instantiated, so an interface
								// value type gets an ArrayList and a concrete type is created with
								// its no-arg constructor.
								if(info.getValueClazz().isInterface()){//接口类型
									valueObj = new ArrayList();
								}
								else{
									valueObj = info.getValueClazz().newInstance();
								}							

								for (int i = 0; i < value.length; i++) {
									((Collection) valueObj).add(Beans.convertUtil
																.valueOf(info.getValueActualClass(), value[i],
																			dateFormat));
								}
							}
						}

						((Map) fieldValue).put(keyObj, valueObj);
						// The setter receives the same map instance the getter returned, or the
						// newly created one.
						getMethed(methods, setMethodName).invoke(obj, fieldValue);
					}

				}
			} else {
				String getMethodName = MakeClassCode.parGetName(avt
						.getValueName());
				String setMethodName = MakeClassCode.parSetName(avt
						.getValueName());
				// For a keyed nested step, the existing map entry is reused. A missing entry is
				// created from the value class, filled by the recursive call, put back under the
				// key, and the map is passed to the setter.
				if (avt.getValueType() == EnumAssertValueType.map) {

					Object fieldValue = getMethed(methods, getMethodName)
							.invoke(obj);
					MapClassAndActualTypeVo info = this.getFieldMapInfo(field);
					if (fieldValue == null) {
						fieldValue = info.getMapClass().newInstance();
					}
					Object keyObj = Beans.convertUtil.valueOf(
							info.getKeyClazz(), avt.getMapKey(), dateFormat);
					Object valueObj = ((Map) fieldValue).get(keyObj);
					if (valueObj == null) {
						valueObj = info.getValueClazz().newInstance();
					}
					setValue(valueObj, avt.getRemainName(), value, dateFormat, deep, maxDeep);
					((Map) fieldValue).put(keyObj, valueObj);
					getMethed(methods, setMethodName).invoke(obj, fieldValue);
				} else if (avt.getValueType() == EnumAssertValueType.list) {
					List fieldValue = (List) getMethed(methods, getMethodName)
							.invoke(obj);
					CollectionClassAndActualTypeVo info = this
							.getFieldListInfo(field);
					if (fieldValue == null) {
						fieldValue = (List) info.getCollectionClass()
								.newInstance();
					}
					// 如果列表中没有相应index的元素，则需要一直补空对象，直到长度能容纳当前的index
					if (avt.getListIndex() != -1
							&& fieldValue.size() < avt.getListIndex() + 1) {
						for (int i = fieldValue.size(); i <= avt.getListIndex(); i++) {
							fieldValue.add(null);
						}
					}
					int i=0;
					Object valueObj = null;
					valueObj = fieldValue.get(avt
							.getListIndex());
					// A null slot, including one just padded, is replaced with a new element
					// instance before recursing into it.
					if (valueObj == null) {
						valueObj = info.getValueClazz().newInstance();
					}
					setValue(valueObj, avt.getRemainName(), value, dateFormat, deep, maxDeep);
					fieldValue.set(avt.getListIndex(), valueObj);
					getMethed(methods, setMethodName).invoke(obj, fieldValue);
				} else if (avt.getValueType() == EnumAssertValueType.thirdClass) {
					Method met = getMethed(methods, getMethodName);
					if (met != null) {
						Object newObj = met.invoke(obj);
						// 如果没有，则表明需要调用相应的set方法，设置此属性的值。此属性有可能的类型是Map，List，或是一个三方属性
						if (newObj == null) {
							newObj = met.getReturnType().newInstance();
							if (Beans.reflectUtil.methedExist(methods,
									setMethodName)) {
								Method setmet = getMethed(methods, setMethodName);
								setmet.invoke(obj, newObj);
							}
						}
						setValue(newObj, avt.getRemainName(), value, dateFormat, deep, maxDeep);
					}

				}
			}
		} else {
			return;
		}
	}

	/**
	 * 获取集合变量泛型参数类型
	 * 
	 * @param field
	 * @return
	 */
	public CollectionClassAndActualTypeVo getFieldListInfo(Field field) {
		CollectionClassAndActualTypeVo result = new CollectionClassAndActualTypeVo();
		Set<Class> listInterface = new HashSet<Class>();
		listInterface.add(List.class);
		listInterface.add(Collection.class);

		Set<Class> setInterface = new HashSet<Class>();
		setInterface.add(Set.class);
		// 自动转换原Collection接口实现对象ArrayList，原Set接口实现对象HashSet
		if (listInterface.contains(field.getType())) {
			result.setCollectionClass(ArrayList.class);
		} else if (setInterface.contains(field.getType())) {
			result.setCollectionClass(HashSet.class);
		} else {
			result.setCollectionClass(field.getType());
		}

		Type fc = field.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型
		if (fc != null) {
			if (fc instanceof ParameterizedType) // 如果是泛型参数的类型
			{
				ParameterizedType pt = (ParameterizedType) fc;
				Class genericClazz = (Class) pt.getActualTypeArguments()[0];
				// 得到泛型里的class类型对象。
				result.setValueClazz(genericClazz);
			} else {
				// 默认泛型为字符串
				result.setValueClazz(String.class);
			}
		} else {
			// 默认泛型为字符串
			result.setValueClazz(String.class);

		}
		return result;
	}

	/**
	 * 获取Map泛型参数类型
	 * 
	 * @param field
	 * @return
	 */
	public MapClassAndActualTypeVo getFieldMapInfo(Field field) {
		MapClassAndActualTypeVo result = new MapClassAndActualTypeVo();
		if (field.getType().equals(Map.class)) {
			result.setMapClass(HashMap.class);
		} else {
			result.setMapClass(field.getType());
		}

		Type fc = field.getGenericType(); // 关键的地方，如果是Map类型，得到其Generic的类型

		if (fc != null) {
			if (fc instanceof ParameterizedType) // 如果是泛型参数的类型
			{
				ParameterizedType pt = (ParameterizedType) fc;
				Class keyClazz = (Class) pt.getActualTypeArguments()[0];
				Class valueClazz = null;
				Class valueActualClazzType = null;
				// ParameterizedTypeImpl is the JDK's internal implementation of ParameterizedType.
				// Matching its exact class is how a parameterized value type such as List<Integer>
				// is detected here.
				if (pt.getActualTypeArguments()[1].getClass().equals(
						ParameterizedTypeImpl.class)) {// map第2个泛型为集合
					valueClazz = ((ParameterizedTypeImpl) pt
							.getActualTypeArguments()[1]).getRawType();
					valueActualClazzType = (Class) ((ParameterizedTypeImpl) pt
							.getActualTypeArguments()[1])
							.getActualTypeArguments()[0];
				} else {
					valueClazz = (Class) pt.getActualTypeArguments()[1];
					valueActualClazzType = String.class;
				}

				// 得到泛型里的class类型对象。
				result.setKeyClazz(keyClazz);
				result.setValueClazz(valueClazz);
				result.setValueActualClass(valueActualClazzType);
			} else {
				// 默认泛型为字符串
				result.setKeyClazz(String.class);
				result.setValueClazz(String.class);
			}
		} else {
			// 默认泛型为字符串
			result.setKeyClazz(String.class);
			result.setValueClazz(String.class);

		}
		return result;
	}
	
	
	/**
	 * Caches the result of Class.getMethods, so the array holds only public methods, inherited
	 * ones included.
	 */
	private Method[] getMethod(Class clazz){
		if(!reflectMethodCache.containsKey(clazz)){
			reflectMethodCache.put(clazz, clazz.getMethods());
		}
		return reflectMethodCache.get(clazz);
	}
	
	/**
	 * Caches getDeclaredFields, which covers every field declared on that exact class and none
	 * from superclasses. Callers walk the superclasses themselves.
	 */
	private Field[] getFields(Class clazz){
		if(!reflectFieldCache.containsKey(clazz)){
			reflectFieldCache.put(clazz, clazz.getDeclaredFields());
		}
		return reflectFieldCache.get(clazz);
	}

	/**
	 * 将一个对象的简单属性转成map
	 * @param bean 要转的对象
	 * @return map形式的属性
	 */
	public Map obj2Map(Object bean){
		Map result=new HashMap();
		Class<?> cls = bean.getClass();
		
		Method[] methods = this.getMethod(cls);
		Field[] fields = this.getFields(cls);
		
		
		Set<String> allMethod = new HashSet<String>();
		for(int i=0; i<methods.length;i++){
			allMethod.add(methods[i].getName());
		}
		
		for(Field field:fields){
			String fieldSetName="";
			try{
				fieldSetName = MakeClassCode.parGetName(field.getName(),field.getType());
	
				if(allMethod.contains(fieldSetName)){
					Method fieldSetMet = cls.getMethod(fieldSetName);
					Object value =null;
					result.put(field.getName(),fieldSetMet.invoke(bean));
				}
			}
			catch(Exception e){
				e.printStackTrace();
				logger.error(bean.getClass().getName()+"转成map时发生异常", e);
			}
		}
		return result;
	}
	
	
	/**
	 * Walks from the class up toward Object and keys members by simple name, so overloads collapse
	 * to one entry. Because put replaces earlier entries, a same-named member from a superclass
	 * overwrites the subclass's. With getSuperClass false, only the given class is read, and
	 * Object itself yields empty maps.
	 */
	public AllMethodFieldVo getAllMethodAndField(Class clazz, boolean getSuperClass){
		AllMethodFieldVo result = new AllMethodFieldVo();
		
		Class curClass = clazz;
		while(!curClass.equals(Object.class)){
			Method[] methodsT=curClass.getDeclaredMethods();
			Field[] fieldsT = curClass.getDeclaredFields();
			for(int i=0;i<methodsT.length;i++){
				result.getMethods().put(methodsT[i].getName(), methodsT[i]);
			}
			for(int i=0;i<fieldsT.length;i++){
				result.getFields().put(fieldsT[i].getName(),fieldsT[i]);
			}
			if(getSuperClass){
				curClass=curClass.getSuperclass();
			}
			else{
				break;
			}
			
		}
		return result;
	}
}
