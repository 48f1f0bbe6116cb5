/*
 * Declares a type-level annotation kept at runtime, so its boolean flag, false unless set, can be
 * read by reflection; it annotates itself.
 */
package cn.com.ralvazo.utility.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <h3>用法说明</h3>
 * <p>用于注释java doc文档,make = true 的地方说明要生成doc文件</p>
 */
@JavaDoc(make = true)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface JavaDoc {    
    boolean make() default false;   //make = true标示此注解注释的类，要生成Java Doc文件
}
