package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * and、or、"("、")" 逻辑运算符
 *
 */
public enum EnumSqlLogicalOperators {

    /**
     * and "and"
     */
    and,

    /**
     * or  "or"
     */
    or,

    /**
     * "("
     */
    leftBrace,

    /**
     * ")"
     */
    rightBrace;
}
