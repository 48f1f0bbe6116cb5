package cn.com.ralvazo.utility.app.web.strutsx.impl.annotations;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 如果存在restful格式的url配置信息 处理该url的方式
 */
@JavaDoc(make = true)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface RequstPath {
	/** action 的action属性路径 */
	String path();

	/** action的调用方法名称 */
	String method() default "get";

	/** action的处理者名称 */
	String processor() default "";
}
