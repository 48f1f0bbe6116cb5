package cn.com.ralvazo.utility.app.code_review.annotations;

import cn.com.ralvazo.utility.app.code_review.enums.EnumReviewResult;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查定义注解
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public  @interface Review3
{

	 /**
	  * 代码检查者
	  * */
	 String checker() default "";
	 /**
	  * 审核日期
	  * */
	 String review_date() default "";
	 /**
	  * 审核结果，（尚未检查完毕|通过|未通过|其他）
	  * */
	 EnumReviewResult review_result() default EnumReviewResult.尚未检查完毕;
	 /**
	  * 代码审核备注
	  * */
	 String description() default "";

}
