/*
 * Declares a runtime annotation on a type naming the table a composite value object maps to; the
 * name is required, as it has no default.
 */
package cn.com.ralvazo.utility.db.impl.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**复合vo注解*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE) 
public @interface AnnotationPackageVo {
    public String tablename();
}
