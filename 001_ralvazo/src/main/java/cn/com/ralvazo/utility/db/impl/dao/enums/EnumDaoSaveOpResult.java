package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * DAO保存操作的结果
 */
public enum EnumDaoSaveOpResult {
    /**
     * 插入数据库，即加入本次信息
     */
    insert,

    /**
     * 更新数据库，即覆盖掉原来的信息
     */
    update;
}
