/*
 * Classifies classes as simple value types by their names and builds a placeholder instance of a
 * named class; ConvertUtilImpl.valueOf picks its conversion branch from that placeholder's runtime
 * type. The two name sets are filled once in the static initializer and read by the is... checks
 * as shared lookup tables.
 */
package cn.com.ralvazo.utility.str.impl;

import cn.com.ralvazo.utility.file.config.ConfigXmlUtilConst;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ConvertInnerUtil {

	/**
	 * Names of the types treated as simple values: String, Date, Timestamp, the int, long, double,
	 * boolean and float primitives with their wrappers, and ConfigXmlUtilConst.NULL_CLASS_NAME.
	 */
	public static Set<String> baseTypeName = new HashSet<String>();

	/**
	 * Names of the five primitives int, long, double, boolean and float only; wrapper classes are
	 * not in this set.
	 */
	public static Set<String> shortTypeName = new HashSet<String>();

	static {
		baseTypeName.add(String.class.getName());
		baseTypeName.add(int.class.getName());
		baseTypeName.add(Integer.class.getName());
		baseTypeName.add(long.class.getName());
		baseTypeName.add(Long.class.getName());
		baseTypeName.add(double.class.getName());
		baseTypeName.add(Double.class.getName());
		baseTypeName.add(boolean.class.getName());
		baseTypeName.add(Boolean.class.getName());
		baseTypeName.add(Date.class.getName());
		baseTypeName.add(Timestamp.class.getName());
		baseTypeName.add(float.class.getName());
		baseTypeName.add(Float.class.getName());
		baseTypeName.add(ConfigXmlUtilConst.NULL_CLASS_NAME);

		shortTypeName.add(int.class.getName());
		shortTypeName.add(long.class.getName());
		shortTypeName.add(double.class.getName());
		shortTypeName.add(boolean.class.getName());
		shortTypeName.add(float.class.getName());
	}

	public static boolean isBaseTypeByName(String value) {
		return baseTypeName.contains(value);
	}

	public static boolean isBaseTypeByObject(Object value) {
		if (value == null) {
			return true;
		}
		// A value's runtime class is never primitive, so boxed values match through their wrapper
		// names; enum constants also count as simple.
		return (isBaseTypeByName(value.getClass().getName()) || value instanceof java.lang.Enum);
	}

	public static boolean isBaseTypeByClass(Class clazz) {
		return (isBaseTypeByName(clazz.getName()) || clazz.isEnum());
	}

	public static boolean isShortTypeByClass(Class clazz) {
		return shortTypeName.contains(clazz.getName());
	}

	/**
	 * 根据类型返回一个实例
	 * 
	 * @param className
	 * @param value
	 *            类型为枚举时，用作枚举常量的名称
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static Object newObject(String className, Object value)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		Object result = null;
		// Names are compared ignoring case; String maps to an empty string, numbers to zero,
		// booleans to false, Date to the current time and Timestamp to epoch 0, while a listed
		// name that no branch matches leaves result null.
		if (isBaseTypeByName(className)) {
			if (className.equalsIgnoreCase(String.class.getName())) {
				result = new String();
			} else if (className.equalsIgnoreCase(Integer.class.getName())
					|| className.equalsIgnoreCase(int.class.getName())) {
				result = new Integer(0);
			} else if (className.equalsIgnoreCase(Long.class.getName())
					|| className.equalsIgnoreCase(long.class.getName())) {
				result = new Long(0);
			} else if (className.equalsIgnoreCase(Double.class.getName())
					|| className.equalsIgnoreCase(double.class.getName())) {
				result = new Double(0);
			} else if (className.equalsIgnoreCase(Float.class.getName())
					|| className.equalsIgnoreCase(float.class.getName())) {
				result = new Float(0);
			} else if (className.equalsIgnoreCase(Boolean.class.getName())
					|| className.equalsIgnoreCase(boolean.class.getName())) {
				result = new Boolean(false);
			} else if (className.equalsIgnoreCase(Date.class.getName())) {
				result = new Date();
			} else if (className.equalsIgnoreCase(Timestamp.class.getName())) {
				result = new Timestamp(0);
			} else if (className.equalsIgnoreCase(Byte.class.getName())
					|| className.equalsIgnoreCase(byte.class.getName())) {
				result = Byte.class.getClass().newInstance();
			}
		} else {
			Class c = Class.forName(className);
			if (c.isEnum()) {
				// An existing constant or null passes through; otherwise value must be a String
				// naming a constant, or a ClassCastException or the IllegalArgumentException of
				// Enum.valueOf follows.
				if (value == null || c.isInstance(value)) {
					result = value;
				} else {
					result = Enum.valueOf(c, ((String) value));
				}
			} else if (c.isArray()) {
				// A one-element array of the component type, e.g. Integer[1] holding null for an
				// Integer[] class.
				result = Array.newInstance(c.getComponentType(), 1);
			} else {
				// Any other class needs an accessible no-arg constructor; failures surface as the
				// declared checked exceptions.
				result = Class.forName(className).newInstance();
			}
		}
		return result;
	}

}
