/*
 * Thin facade over a PoolsImpl obtained from Beans.poolFactory: reg registers an adapter, get
 * borrows a connection by pool name, and free returns it.
 */
package cn.com.ralvazo.utility.net.ssh.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.pool.impl.PoolsImpl;

/**
 * SSH连接池接口类
 *
 */
public class SshPool {

	private PoolsImpl<String, SshConn> dbPool = null;
	
	public SshPool(){
		// Unchecked cast: the pools returned must actually hold SshConn objects keyed by String.
		dbPool = (PoolsImpl<String, SshConn>) Beans.poolFactory.getPools();
	}
	
	/**
	 * 注册连接池
	 * @param poolAdapter
	 * @throws Exception
	 */
	public void reg(SshPoolAdapter poolAdapter)throws Exception{
		dbPool.registerPool(poolAdapter);
	}
	
	/**
	 * 获取连接
	 * @param poolName
	 * @return
	 * @throws Exception 
	 */
	public SshConn get(String poolName) throws Exception{
		return dbPool.get(poolName);
	}
	
	/**
	 * 释放连接
	 * @param conn
	 */
	public void free(SshConn conn)throws Exception{
		dbPool.free(conn);
	}

	public PoolsImpl<String, SshConn> getDbPool() {
		return dbPool;
	}


}
