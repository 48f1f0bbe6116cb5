package cn.com.ralvazo.utility.pool;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

/**
 * 对象池元素对象接口（不需要从对象池申请的对象，请不要实现此接口）
 */
@JavaDoc(make = true)
public interface IPoolObject {

    /**
     * 对象池专用属性
     */
    public abstract Object getKey();

    /**
     * 对象池专用属性
     */
    public abstract void setKey(Object key);

    /**
     * 设置配置项，当有新建实例时，此函数自动被调用
     */
    public abstract void afterPoolSetKey(PoolConfigVo poolConfig);

    /**
     * 判断该对象是否为正常工作态<br>
     * <b>判断某一对象是否可以正常连接时使用。</b>
     *
     * @return true表示当前可用，false表示不可用
     */
    public abstract boolean isActive() throws Exception;

    /**
     * 当释放对时，此情况会被调用。可以用来清除暂时提交的记录。
     */
    public abstract void afterPoolFreeObj();

    /**
     * 在实现类中，必须存在属性为PoolCheckInfoVo型。
     * 否则不能实现监控及判断无用实例的自动关闭功能。
     *
     * @return PoolCheckVo型属性本类
     */
    public abstract PoolCheckInfoVo getCheckInfo();

    /**
     * 在实现类中，必须存在属性为PoolCheckInfoVo型。
     * 否则不能实现监控及判断无用实例的自动关闭功能。
     *
     * @param value 实例新生时必要项
     */
    public abstract void setCheckInfo(PoolCheckInfoVo value);

    /**
     * 执行信息
     * @return 执行信息
     */
    public abstract Object getExcuteInfo();

}
