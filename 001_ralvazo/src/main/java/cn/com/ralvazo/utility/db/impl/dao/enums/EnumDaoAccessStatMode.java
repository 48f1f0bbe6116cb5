package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * Dao访问统计方案
 */
public enum EnumDaoAccessStatMode {

    /**
     * 只记录总次数
     */
    simple,

    /**
     * 每个sql都单独统计访问次数
     */
    hard;
}
