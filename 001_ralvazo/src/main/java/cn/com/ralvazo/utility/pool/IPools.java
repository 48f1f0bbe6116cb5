package cn.com.ralvazo.utility.pool;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.pool.common.PoolRunStateVo;

import java.util.List;

/**
 * Registry of named object pools. get returns null when no object could be obtained, and objects
 * move between the idle and working sets through get and free.
 */
@JavaDoc(make = true)
public interface IPools<PoolNameT, T extends IPoolObject> {

    /**
     * 注册一个对象池
     *
     * @param adapter 池适配器接口
     * @throws Exception 注册时异常
     */
    void registerPool(IPoolAdapter<PoolNameT, T> adapter) throws Exception;

    /**
     * 从对象池中获取一个对象。该方法会将对象从空闲对象池中移到工作对象池中，并对对象进行验证。
     *
     * @param pool 获取对象池的key
     * @return 获得的对象，若返回null则表示没有取得对象
     * @exception Exception 获取对象时异常
     */
    public T get(PoolNameT pool) throws Exception;

    /**
     *	释放一个对象。该方法会将对象从工作对象池中移到空闲对象池中。
     * @param obj
     * @throws Exception
     */
    void free(T obj) throws Exception;

    /**
     * 表示对象工作异常，删除并销毁。
     * @param obj
     * @throws Exception
     */
    void remove(T obj) throws Exception;

    /**
     * 销毁所有的对象池并且释放所有的对象。
     * @throws Exception
     */
    void destroy() throws Exception;

    /**
     * 返回当前已注册的对象池名称列表
     * @return
     */
    List<PoolNameT> getPoolNames() throws Exception;

    /**
     * 判断是否有此池
     *
     * @param pool
     * @return
     */
    public boolean areadyRegistered(PoolNameT pool);

    /**
     * 当前对象池工作情况
     *
     * @param pool
     * @return
     */
    public PoolRunStateVo getOpInfo(PoolNameT pool);
}
