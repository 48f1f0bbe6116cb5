package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * 升序或降序
 */
public enum EnumSortAscOrDesc {

    /**
     * 升序
     */
    asc,

    /**
     * 降序
     */
    desc;
}
