/*
 * A handle on one remote file or directory of an FTPHost. It offers existence, type, permission,
 * size and date queries, plus rename, delete and mkdirs. Directory listing can use an optional
 * filter and sort by an EnumFTPFieldName in an EnumFTPListOrder direction. Reading goes to a byte
 * array, local file, stream or string in a chosen encoding. Writing comes from bytes, a local file
 * or a stream, with options for append, a starting offset, a buffer size in KB and deleting the
 * local source after success.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

@JavaDoc(make=true)
public interface IFTPFile {

	boolean canRead() throws IOException,FTPException;
	
	boolean canWrite() throws IOException,FTPException;
	
	void delete() throws IOException,FTPException;
	
	IFTPFile[] dir() throws IOException,FTPException;
	
	/**
	 * Lists entries matching filter, sorted by field in the given order.
	 */
	IFTPFile[] dir(EnumFTPFieldName field,EnumFTPListOrder order,String filter) throws IOException,FTPException;
	
	IFTPFile[] dir(EnumFTPFieldName field,EnumFTPListOrder order) throws IOException,FTPException;
	
	IFTPFile[] dir(String filter) throws IOException,FTPException;
	
	boolean exists() throws IOException,FTPException;
	
	FTPHost getHost();
	
	/**
	 * @return ftp文件修改时间获取
	 * @throws IOException
	 * @throws FTPException
	 */
	Date getModDate() throws IOException, FTPException;
	
	/**
	 * @return 文件名（不包含路径）
	 */
	String getFileName();
	/**
	 * @return 文件名（包含路径）
	 */
	String getPathFileName();
	
	/**
	 * @return ftp目录的父目录名
	 * @throws IOException
	 * @throws FTPException
	 */
	String getParentName() throws IOException, FTPException;
	
	/**
	 * @return 文件目录
	 */
	String getPath();
	
	boolean isDirectory() throws IOException,FTPException;
	
	boolean isFile() throws IOException,FTPException;
	
	long length() throws IOException, FTPException;

	long getLength() throws IOException, FTPException;
	
	void mkdirs() throws IOException,FTPException;
	
	public byte[] readToBytes() throws IOException, FTPException;
	
	/**
	 * Reads into the local file desc, starting skip bytes into the remote file.
	 */
	void readToFile(long skip,String desc, boolean bYes)  throws IOException,FTPException;
	
	void readToFile(String desc) throws IOException,FTPException;
	
	/**
	 * Copies the remote content into stream, starting skip bytes in.
	 */
	void readToOutputStream(long skip,OutputStream stream) throws IOException,FTPException;
	
	public void readToOutputStream(OutputStream stream) throws IOException, FTPException;
	
	/**
	 * Decodes the remote content as text with the given encoding.
	 */
	public String readToString(String encode) throws IOException, FTPException;

	/**
	 * @param newName  需要加上路径信息
	 * @throws IOException
	 * @throws FTPException
	 */
	void renameTo(String newName) throws IOException,FTPException;
	
	/**
	 * @return  ftp文件名
	 * @throws IOException
	 * @throws FTPException
	 */
	String getName() throws IOException,FTPException;
	
	void writeByBytes(byte[] byteArray)throws IOException,FTPException;
	
	/**
	 * append adds to the remote file instead of replacing it. skip sets the starting offset, and
	 * the buffer size is given in kilobytes.
	 */
	void writeByBytes(byte[] byteArray,boolean append,long skip,
			boolean deleteLocalFileAtSuccess,int bufferSizeInKB)
					throws IOException,FTPException;
	
	void writeByLocalFile(String source) throws IOException,FTPException;
	
	/**
	 * Same options as the byte-array writer, reading from the local path source.
	 */
	void writeByLocalFile(String source,boolean append,long skip,
			boolean deleteLocalFileAtSuccess,int bufferSizeInKB)
					throws IOException,FTPException;
	
	public void writeFileByInputStream(InputStream inputStream)
			throws IOException, FTPException;
	
	/**
	 * Same options again, taking the data from an open input stream.
	 */
	public void writeFileByInputStream(InputStream inputStream,boolean append,
			long skip, boolean deleteLocalFileAtSuccess,int bufferSizeInKB)
					throws IOException, FTPException;
	
}
