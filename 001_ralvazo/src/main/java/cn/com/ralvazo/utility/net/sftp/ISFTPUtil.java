/*
 * Declares the remote file operations, each taking the SFTPHost to act on and a path relative to
 * that host's root. SFTPUtilImpl implements them, and SFTPBeans holds the shared instance. In that
 * implementation the remote path passes through getRealRemotePath, so callers pass root-relative
 * paths, not already-mapped ones. Reads and writes come in overloads with and without an
 * EnumTransferMode or a byte offset.
 */
package cn.com.ralvazo.utility.net.sftp;

import cn.com.ralvazo.utility.net.enums.EnumTransferMode;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.sftp.impl.vo.SFTPFileInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public interface ISFTPUtil {
	/**
	 * Joins the host root and the given path and collapses repeated slashes; it opens no
	 * connection.
	 */
	public abstract String getRealRemotePath(SFTPHost host, String pathFilename);
	public abstract boolean canRead(SFTPHost host, String pathFilename) throws Exception;
	public abstract boolean canWrite(SFTPHost host, String pathFilename) throws Exception;
	public abstract void delete(SFTPHost host, String pathFilename) throws Exception;
	public abstract SFTPFileInfoVo[] dir(SFTPHost host, String pathFilename) throws Exception;
	/**
	 * In SFTPUtilImpl a null sort field or order falls back to name order, descending, and entries
	 * the comparator ranks equal appear once.
	 */
	public abstract SFTPFileInfoVo[] dir(SFTPHost host, String pathFilename, EnumFTPFieldName sortField,
			EnumFTPListOrder sortOrder) throws Exception;
	public abstract boolean exists(SFTPHost host, String pathFilename) throws Exception;
	public abstract SFTPFileInfoVo getOneFileInfo(SFTPHost host, String pathFilename) throws Exception;
	public abstract Date getModDate(SFTPHost host, String pathFilename) throws Exception;
	public abstract long length(SFTPHost host, String pathFilename) throws Exception;
	public abstract byte[] readToBytes(SFTPHost host, String pathFilename) throws Exception;
	/**
	 * With append, the local file's current length becomes the offset into the remote file, so a
	 * partial download can be continued.
	 */
	public abstract void readToFile(SFTPHost host, String remotePathFilename, String localPathFilename,
			EnumTransferMode transferMode) throws Exception;
	public abstract void readToFile(SFTPHost host, String remotePathFilename, String localPathFilename)
			throws Exception;
	/**
	 * skip is the byte offset in the remote file where copying starts.
	 */
	public abstract void readToOutputStream(SFTPHost host, String pathFilename, long skip, OutputStream out)
			throws Exception;
	public abstract void readToOutputStream(SFTPHost host, String pathFilename, OutputStream out) throws Exception;
	public abstract String readToString(SFTPHost host, String remotePathFilename, String encode) throws IOException,
			Exception;
	public abstract void writeByBytes(SFTPHost host, String remotePathFilename, byte[] data) throws IOException,
			Exception;
	public abstract void writeByLocalFile(SFTPHost host, String remotePathFilename, String localPathFilename)
			throws Exception;
	public abstract void writeByLocalFile(SFTPHost host, String remotePathFilename, String localPathFilename,
			EnumTransferMode transferMode) throws Exception;
	public abstract void writeFileByInputStream(SFTPHost host, String remotePathFilename, InputStream in)
		throws Exception;
		/**
		 * append adds to the end of the remote file and overwrite replaces it; missing parent
		 * directories are created first.
		 */
		public abstract void writeFileByInputStream(SFTPHost host, String remotePathFilename, InputStream in,
			EnumTransferMode transferMode) throws Exception;
	public abstract void mkdirs(SFTPHost host, String dir)
		throws Exception;
}
