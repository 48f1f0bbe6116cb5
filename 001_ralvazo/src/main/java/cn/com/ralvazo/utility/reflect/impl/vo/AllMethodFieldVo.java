/*
 * Holds a class's methods and fields in insertion-ordered maps keyed by name. The getters return
 * the maps themselves, so callers fill them directly, and a repeated name keeps only the last
 * value.
 */
package cn.com.ralvazo.utility.reflect.impl.vo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类的所有方法与属性，均以名字为键
 */
public class AllMethodFieldVo {
	private Map<String, Method> methods = new LinkedHashMap<String, Method>();
	private Map<String, Field> fields = new LinkedHashMap<String, Field>();

	public Map<String, Method> getMethods() {
		return methods;
	}

	public Map<String, Field> getFields() {
		return fields;
	}

}
