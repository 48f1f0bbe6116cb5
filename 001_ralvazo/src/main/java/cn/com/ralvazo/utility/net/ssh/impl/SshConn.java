/*
 * Pooled SSH connection. The instance itself is the Ganymed connection that the adapter connects
 * and authenticates, and it carries the key and check info the pool assigns. getConn returns a
 * separate Connection built with the same host and port, and destroy closes only this instance.
 */
package cn.com.ralvazo.utility.net.ssh.impl;

import ch.ethz.ssh2.Connection;

import cn.com.ralvazo.utility.pool.IPoolObject;
import cn.com.ralvazo.utility.pool.PoolCheckInfoVo;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

public class SshConn extends Connection implements IPoolObject{
	
	private Object key = null;
	private PoolCheckInfoVo pcivo = new PoolCheckInfoVo();
	private Connection conn = null;

	/** A port of 0 (not set) means the SSH default, 22. */
	public SshConn(String hostname, int port) {
		super(hostname, port > 0 ? port : 22);
		conn = new Connection(hostname, port > 0 ? port : 22);
	}

	@Override
	public void afterPoolFreeObj() {
	}

	@Override
	public void afterPoolSetKey(PoolConfigVo config) {
	}

	public void destroy(){
		close();
	}

	@Override
	public PoolCheckInfoVo getCheckInfo() {
		// The pool can replace this object through setCheckInfo; the initial one is only a
		// default.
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
		// Checks the outer connection, the one the adapter set up.
		return isAuthenticationComplete();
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
