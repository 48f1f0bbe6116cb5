/*
 * Declares a runtime annotation for methods recording a column's name, its Java type name (String
 * unless set), whether it is a primary key, and precision and scale, both -1 unless given.
 */
package cn.com.ralvazo.utility.db.impl.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**列注解*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnnotationColumn {
    public String name();
    public String dataType() default "java.lang.String";
    public boolean isPk() default false;
    public int precision() default -1;
    public int scale() default -1;
}
