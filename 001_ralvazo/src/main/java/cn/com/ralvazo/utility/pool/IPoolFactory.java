package cn.com.ralvazo.utility.pool;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 对象池对象设置工厂
 */
@JavaDoc(make = true)
public interface IPoolFactory {

    /**
     * 取对象池集合
     * @return 对象池集合
     */
    IPools getPools();
}
