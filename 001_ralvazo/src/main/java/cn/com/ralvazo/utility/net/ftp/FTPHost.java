/*
 * Connection settings for one FTP server, built on Host. They cover pool sizes, health-check
 * intervals, reply encoding, connection mode and a local home directory. Defaults are copied from
 * ConfigFTP when each instance is built. Equality and hash use ip, port, username and password, so
 * two hosts with the same login compare equal as map or pool keys. createFTPClient returns a new
 * socket-based client for this host.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.net.common.Host;
import cn.com.ralvazo.utility.net.ftp.impl.SocketFTPClient;

@JavaDoc(make = true)
public class FTPHost extends Host{
	
	private int minPoolSize = ConfigFTP.MIN_POOL_SIZE;

	private int maxPoolSize= ConfigFTP.MAX_POOL_SIZE;

	private long checkIntervalMillsOnFail=ConfigFTP.CHECK_INTERVAL_MILLS_ON_FAIL;

	private long checkIntervalMillsOnSuccess=ConfigFTP.CHECK_INTERVAL_MILLS_ON_SUCCESS;

	private String replyEncode=ConfigFTP.REPLY_ENCODE;

	/**
	 * Active mode unless setMode changes it.
	 */
	private EnumFTPConnectionMode mode=EnumFTPConnectionMode.active;
	
	private String defaultEncode=ConfigFTP.REPLY_ENCODE;
	
	private boolean isLocal=false;

	private String localHome;
	
	private String localHomeWithoutSlash;

	
	public FTPHost(){
		// The timeout starts at ConfigFTP.DEFAULT_TIMEOUT, which is 30000 unless configuration
		// replaced it.
		super.setTimeOut(ConfigFTP.DEFAULT_TIMEOUT);
	}



	/**
	 * @return 新建的FTP客户端
	 * @throws Exception
	 */
	public FTPClient createFTPClient() throws Exception{
		// Each call builds a new client; no caching or pooling happens here.
		return new SocketFTPClient(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (null==obj){
			return false;
		}
		if (obj instanceof FTPHost) {
			FTPHost that =(FTPHost)obj;
			// ip and username must be non-null or this throws a NullPointerException. The password
			// may be null, because Objects.equals treats two nulls as equal.
			return (this.getIp().equals(that.getIp())
					&&(this.getPort()==that.getPort())
					&&(this.getUsername().equals(that.getUsername()))
					&&(java.util.Objects.equals(this.getPassword(),that.getPassword()))
			);
		} else {
			return false;
		}
	}
	
	public long getCheckIntervalMillsOnFail() {
		return checkIntervalMillsOnFail;
	}
	
	public long getCheckIntervalMillsOnSuccess() {
		return checkIntervalMillsOnSuccess;
	}
	
	
	public String getDefaultEncode() {
		return defaultEncode;
	}
	
	
	public String getLocalHome() {
		return localHome;
	}
	
	public String getLocalHomeWithoutSlash() {
		return localHomeWithoutSlash;
	}
	public int getMaxPoolSize() {
		return maxPoolSize;
	}
	public int getMinPoolSize() {
		return minPoolSize;
	}
	
	public EnumFTPConnectionMode getMode() {
		return mode;
	}
	
	public String getReplyEncode() {
		return replyEncode;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal hosts hash alike; a null password adds 0.
		return this.getIp().hashCode()+this.getPort()
		+this.getUsername().hashCode()+java.util.Objects.hashCode(this.getPassword());
	}
	
			
	public boolean isLocal() {
		return isLocal;
	}
	
	public void setCheckIntervalMillsOnFail(long checkIntervalMillsOnFail) {
		this.checkIntervalMillsOnFail = checkIntervalMillsOnFail;
	}

	public void setCheckIntervalMillsOnSuccess(
			long checkIntervalMillsOnSuccess) {
		this.checkIntervalMillsOnSuccess = checkIntervalMillsOnSuccess;
	}
	
	public void setDefaultEncode(String defaultEncode) {
		this.defaultEncode = defaultEncode;
	}

	
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	
	public void setLocalHome(String localHome) {
		this.localHome = localHome;
		// "/data/" gives "/data" and "/" gives "". Only one trailing slash is removed. A null
		// leaves localHomeWithoutSlash at its previous value.
		if (null!=localHome){
			if (localHome.endsWith("/")){
				localHomeWithoutSlash=localHome.substring(0, localHome.length()-1);
			}else{
				localHomeWithoutSlash=localHome;
			}
		}
	}

	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
	}

	public void setMode(EnumFTPConnectionMode mode) {
		this.mode = mode;
	}

	public void setReplyEncode(String replyEncode) {
		this.replyEncode = replyEncode;
	}
	
	@Override
	public String toString() {
		// Adds the connection mode to Host's text.
		return super.toString()+", mode:["+this.mode+"]";
	}
}
