package cn.com.ralvazo.utility.pool.common;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 池检测模式枚举
 */
@JavaDoc(make = true)
public enum EnumPoolMold {
    /**
     * 没有池模式
     */
    noPool,
    /**
     * 获得对象时校验模式，不在结束时释放对象，对象结束仍工作正常的对象再次利用
     */
    checkOnGet,
    /**
     * 定时器检测模式，对象不进行检查。运行时对池内的对象进行检查，判断死亡的就进行重新创建
     */
    checkOnTimer

}
