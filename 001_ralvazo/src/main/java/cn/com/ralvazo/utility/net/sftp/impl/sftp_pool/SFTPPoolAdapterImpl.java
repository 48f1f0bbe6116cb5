/*
 * Supplies the pool with SFTP sessions for one host. createObject opens and connects a JSch
 * session for the host held as the config's base-info name. validateObject checks a session by
 * opening an SFTP channel and changing to the host's root, and destroyObject disconnects it. One
 * JSch instance is shared by every session this adapter creates.
 */
package cn.com.ralvazo.utility.net.sftp.impl.sftp_pool;

import cn.com.ralvazo.utility.net.sftp.SFTPHost;
import cn.com.ralvazo.utility.pool.IPoolAdapter;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;

import java.util.Properties;
import java.util.Set;

public class SFTPPoolAdapterImpl implements IPoolAdapter<SFTPHost,SFTPSession> {

	
	private PoolConfigVo<SFTPHost> config = new PoolConfigVo<SFTPHost>();
	private JSch jsch = null;
	
	public SFTPPoolAdapterImpl(
			PoolConfigVo<SFTPHost> config) {
		super();
		this.config = config;
		this.jsch = new JSch();
	}

	@Override
	public void afterMaxQueueLength(Set<SFTPSession> allPoolObj) {
	}

	@Override
	public void afterMaxWait(Set<SFTPSession> allPoolObj) {
	}

	@Override
	public PoolConfigVo<SFTPHost> getConfig() {
		return this.config;
	}

	@Override
	public void poolObjectMonitorEvent(SFTPSession poolObj) {
	}

	@Override
	public SFTPSession createObject() throws Exception {
		jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		SFTPSession session = new SFTPSession(jsch,config.getBaseInfo().getName());
		session.getSession().setPassword(config.getBaseInfo().getName().getPassword());
		// This local Properties shadows the field named config for the rest of the method; the
		// host and password lookups above still read the field.
		Properties config = new Properties();
  		// With strict checking, connect fails unless the host's key is already in the known_hosts
  		// file set above.
  		config.put("StrictHostKeyChecking", "yes");
  		session.getSession().setConfig(config);
  		session.getSession().setTimeout(60000*1);//1分钟
  		session.getSession().connect();
		return session;
	}

	@Override
	public void destroyObject(SFTPSession obj) throws Exception {
		obj.getSession().disconnect();
	}

	@Override
	public boolean validateObject(SFTPSession obj) throws Exception {
		ChannelSftp sftp = null;
		try {  
  			sftp = (ChannelSftp)obj.getSession().openChannel("sftp");
  			sftp.connect();
	        sftp.cd(this.config.getBaseInfo().getName().getFtpRoot());   
	        return true; 
	    } catch (Exception e) {  
	        return false;  
	    } finally {
	    	if (sftp != null) {
	    		sftp.disconnect();
	    	}
	    }
	}

}
