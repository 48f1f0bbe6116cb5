package cn.com.ralvazo.utility.net.ssh.impl;

import ch.ethz.ssh2.Connection;

import cn.com.ralvazo.utility.pool.IPoolObject;
import cn.com.ralvazo.utility.pool.PoolCheckInfoVo;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

/**
 * The pool object extends Connection and also holds a second Connection; it is the outer one that
 * the adapter connects and authenticates.
 */
public class SshConn extends Connection implements IPoolObject{
	
	private Object key = null;
	private PoolCheckInfoVo pcivo = new PoolCheckInfoVo();
	private Connection conn = null;

	public SshConn(String hostname) {
		super(hostname);
		conn = new Connection(hostname);
	}

	@Override
	public void afterPoolFreeObj() {
	}

	@Override
	public void afterPoolSetKey(PoolConfigVo config) {
	}

	public void destroy(){
		conn.close();
	}

	@Override
	public PoolCheckInfoVo getCheckInfo() {
		return pcivo;
	}

	public Connection getConn() {
		return conn;
	}

	@Override
	public Object getExcuteInfo() {
		return null;
	}

	@Override
	public Object getKey() {
		return key;
	}

	@Override
	public boolean isActive() throws Exception {
		// Checks the inner connection, not the outer one the adapter set up.
		return conn.isAuthenticationComplete();
	}

	@Override
	public void setCheckInfo(PoolCheckInfoVo poolCheckInfoVo) {
		pcivo = poolCheckInfoVo;
	}

	@Override
	public void setKey(Object obj) {
		key = obj;
	}

	
}
