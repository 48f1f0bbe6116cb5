/*
 * Hands out pooled SFTP sessions keyed by host, creating and registering a pool the first time a
 * host is asked for. Each new pool gets its own config, with the host as its name and the shared
 * ConfigPool defaults for shrinking, checking and monitoring.
 */
package cn.com.ralvazo.utility.net.sftp.impl.sftp_pool;

import cn.com.ralvazo.utility.net.sftp.SFTPHost;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;
import cn.com.ralvazo.utility.pool.config.ConfigPool;
import cn.com.ralvazo.utility.pool.impl.PoolsImpl;

public class SFTPPoolImpl extends PoolsImpl<SFTPHost,SFTPSession> {
	
	public SFTPSession getSFTPSession(SFTPHost key)throws Exception{
		if(!super.areadyRegistered(key)){
			PoolConfigVo<SFTPHost> conf = new PoolConfigVo<SFTPHost>();
			// A copy of the shared ConfigPool.BASE_INFO, so each pool keeps its own host as name.
			conf.setBaseInfo(ConfigPool.BASE_INFO.clone());
			conf.getBaseInfo().setName(key);
			conf.setAutoShrink(ConfigPool.AUTO_SHRINK);
			conf.setCheckAvailable(ConfigPool.CHECK_AVALI_ABLE);
			conf.setPoolObjectMonitor(ConfigPool.POOL_OBJECT_MONITOR);
			super.registerPool(new SFTPPoolAdapterImpl(conf));
		}
		SFTPSession session = super.get(key);
		return session;
	}
}
