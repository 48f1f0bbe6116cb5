package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * sql验证类的运算符类型
 */
public enum EnumSqlCheckerOpType {

    /**
     * 所有运算符
     */
    all,

    /**
     * ==
     * 有SQL参数
     */
    eq,


    /**
     * <:
     * 有SQL参数
     */
    lt,

    /**
     * <=:
     * 有SQL参数
     */
    lteq,

    /**
     * >
     * 有SQL参数
     */
    gt,

    /**
     * >=:
     * 有SQL参数
     */
    gteq,


    /**
     * in
     * 有SQL参数
     */
    in,

    /**
     * is null
     * 没有SQL参数
     */
    isNull,

    /**
     * like
     * 有SQL参数
     */
    like,

    /**
     * between
     * 有SQL参数
     */
    between;


}
