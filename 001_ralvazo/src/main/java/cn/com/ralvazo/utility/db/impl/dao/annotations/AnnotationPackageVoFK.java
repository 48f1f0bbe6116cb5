/*
 * Declares a runtime field annotation describing how a composite object's child table links to its
 * parent. Only the child table name is required; the FK field names, filter, its parameters,
 * ordering and custom handler class all default to empty strings.
 */
package cn.com.ralvazo.utility.db.impl.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**复合对象FK注解*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD) 
public @interface AnnotationPackageVoFK {
    public String childTableName();//子对象vo-> tableVo的子表
    public String childFieldName() default "";//子对象vo-> childTableName的FK字段名称
    public String parentFieldName() default "";//主表 -> tableName的FK字段名称
    public String where() default "";//条件
    public String params() default "";//条件参数,param1 param2
    public String orderBy() default "";//排序方式
    public String fkDealClass() default "";//自定义外键对象处理类
}
