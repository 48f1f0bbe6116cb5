/*
 * Declares a runtime field annotation marking a field as the source value object; its single flag
 * is true unless set otherwise.
 */
package cn.com.ralvazo.utility.db.impl.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**标注源头vo，如果需要传进去的是data vo，那么data中的所有名为“data”的data vo都被忽略*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD) 
public @interface AnnotationPackageVoSourceVo {
    public boolean sourceVo() default true;
}
