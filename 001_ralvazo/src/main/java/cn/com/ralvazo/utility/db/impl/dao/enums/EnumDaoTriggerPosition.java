package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * SuperDao触发器的位置
 * 点位
 */
public enum EnumDaoTriggerPosition {

    /**
     * 执行dao方法之前
     */
    before,

    /**
     * 执行dao方法之后
     */
    after,

    /**
     * dao方法执行成功，并且dao中的sql连接已经提交之后
     */
    afterCommit;
}
