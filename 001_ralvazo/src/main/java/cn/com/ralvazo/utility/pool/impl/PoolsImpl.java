/*
 * Keeps OnePool instances by name and sends borrow and return calls to the right one. registerPool
 * creates and initialises a pool once per name. get borrows from the named pool and records the
 * object's key against that name. free and remove look the key up to find the pool, so an object
 * whose key is no longer recorded cannot be returned. Failures of a pool's get reach the caller as
 * IllegalArgumentException.
 */
package cn.com.ralvazo.utility.pool.impl;

import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.pool.IPoolAdapter;
import cn.com.ralvazo.utility.pool.IPoolObject;
import cn.com.ralvazo.utility.pool.IPools;
import cn.com.ralvazo.utility.pool.common.PoolRunStateVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 连接池组
 *
 *
 *
 */
public class PoolsImpl<PoolNameT, T extends IPoolObject> implements IPools<PoolNameT, T> {

	private SysLogger logger = SysLogger.getLogger(PoolsImpl.class);

	/**
	 * 池集合
	 */
	private Map<PoolNameT, OnePool<PoolNameT, T>> pools = Collections.synchronizedMap(new HashMap<PoolNameT, OnePool<PoolNameT, T>>());

	/**
	 * 对象key到PoolName的映射,这是一个用来支持free(T
	 * obj)重载的内存。无法找到映射关系的，就无法释放(freeObj)对象
	 */
	private Map<Object, PoolNameT> objKeyToPoolName = Collections.synchronizedMap(new FIFOLinkedHashMap<Object, PoolNameT>(10000));

	public OnePool<PoolNameT, T> getOnePool(PoolNameT name) {
		return pools.get(name);
	}

	public void registerPool(IPoolAdapter<PoolNameT, T> adapter) throws Exception {
		// A later adapter with an already registered name is ignored without error, and the first
		// pool stays.
		if (!this.pools.containsKey(adapter.getConfig().getBaseInfo().getName())) {
			OnePool<PoolNameT, T> onePool = new OnePool<PoolNameT, T>();
			onePool.init(adapter);
			this.pools.put(onePool.getConfig().getBaseInfo().getName(), onePool);
		}
	}

	/**
	 * Unknown names and borrow failures both end in IllegalArgumentException; the key is recorded
	 * only for a non-null object, and noPool objects are recorded too.
	 */
	public T get(PoolNameT poolName) {
		if (this.pools.containsKey(poolName)) {
			T obj = null;
			try {
				obj = this.pools.get(poolName).get();
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
			if (obj != null) {
				this.objKeyToPoolName.put(obj.getKey(), poolName);
			}
			return obj;
		} else {
			throw new IllegalArgumentException(String.format("指定连接池%s不存在", poolName));
		}
	}

	/**
	 * The key entry is removed before freeObj, so a second free of the same object is only logged
	 * as unknown; exceptions from freeObj are logged, not thrown.
	 */
	public void free(T obj) {
		if (obj != null) {
			if (this.objKeyToPoolName.containsKey(obj.getKey())) {
				PoolNameT poolName = this.objKeyToPoolName.get(obj.getKey());
				if (!this.pools.containsKey(poolName)) {
					throw new IllegalArgumentException(String.format("指定连接池%s不存在", poolName));
				}
				this.objKeyToPoolName.remove(obj.getKey());
				try {
					this.pools.get(poolName).freeObj(obj);
				} catch (Exception e) {
					this.logger.error(String.format("数据库连接池 %s ，释放对象时发生异常。", poolName), e);
				}
			} else {
				this.logger.error(String.format("无法找到 objKey=%s 对应的池", obj.getKey()));
			}
		}
	}

	/**
	 * Every pool is destroyed and then both maps are cleared, so objects still borrowed can no
	 * longer be freed through this instance.
	 */
	public void destroy() throws Exception {
		Iterator<Map.Entry<PoolNameT, OnePool<PoolNameT, T>>> iterator = this.pools.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<PoolNameT, OnePool<PoolNameT, T>> data = iterator.next();
			data.getValue().destroy();
		}
		this.pools.clear();
		this.objKeyToPoolName.clear();
	}

	/**
	 * Destroys and drops one pool; keys recorded for its objects stay in the key map.
	 */
	public void destroy(String poolName) throws Exception{
		if(pools.containsKey(poolName)){
			pools.get(poolName).destroy();
			pools.remove(poolName);
		}
	}

	/**
	 * The key must be recorded and its pool registered, otherwise IllegalArgumentException is
	 * thrown before anything changes.
	 */
	public void remove(T obj) throws Exception {
		if (obj != null) {
			if (!this.objKeyToPoolName.containsKey(obj.getKey())) {
				throw new IllegalArgumentException(String.format("无法找到 objKey=%s 对应的池", obj.getKey()));
			}
			PoolNameT poolName = this.objKeyToPoolName.get(obj.getKey());
			if (!this.pools.containsKey(poolName)) {
				throw new IllegalArgumentException(String.format("指定连接池%s不存在", poolName));
			}
			// 先释放，再从未使用列表中移除并销毁（释放时已销毁的对象不在未使用列表中，不再重复销毁）
			this.free(obj);
			if (this.pools.get(poolName).getUnUse().remove(obj)) {
				this.pools.get(poolName).getAdapter().destroyObject(obj);
			}
		}
	}

	/**
	 * Returns a new list of registered names, in no defined order.
	 */
	public List<PoolNameT> getPoolNames() throws Exception {
		List<PoolNameT> result = new ArrayList<PoolNameT>();
		Iterator<Map.Entry<PoolNameT, OnePool<PoolNameT, T>>> iterator = this.pools.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<PoolNameT, OnePool<PoolNameT, T>> data = iterator.next();
			result.add(data.getKey());
		}
		return result;
	}

	/**
	 * A null name returns null and an unknown one throws; the result is the pool's live state
	 * object.
	 */
	public PoolRunStateVo getOpInfo(PoolNameT poolName) {
		PoolRunStateVo result = null;
		if (poolName != null) {
			if (!this.pools.containsKey(poolName)) {
				throw new IllegalArgumentException(String.format("指定连接池%s不存在", poolName));
			}
			result = this.pools.get(poolName).getRunState();
		}
		return result;
	}

	@Override
	public boolean areadyRegistered(PoolNameT poolName) {
		return this.pools.containsKey(poolName);
	}

	/**
	 * Returns the live synchronized map itself.
	 */
	public Map<PoolNameT, OnePool<PoolNameT, T>> getPools() {
		return pools;
	}
}
