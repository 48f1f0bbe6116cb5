/*
 * Exposes FTP file operations as one-shot calls that each take the target host and the remote
 * path. Every method builds a fresh FTPFileImpl for that host and path and forwards to the
 * matching method on it. As a result, nothing carries over between calls, even for the same path.
 * The short overloads fill in default arguments and route to their longer forms, which do the
 * delegation.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.ftp.ConfigFTP;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.ftp.FTPHost;
import cn.com.ralvazo.utility.net.ftp.IFTPFile;
import cn.com.ralvazo.utility.net.ftp.IFTPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Holds no fields; any per-call state lives in the FTPFileImpl built and dropped inside each
 * method.
 */
public class FTPUtilImpl implements IFTPUtil {

	
	/**
	 * The answer comes from a throwaway FTPFileImpl, and this class keeps nothing, so each call
	 * reflects the server at that moment.
	 */
	public boolean canRead(FTPHost remoteHost, String pathFilename)
			throws IOException, FTPException {
		return new FTPFileImpl(remoteHost,pathFilename).canRead();
	}

	
	public boolean canWrite(FTPHost remoteHost, String pathFilename)
			throws IOException, FTPException {
		return new FTPFileImpl(remoteHost,pathFilename).canWrite();
	}

	
	public void delete(FTPHost remoteHost, String pathFilename)
			throws IOException, FTPException {
		new FTPFileImpl(remoteHost,pathFilename).delete();
	}

	
	/**
	 * The four dir overloads differ only in which FTPFileImpl.dir variant they reach; sorting and
	 * mask filtering are decided there.
	 */
	public IFTPFile[] dir(FTPHost remoteHost,String pathFilename) throws IOException,FTPException {
		return new FTPFileImpl(remoteHost,pathFilename).dir();
	}

	
	public IFTPFile[] dir(FTPHost remoteHost,String pathFilename,
			EnumFTPFieldName sortField,
			EnumFTPListOrder order
			) throws IOException,FTPException{
		return new FTPFileImpl(remoteHost,pathFilename).dir(sortField,order);
	}

	
	public IFTPFile[] dir(FTPHost remoteHost,String pathFilename,
			EnumFTPFieldName sortField,
			EnumFTPListOrder order,
			String mask) throws IOException,FTPException{
		return new FTPFileImpl(remoteHost,pathFilename).dir(sortField,order,mask);
	}	
	
	
	public IFTPFile[] dir(FTPHost remoteHost, 
			String pathFilename, 
			String mask) throws IOException, FTPException {
		return new FTPFileImpl(remoteHost,pathFilename).dir(mask);
	}
	
	/**
	 * Unlike every other method here, a path that Beans.strUtil.isEmpty reports as empty is
	 * answered locally with false, so no FTPFileImpl is built for it.
	 */
	public boolean exists(FTPHost remoteHost, String pathFilename)
			throws IOException, FTPException {
		if(Beans.strUtil.isEmpty(pathFilename)){
			return false;
		}else{
			return new FTPFileImpl(remoteHost,pathFilename).exists();
		}
	}

	
	public Date getModDate(FTPHost remoteHost, String pathFilename)
			throws IOException, FTPException {
		return new FTPFileImpl(remoteHost,pathFilename).getModDate();
	}

	
	public long length(FTPHost remoteHost, String pathFilename)
			throws IOException, FTPException {
		return new FTPFileImpl(remoteHost,pathFilename).length();
	}

	
	public byte[] readToBytes(FTPHost remoteHost, String pathFilename)
			throws IOException, FTPException {
		return new FTPFileImpl(remoteHost,pathFilename).readToBytes();
	}

	
	public void readToFile(FTPHost remoteHost, String remotePathFilename,long skip,
			String localPathFilename) throws IOException, FTPException {
		// The fixed false third argument is passed on every read-to-file call made through this
		// class.
		new FTPFileImpl(remoteHost,remotePathFilename).readToFile(skip,localPathFilename,false);
	}

	
	public void readToFile(FTPHost remoteHost, String remotePathFilename,
			String localPathFilename) throws IOException, FTPException {	
		// Offset 0 reads the whole remote file; the skip-taking overload does the work, and
		// readToOutputStream follows the same pattern.
		this.readToFile(remoteHost,remotePathFilename,0,localPathFilename);
	}
	
	
	public void readToOutputStream(FTPHost remoteHost, String remotePathFilename,long skip,
			OutputStream out) throws IOException, FTPException {
		new FTPFileImpl(remoteHost,remotePathFilename).readToOutputStream(skip,out);
	}

	
	public void readToOutputStream(FTPHost remoteHost, String remotePathFilename,
			OutputStream out) throws IOException, FTPException {
		this.readToOutputStream(remoteHost,remotePathFilename,0,out);
	}
	
	
	public String readToString(FTPHost remoteHost, String remotePathFilename,
			String encode) throws IOException, FTPException {
		return new FTPFileImpl(remoteHost,remotePathFilename).readToString(encode);
	}

	
	public void writeByBytes(FTPHost remoteHost, String remotePathFilename,
			byte[] data) throws IOException, FTPException {
		// Defaults for a plain upload are overwrite rather than append, skip 0, logging on and
		// ConfigFTP.DEFAULT_PRIORITY; the other short write overloads pass the same values.
		this.writeByBytes(remoteHost,remotePathFilename,data,false,0, true, ConfigFTP.DEFAULT_PRIORITY);
	}
	
	public void writeByBytes(FTPHost remoteHost, String remotePathFilename,
			byte[] data,boolean append,long skip, boolean bLog, int priority) throws IOException, FTPException {
		// Every flag goes unchanged to FTPFileImpl, which decides how append, skip, logging and
		// priority combine.
		new FTPFileImpl(remoteHost,remotePathFilename).writeByBytes(data,append,skip,bLog, priority);
	}
	
	
	public void writeByLocalFile(FTPHost remoteHost, String remotePathFilename,
			String localPathFilename) throws IOException, FTPException {
		this.writeByLocalFile(remoteHost,remotePathFilename,localPathFilename,false,0, true, ConfigFTP.DEFAULT_PRIORITY);
	}

	
	public void writeByLocalFile(FTPHost remoteHost, String remotePathFilename,
			String localPathFilename, boolean append,long skip, boolean bLog, int priority)
			throws IOException, FTPException {
		new FTPFileImpl(remoteHost,remotePathFilename).writeByLocalFile(localPathFilename,append,skip, bLog, priority);
	}

	
	public void writeFileByInputStream(FTPHost remoteHost,
			String remotePathFilename, InputStream in) throws IOException,
			FTPException {
		this.writeFileByInputStream(remoteHost,remotePathFilename,in,false,0, true, ConfigFTP.DEFAULT_PRIORITY);
	}

	
	public void writeFileByInputStream(FTPHost remoteHost,
			String remotePathFilename, InputStream in, boolean append, long skip, boolean bLog, int priority)
			throws IOException, FTPException {
		new FTPFileImpl(remoteHost,remotePathFilename).writeFileByInputStream(in,append,skip, bLog, priority);
	}

	public void mkdirs(FTPHost remoteHost, String dir) throws IOException,
			FTPException {
		// The directory is used as the FTPFileImpl path, and mkdirs is invoked on that object.
		new FTPFileImpl(remoteHost,dir).mkdirs();
	}

}
