/*
 * Declares a runtime field annotation naming a parent table, the parent's field and the matching
 * child object field; all three are required, having no defaults.
 */
package cn.com.ralvazo.utility.db.impl.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**复合对象主键注解*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD) 
public @interface AnnotationPackageVoPK {
    public String parentTableName();//主表
    public String parentFieldName();//主表字段
    public String childFieldName();//子对象字段
}
