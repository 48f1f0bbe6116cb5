package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * SqlQuery中的运算符包括db中的常用运算符
 * 如 ==、>、<、in等
 */
public enum EnumSqlOperator {
    /**
     * 等于（比较运算符）
     */
    eq,

    /**
     * 小于（比较运算符）
     */
    lt,

    /**
     * 小于等于（比较运算符）
     */
    lteq,

    /**
     * 大于（比较运算符）
     */
    gt,

    /**
     * 不等于（比较运算符）
     */
    neq,

    /**
     * 大于等于（比较运算符）
     */
    gteq,

    /**
     * in（判断给定值是否在指定的集合中）
     */
    in,

    /**
     * not in（判断给定值是否不在指定的集合中）
     */
    notIn,

    /**
     * is null (查询字段值为空)
     */
    isNull,

    /**
     * 字段值不为空
     */
    isNotNull,

    /**
     * like
     */
    like,

    /**
     * not like
     */
    notLike,

    /**
     * 表的连接条件
     */
    tableJoin,

    /**
     * 开头字符串匹配
     */
    startsWith;


}
