/*
 * Connects FTPClient objects to the generic pool for one FTPHost, which is stored as the name in
 * the pool config. New clients come from that host, validation sends a NOOP and returns false
 * instead of throwing, and destruction closes the client and logs any error. The three pool event
 * callbacks do nothing.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.net.ftp.FTPClient;
import cn.com.ralvazo.utility.net.ftp.FTPHost;
import cn.com.ralvazo.utility.pool.IPoolAdapter;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

import java.util.Set;

import org.apache.log4j.Logger;

public class FTPPoolAdapterImpl implements IPoolAdapter<FTPHost, FTPClient> {
	private static Logger logger = Logger.getLogger(FTPPoolAdapterImpl.class);

	private PoolConfigVo<FTPHost> config=new PoolConfigVo<FTPHost>();
	
	public FTPPoolAdapterImpl(PoolConfigVo<FTPHost> config){
		this.config=config;
	}	

	public PoolConfigVo<FTPHost> getConfig() {
		return this.config;
	}

	public FTPClient createObject() throws Exception {
		
		// FTPPoolsImpl stores the FTPHost itself as the base-info name, so this cast gets back the
		// host the pool was registered for.
		FTPHost host=(FTPHost)this.config.getBaseInfo().getName();
		
		logger.debug("Create new FTPClient:"+host.toString());

		return host.createFTPClient();
	}
	
	public void destroyObject(FTPClient obj) throws Exception {
		if(obj==null){
			return;
		}
		try{
			obj.close();			
		}catch(Exception e){
			logger.error(e);
		}
	}

	public boolean validateObject(FTPClient ftpClient) throws Exception {
		
		if(null==ftpClient){
			return false;
		}
		
		try{
			// Any exception here marks the client invalid instead of reaching the pool.
			ftpClient.noop();
			
			return true;
		}catch(Exception e){
			logger.debug("ftpClient noop error:"+e.getMessage());
			logger.debug(e);
			return false;
		}		
	}


	public void afterMaxQueueLength(Set<FTPClient> allPoolObj) {
		
	}


	public void afterMaxWait(Set<FTPClient> allPoolObj) {
		
	}


	public void poolObjectMonitorEvent(FTPClient poolObj) {
		
	}

}
