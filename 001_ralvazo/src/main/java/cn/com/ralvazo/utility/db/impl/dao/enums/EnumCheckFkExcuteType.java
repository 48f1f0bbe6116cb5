package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * CheckFk方法的执行方式
 * 检查所有
 * 查找错误后中断
 */
public enum EnumCheckFkExcuteType {

    /**
     * 检查所有
     */
    checkAll,

    /**
     * 查找错误后中断
     */
    findErrorBreak;
}
