/*
 * Supplies pools: getPools returns a new, empty PoolsImpl on every call.
 */
package cn.com.ralvazo.utility.pool.impl;

import cn.com.ralvazo.utility.pool.IPoolFactory;
import cn.com.ralvazo.utility.pool.IPools;

/**
 * 数据库连接池工厂
 *
 */
public class PoolFactory implements IPoolFactory {

	@Override
	public IPools getPools() {
		return new PoolsImpl<>();
	}

}
