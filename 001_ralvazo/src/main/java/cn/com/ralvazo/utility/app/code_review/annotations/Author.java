package cn.com.ralvazo.utility.app.code_review.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义作者注解
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Author 
{
	/**
	 * 作者
	 * */
	 String author();
	 /**
	  * 创建日期
	  * */
	 String create_date() default "";;
	 /**
	  * 最近修改日期
	  * */
	 String mod_date() default "";;
}
