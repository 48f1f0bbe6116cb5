package cn.com.ralvazo.utility.pool;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

import java.util.Set;

/**
 * 对象池创建及验证的适配器接口
 */
@JavaDoc(make = true)
public interface IPoolAdapter<PoolNameT, T extends IPoolObject> {

    /**
     *	取配置信息Bean，创建对象的配置可以放入这个Bean
     * @return 配置信息
     */
    PoolConfigVo<PoolNameT> getConfig();

    /**
     *	创建对象
     * @return 新创建的对象
     * @throws Exception 创建过程中出现的异常
     */
    T createObject() throws Exception;

    /**
     *	销毁对象，对象进行销毁时调用
     *
     * @param obj 要销毁的对象
     * @exception Exception 操作对象是发生的异常
     */
    void destroyObject(T obj) throws Exception;

    /**
     *  验证对象是否有效
     *
     * @param obj 要验证的对象
     * @return 验证是否通过
     * @exception Exception 验证过程中出现的异常
     */
    boolean validateObject(T obj) throws Exception;

    /**
     * 当超出等待队列的最大值时
     * @param lst 等待队列内对象列表
     */
    void afterMaxQueueLength(Set<T> lst);

    /**
     * 当等待超时时
     * @param lst 等待队列内对象列表
     */
    void afterMaxWait(Set<T> lst);

    /**
     * 定期对池内对象进行监控
     * @param pool 被监控的对象
     */
    void poolObjectMonitorEvent(T pool);
}
