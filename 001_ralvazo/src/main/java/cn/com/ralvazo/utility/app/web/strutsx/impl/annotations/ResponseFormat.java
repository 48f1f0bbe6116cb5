package cn.com.ralvazo.utility.app.web.strutsx.impl.annotations;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对于响应请求以什么方式返回
 */
@JavaDoc(make = true)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ResponseFormat {
	/** 响应的content-type类型 */
	String type() default "json";
}
