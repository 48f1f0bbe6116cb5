package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * SuperDao触发器的类型
 * 触发对象
 */
public enum EnumDaoTriggerType {

    /**
     * 所有类型
     */
    all,

    /**
     * 插入方法
     */
    insert,

    /**
     * 修改方法
     */
    update,

    /**
     * 删除方法
     */
    delete;
}
