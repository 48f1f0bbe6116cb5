/*
 * Creates, checks and destroys pooled SSH connections for the host in an SshPoolConfig.
 * createObject connects with host key verification against the user's known_hosts and then logs in
 * by password. validateObject runs a command over the connection.
 */
package cn.com.ralvazo.utility.net.ssh.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.ssh.common.SshPoolConfig;
import cn.com.ralvazo.utility.pool.IPoolAdapter;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

import ch.ethz.ssh2.KnownHosts;
import ch.ethz.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * SSH连接池适配器
 *
 */
public class SshPoolAdapter implements IPoolAdapter<String,SshConn>{

	private SshPoolConfig config = new SshPoolConfig();
	
	public SshPoolAdapter(SshPoolConfig config){
		this.config = config;
	}
	
	@Override
	public PoolConfigVo<String> getConfig() {
		return config.getPoolConfig();
	}

	@Override
	public SshConn createObject() throws Exception {
		SshConn conn = new SshConn(config.getHost().getIp(), config.getHost().getPort());
		final KnownHosts knownHosts = new KnownHosts();
		File knownHostsFile = new File(System.getProperty("user.home"), ".ssh/known_hosts");
		// If the file is absent, the key store stays empty, so every server key is rejected and
		// connect fails.
		if (knownHostsFile.exists()) {
			knownHosts.addHostkeys(knownHostsFile);
		}
		try {
			conn.connect(new ServerHostKeyVerifier() {
				public boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws Exception {
					// Only a key already listed for this host passes; a new or changed key makes
					// connect fail.
					return knownHosts.verifyHostkey(hostname, serverHostKeyAlgorithm, serverHostKey) == KnownHosts.HOSTKEY_IS_OK;
				}
			});
			boolean isAuthenticated = conn.authenticateWithPassword(config.getHost().getUsername(), config.getHost().getPassword());
			if(!isAuthenticated){
				throw new IOException("Authentication failed.");
			}
		} catch (Exception e) {
			// Closes the connection on any connect or login failure before rethrowing, so no
			// half-open connection is left behind.
			conn.destroy();
			throw e;
		}
		return conn;
	}

	@Override
	public void destroyObject(SshConn obj) throws Exception {
		obj.destroy();
	}

	@Override
	public boolean validateObject(SshConn obj) throws Exception {
		// Any IOException from the command propagates; a normal return always yields true.
		Beans.sshUtil.excuteCmd(obj, "ls");
		return true;
	}

	@Override
	public void afterMaxQueueLength(Set<SshConn> allPoolObj) {
	}

	@Override
	public void afterMaxWait(Set<SshConn> allPoolObj) {
	}

	@Override
	public void poolObjectMonitorEvent(SshConn poolObj) {
	}
	
	
}
