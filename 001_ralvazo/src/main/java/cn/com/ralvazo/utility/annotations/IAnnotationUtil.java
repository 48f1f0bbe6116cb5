package cn.com.ralvazo.utility.annotations;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * <h3>用法说明</h3>
 * <p>
 * 类注解操作接口
 */
@JavaDoc(make = true)
public interface IAnnotationUtil {

	/**
	 * 返回带有相应注解的本类声明的属性<br/>
	 */
	public <T extends Annotation> Map<String, T> getFieldAnnotation(
			Class clazz, Class<T> annotationClazz);

	/**
	 * 返回相应的注解的方法，不包括:父类、Object中的方法<br/>
	 */
	public <T extends Annotation> Map<String, T> getMethodAnnotation(
			Class clazz, Class<T> annotationClazz);

	/**
	 * 返回相应的注解<br/>
	 */
	public <T extends Annotation> T getClassAnnotation(Class clazz,
			Class<T> annotationClazz);
}
