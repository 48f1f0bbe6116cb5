package cn.com.ralvazo.utility.app.web.strutsx.impl.annotations;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 添加对该注解的方法，使strutsx对该action进行表单重复提交检查
 */

@JavaDoc(make = true)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CheckRepeatSubmit {
	/**
	 * 当前函数 是否开启该校验
	 */
	boolean enable() default true;
}
