/*
 * Defines one relation-cache method for VO code generation. A source table and field are joined to
 * a target table and field, and the generated method takes methodName. The sort text is copied as
 * written, the return shape is a list, a single VO or a map, a companion *CacheMap method is
 * optional, and keyField names the map key. Every string starts empty and the return type starts
 * as list, so unset fields must be filled before they are used in generated code.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method;

import cn.com.ralvazo.utility.db.impl.dao.cache.enums.EnumCacheReturnType;

/**
 * vo的关联缓存方法配置：源表的srcFieldName关联目标表的targetFieldName，生成名为methodName的方法，
 * 按relationCacheReturnType返回目标表数据。
 */
public class VoRelationCacheConfigVo {

    /**
     * 源表名，即生成方法所在vo的表名
     */
    private String srcTableName = "";

    /**
     * 源表中的关联字段
     */
    private String srcFieldName = "";

    /**
     * 目标表（关联表）名
     */
    private String targetTableName = "";

    /**
     * 目标表中的关联字段
     */
    private String targetFieldName = "";

    /**
     * 生成的方法名
     */
    private String methodName = "";

    /**
     * 排序，原样写入生成代码的排序条件
     */
    private String sort = "";

    /**
     * 返回类型：list、vo、map
     */
    private EnumCacheReturnType relationCacheReturnType = EnumCacheReturnType.list;

    /**
     * 是否同时生成*CacheMap方法
     */
    private boolean hasCacheMethod = false;

    /**
     * 返回map时作为key的字段
     */
    private String keyField = "";

    public String getSrcTableName() {
        return srcTableName;
    }

    /**
     * This table's VO is where the generated method is placed.
     */
    public void setSrcTableName(String srcTableName) {
        this.srcTableName = srcTableName;
    }

    public String getSrcFieldName() {
        return srcFieldName;
    }

    /**
     * Its value is matched against targetFieldName in the target table to find the related rows.
     */
    public void setSrcFieldName(String srcFieldName) {
        this.srcFieldName = srcFieldName;
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }

    public String getTargetFieldName() {
        return targetFieldName;
    }

    public void setTargetFieldName(String targetFieldName) {
        this.targetFieldName = targetFieldName;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * The name is used as written in generated code, so it must be a valid Java identifier that
     * does not clash with other methods of the VO.
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getSort() {
        return sort;
    }

    /**
     * The text is placed into generated code without checks, so any mistake appears only when that
     * code runs.
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    public EnumCacheReturnType getRelationCacheReturnType() {
        return relationCacheReturnType;
    }

    /**
     * Defaults to list. keyField is consulted only when this is map.
     */
    public void setRelationCacheReturnType(EnumCacheReturnType relationCacheReturnType) {
        this.relationCacheReturnType = relationCacheReturnType;
    }

    /**
     * Uses the get prefix rather than is for a boolean. JavaBeans introspection still recognizes
     * it as the read method of the hasCacheMethod property.
     */
    public boolean getHasCacheMethod() {
        return hasCacheMethod;
    }

    public void setHasCacheMethod(boolean hasCacheMethod) {
        this.hasCacheMethod = hasCacheMethod;
    }

    public String getKeyField() {
        return keyField;
    }

    /**
     * Meaningful only for map results. It names the target field whose values become the map keys.
     */
    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    @Override
    public String toString() {
        // Lists all nine fields, so a misconfigured relation can be identified from a single log
        // line.
        return "VoRelationCacheConfigVo [srcTableName=" + srcTableName + ", srcFieldName=" + srcFieldName
                + ", targetTableName=" + targetTableName + ", targetFieldName=" + targetFieldName + ", methodName="
                + methodName + ", sort=" + sort + ", relationCacheReturnType=" + relationCacheReturnType
                + ", hasCacheMethod=" + hasCacheMethod + ", keyField=" + keyField + "]";
    }

}
