package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * 字段类型
 * 包括数据库中常用的 字符串型、整型、日期型
 */
public enum EnumFieldType {

    /**
     * 文本类型
     */
    STRING,

    /**
     * 整型的，常用于实现id
     */
    INT,

    /**
     * 长整型的，常用于实现id
     */
    LONG,


    /**
     * 日期类型
     */
    DATE,

    /**
     * 浮点数
     */
    DOUBLE;
}
