package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * 表与表连接时的约束方式
 * 类似于MySQL中 外键设置的约束类型
 */
public enum EnumFkConstraint {

    /**
     * 不采取约束措施
     */
    none,

    /**
     * 如果存在相关的数据则不能删除
     */
    restrict,

    /**
     * 删除相关的数据
     */
    cascade,

    /**
     * 将相关数据的外键设为null
     */
    setNull,

    /**
     * 将相关数据的外键设为默认值
     */
    setDefault;
}
