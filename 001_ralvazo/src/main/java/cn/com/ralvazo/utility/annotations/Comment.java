package cn.com.ralvazo.utility.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <h3>用法说明</h3>
 * <p>
 * 主要给类的属性添加注释
 */
@JavaDoc(make = true)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Comment {
	/**
	 * 中文显示
	 */
	String cname();
	
	/**
	 * 用于列表排序，小的向上
	 */
	int listOrder() default 0;
}
