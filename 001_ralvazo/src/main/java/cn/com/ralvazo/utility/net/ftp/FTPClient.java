/*
 * Base for a pooled FTP connection. Subclasses implement the remote operations: directory changes,
 * listing, size and date queries, transfers, rename and delete. This class keeps the pool
 * bookkeeping that IPoolObject requires: a key, check info and an active flag. It also holds the
 * host the connection talks to. kill() clears the active flag, so isActive reports false from then
 * on.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.pool.IPoolObject;
import cn.com.ralvazo.utility.pool.PoolCheckInfoVo;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public abstract class FTPClient implements IPoolObject{

	/**
	 * Starts true; only kill() sets it false, and isActive returns it unchanged.
	 */
	private boolean bIsActive=true;
	/**
	 * Public flag set by kill() alongside the active flag.
	 */
	public boolean bKill = false;
	
	/**
	 * Assigned by the pool through setKey and returned by getKey.
	 */
	private Object key;
	private PoolCheckInfoVo poolCheckInfoVo=new PoolCheckInfoVo();
	
    protected FTPHost remoteHost;    
    public abstract void chdir(String chdir)throws IOException,FTPException;
    public abstract void close();
    public abstract void delete(String f1)throws IOException,FTPException;
    public abstract IFTPFile[] dir(String path,String filter,boolean bRecursion)throws IOException,FTPException;
    
    public abstract Date getModDate(String f1) throws FTPException,IOException;
    
    public FTPHost getRemoteHost() {
        return remoteHost;
    }
    public abstract long getSize(String f1)throws FTPException,IOException;
    
	public abstract void mkdir(String f1)throws IOException,FTPException;
	public abstract void noop() throws IOException,FTPException;
	
	/**
	 * Uploads from the stream to remotePathFilename, appending or not. skip and len select the
	 * part of the input to send, and progress is reported into transferInfo.
	 */
	public abstract void putByInputStreamn(InputStream inputStream,
			String remotePathFilename, boolean append,
			int bufferSize, long skip, long len,FTPTransferInfo transferInfo,
			boolean deleteLocalFileAtSuccess
			)throws IOException,FTPException;
	
	public abstract void readToOutputStream(long skip, OutputStream out,
			String remotePathFilename, String desc) throws IOException, FTPException;

	public abstract void rename(String from,String to)throws IOException,FTPException;
	public abstract void rmdir(String f1)throws IOException,FTPException;
	 public abstract void setConnectMode(EnumFTPConnectionMode connectMode);
	 
	 
	/**
	 * Pool hook with no work to do here.
	 */
	@Override
	public void afterPoolFreeObj() {
		
	}
	
	
	
	public void kill(){
		this.bIsActive=false;
		this.bKill=true;
	}

	@Override
	public PoolCheckInfoVo getCheckInfo() {
		return poolCheckInfoVo;
	}
	@Override
	public Object getExcuteInfo() {
		// Always returns the same fixed text.
		return "no info";
	}

	@Override
	public Object getKey() {
		return this.key;
	}

	@Override
	public boolean isActive() throws Exception {
		return this.bIsActive;
	}

	@Override
	public void setCheckInfo(PoolCheckInfoVo poolCheckInfoVo) {
		this.poolCheckInfoVo=poolCheckInfoVo;
		
	}

	@Override
	public void setKey(Object key) {
		this.key=key;
		
	}

	/**
	 * Pool hook with no work to do here.
	 */
	@Override
	public void afterPoolSetKey(PoolConfigVo poolConfigVo) {
		
	}

	

	
	
}
