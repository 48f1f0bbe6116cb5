/*
 * Looks up annotations by reflection on one class only. The field and method lookups each scan
 * just the members that class declares and collect the matches in a map keyed by member name, in
 * the order reflection returns them. The class lookup returns the annotation or null. The three
 * methods share no state.
 */
package cn.com.ralvazo.utility.annotations.impl;

import cn.com.ralvazo.utility.annotations.IAnnotationUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnnotationUtilImpl implements IAnnotationUtil {

	@Override
	public <T extends Annotation> Map<String, T> getFieldAnnotation(Class clazz,
			Class<T> annotationClazz) {
		Class c = clazz;
		Map<String, T> result = new LinkedHashMap<String, T>();
		Field[] fields = c.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(annotationClazz)) {
				T anno = field.getAnnotation(annotationClazz);
				result.put(field.getName(), anno);
			}
		}
		return result;
	}

	@Override
	public <T extends Annotation> Map<String, T> getMethodAnnotation(
			Class clazz, Class<T> annotationClazz) {
		Class c = clazz;
		Map<String, T> result = new LinkedHashMap<String, T>();
		Method[] methods = c.getDeclaredMethods();
		for (Method method : methods) {
			if (method.isAnnotationPresent(annotationClazz)) {
				T anno = method.getAnnotation(annotationClazz);
				// Overloaded methods share a name, so a later match replaces an earlier one in the
				// map.
				result.put(method.getName(), anno);
			}
		}
		return result;
	}

	@Override
	public <T extends Annotation> T getClassAnnotation(Class clazz,
			Class<T> annotationClazz) {
		T result = null;
		if (clazz.isAnnotationPresent(annotationClazz)) {
			result = (T) clazz.getAnnotation(annotationClazz);
		}
		return result;
	}
}
