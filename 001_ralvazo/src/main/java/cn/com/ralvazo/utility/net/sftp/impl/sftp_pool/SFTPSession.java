/*
 * Wraps a JSch session as a pool object. The constructors only create the session from user, host
 * and port without connecting it; the pool adapter connects it, and isActive reports whether it is
 * still connected. The key and check info are plain holders the pool sets and reads, and the
 * lifecycle hooks do nothing.
 */
package cn.com.ralvazo.utility.net.sftp.impl.sftp_pool;

import cn.com.ralvazo.utility.net.sftp.SFTPHost;
import cn.com.ralvazo.utility.pool.IPoolObject;
import cn.com.ralvazo.utility.pool.PoolCheckInfoVo;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class SFTPSession implements IPoolObject {

	private Session session = null;
	private Object key = "";
	private PoolCheckInfoVo checkInfo = new PoolCheckInfoVo();
	
	/**
	 * Both constructors leave the session unconnected; the password and connect come later from
	 * the caller.
	 */
	public SFTPSession(JSch jsch,String username,String host,int port) throws JSchException{
		session = jsch.getSession(username, host, port); 
	}
	
	public SFTPSession(JSch jsch,SFTPHost sftphost) throws JSchException{
		session = jsch.getSession(sftphost.getUsername(), sftphost.getIp(), sftphost.getPort());
	}

	public Session getSession() {
		return session;
	}

	@Override
	public void afterPoolFreeObj() {
	}

	@Override
	public void afterPoolSetKey(PoolConfigVo config) {
	}

	@Override
	public PoolCheckInfoVo getCheckInfo() {
		return this.checkInfo;
	}

	@Override
	public Object getExcuteInfo() {
		return "no info";
	}

	@Override
	public Object getKey() {
		return this.key;
	}

	@Override
	public boolean isActive() throws Exception {
		return this.session.isConnected();
	}

	@Override
	public void setCheckInfo(PoolCheckInfoVo poolCheckInfoVo) {
		this.checkInfo = poolCheckInfoVo;
	}

	@Override
	public void setKey(Object obj) {
		this.key = obj;
	}

}
