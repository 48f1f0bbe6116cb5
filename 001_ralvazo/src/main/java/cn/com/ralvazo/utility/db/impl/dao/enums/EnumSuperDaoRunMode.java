package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * SuperDao方法的执行模式
 */
public enum EnumSuperDaoRunMode {

    /**
     * 正常数据库执行方式
     */
    db,

    /**
     * 只进行内存对象更改操作，不会真正的改变数据库数据
     */
    memoryDb,

    /**
     * 重新加载
     */
    reload;
}
