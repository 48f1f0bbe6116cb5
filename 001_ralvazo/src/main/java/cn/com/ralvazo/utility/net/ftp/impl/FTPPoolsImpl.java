/*
 * Hands out pooled FTPClient objects keyed by FTPHost and registers a pool the first time a host
 * is requested. The pool's size limits and check intervals come from that host's settings, and
 * clients are checked on get. A client flagged as killed is refused, and every exception is
 * reported as FTPException so callers handle a single checked type.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.net.ftp.FTPClient;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.ftp.FTPHost;
import cn.com.ralvazo.utility.pool.common.EnumPoolMold;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;
import cn.com.ralvazo.utility.pool.impl.PoolsImpl;

public class FTPPoolsImpl extends PoolsImpl<FTPHost, FTPClient> {
	
	public FTPClient getFTPClient(FTPHost host) throws FTPException {
		
		try {

			if (!super.areadyRegistered(host)) {
				
				PoolConfigVo<FTPHost> conf = new PoolConfigVo<FTPHost>();
				conf.getBaseInfo().setName(host);
				conf.getBaseInfo().setMinSize(host.getMinPoolSize());
				conf.getBaseInfo().setMaxSize(host.getMaxPoolSize());
				conf.getBaseInfo().setPoolMold(EnumPoolMold.checkOnGet);
				conf.getCheckAvailable().setCheckOnGetCheckIntervalMillisOnFail(host.getCheckIntervalMillsOnFail());
				conf.getCheckAvailable().setCheckOnGetCheckIntervalMillisOnSuccess(host.getCheckIntervalMillsOnSuccess());
				
				super.registerPool(new FTPPoolAdapterImpl(conf));
			}

			FTPClient client = super.get(host);

			// A killed client is not handed out; the caller gets an FTPException instead.
			if (client.bKill) {
				throw new FTPException("client is kill!");
			}

			return client;
		} catch (Exception e) {
			// An FTPException passes through unchanged, so its reply code is kept; any other
			// exception is wrapped.
			if (e instanceof FTPException) {
				throw (FTPException) e;
			} else {
				throw new FTPException(e);
			}
		}
	}
}
