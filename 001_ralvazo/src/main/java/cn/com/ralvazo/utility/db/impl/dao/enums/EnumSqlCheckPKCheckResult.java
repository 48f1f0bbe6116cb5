package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * Sql验证类的主键检查的结果值
 * 枚举值
 */
public enum EnumSqlCheckPKCheckResult {

    /**
     * 验证通过
     */
    ok,

    /**
     * 验证不通过
     */
    error,

    /**
     * 需要使用自定义(diy)方法进一步检查
     */
    needCheckDiy,

    /**
     * where子句中不含主键字段
     */
    whereNotHasPk;
}
