/*
 * Contract for FTP operations in which each call names the FTPHost to use and an absolute remote
 * path. It covers access and existence checks, directory listings with optional sorting and masks,
 * modification date and length, reads into bytes, files, streams or strings, writes from bytes,
 * local files or streams, delete and mkdirs. Failures surface as IOException or FTPException.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * FTP file operations on a host; pathFilename is an absolute remote path such as /pub/xx or /pub/.
 */
@JavaDoc(make = true)
public interface IFTPUtil {

	boolean canRead(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	boolean canWrite(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	void delete(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	/**
	 * Returns IFTPFile entries for the path; the overloads below add a sort field and order, a
	 * mask, or both.
	 */
	IFTPFile[] dir(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	IFTPFile[] dir(FTPHost remoteHost, String pathFilename, EnumFTPFieldName sortField,
			EnumFTPListOrder order) throws IOException, FTPException;

	IFTPFile[] dir(FTPHost remoteHost, String pathFilename, EnumFTPFieldName sortField,
			EnumFTPListOrder order, String mask) throws IOException, FTPException;

	IFTPFile[] dir(FTPHost remoteHost, String pathFilename, String mask) throws IOException, FTPException;

	/**
	 * An empty or null path gives false.
	 */
	boolean exists(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	Date getModDate(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	long length(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	byte[] readToBytes(FTPHost remoteHost, String pathFilename) throws IOException, FTPException;

	/**
	 * Takes a long skip value in addition to the remote path and local file name of the shorter
	 * overload.
	 */
	void readToFile(FTPHost remoteHost, String remotePathFilename, long skip,
			String localPathFilename) throws IOException, FTPException;

	void readToFile(FTPHost remoteHost, String remotePathFilename,
			String localPathFilename) throws IOException, FTPException;

	void readToOutputStream(FTPHost remoteHost, String remotePathFilename, long skip,
			OutputStream out) throws IOException, FTPException;

	void readToOutputStream(FTPHost remoteHost, String remotePathFilename,
			OutputStream out) throws IOException, FTPException;

	/**
	 * The encode argument names the character set used for the returned String.
	 */
	String readToString(FTPHost remoteHost, String remotePathFilename,
			String encode) throws IOException, FTPException;

	void writeByBytes(FTPHost remoteHost, String remotePathFilename,
			byte[] data) throws IOException, FTPException;

	/**
	 * The longer write overloads add append, skip, bLog and priority arguments to the shorter
	 * form.
	 */
	void writeByBytes(FTPHost remoteHost, String remotePathFilename,
			byte[] data, boolean append, long skip, boolean bLog, int priority) throws IOException, FTPException;

	void writeByLocalFile(FTPHost remoteHost, String remotePathFilename,
			String localPathFilename) throws IOException, FTPException;

	void writeByLocalFile(FTPHost remoteHost, String remotePathFilename,
			String localPathFilename, boolean append, long skip, boolean bLog, int priority)
			throws IOException, FTPException;

	void writeFileByInputStream(FTPHost remoteHost, String remotePathFilename,
			InputStream in) throws IOException, FTPException;

	void writeFileByInputStream(FTPHost remoteHost, String remotePathFilename,
			InputStream in, boolean append, long skip, boolean bLog, int priority)
			throws IOException, FTPException;

	void mkdirs(FTPHost remoteHost, String dir) throws IOException, FTPException;
}
