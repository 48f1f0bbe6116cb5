/*
 * Represents one remote FTP path, either a directory (empty filename) or a file, and caches
 * whether it exists, its type, modification date and size. Each remote operation borrows an
 * FTPClient from FTPBeans.ftpPoolsImpl, kills it on IOException and frees it in finally. After a
 * change on the server (delete, mkdirs, write), retrieveInfo refreshes the cached fields through
 * the same client. Getters such as exists, length and getModDate only read that cache and never
 * contact the server. writeByBytes uses the refreshed size to check an upload and retry it, and
 * writes create missing parent directories first.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.ftp.ConfigFTP;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFileType;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.ftp.FTPClient;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.ftp.FTPHost;
import cn.com.ralvazo.utility.net.ftp.IFTPFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class FTPFileImpl implements IFTPFile{

	private static Logger logger = Logger.getLogger(FTPFileImpl.class);
	
	/*IFTPFile 属性*/
	private FTPHost ftpHost;
	/**
	 * Set to true by the listing constructor, or by retrieveInfo from a server query; delete,
	 * mkdirs and writes change it only through retrieveInfo.
	 */
	private boolean bExist=false;
	/**
	 * Neither privilege flag is assigned anywhere else in this class, so canRead depends only on
	 * bExist and canWrite returns true.
	 */
	private boolean bHasReadPriv=true;
	private boolean bHasWritePriv=true;
	private EnumFTPFileType fileType=null;
	private String pathname="";
	private String filename="";
	/**
	 * For a file this is filename; for a directory it is the last element that
	 * Beans.strUtil.splitStr returns for pathname.
	 */
	private String name="";
	/**
	 * Kept as pathname + filename; renameTo rebuilds it after changing either part.
	 */
	private String pathFileName="";
	private Date modDate=null;
	private long size=0;
	
	/**
	 * 工厂方法，创建FTP上目录或者文件的管理对象。
	 * @param aHost FTP主机
	 * @param aPathname   path name
	 * @param aFilename  file name
	 * @param aFileType dir or file
	 * @param aModDate 修改时间
	 * @param aSize 文件大小
	 * @return FTPFileImpl
	 * @throws FTPException 
	 */
	public static FTPFileImpl newFTPFileImpl(FTPHost aHost, String aPathname,String aFilename,EnumFTPFileType aFileType,Date aModDate,long aSize) throws FTPException{
		
		return new FTPFileImpl(aHost, aPathname, aFilename, aFileType, aModDate, aSize);
	}
	/**
	 * 新建文件的IFtpFile实例
	 * @param aHost 主机
	 * @param aPathname 路径名
	 * @param aFilename 文件名
	 * @param aFileType 文件类型,dir/file
	 * @param aModDate 修改时间
	 * @param aSize 文件大小,目录为0
	 * @throws FTPException 
	 */
	protected FTPFileImpl(FTPHost aHost, String aPathname,String aFilename,EnumFTPFileType aFileType,Date aModDate,long aSize) throws FTPException{
		// Builds the object from listing data without contacting the server. The filename may be
		// empty, which is how a directory is given; paths must be absolute and free of CR/LF.
		validatePathName(aPathname);
		validateFileName(aFilename,false);
		
		this.ftpHost=aHost;
		this.pathname=aPathname;
		this.filename=aFilename;
		// pathFileName is built before resetName, which may append "/" to pathname for a
		// directory: with pathname "/pub" and an empty filename, pathFileName stays "/pub" while
		// pathname becomes "/pub/".
		this.pathFileName=pathname+filename;
		this.fileType=aFileType;
		this.modDate=aModDate;
		this.size=aSize;
		
		/*直接设置为存在，这个和retrieveInfo不同*/
		this.bExist=true;
		
		this.resetName();
	}
	/**
	 * Recomputes name from the current type and path. For a directory it first makes sure pathname
	 * ends with "/".
	 */
	private void resetName(){
		if(fileType==EnumFTPFileType.file){
			this.name=this.filename;
		}else{
			if(!this.pathname.endsWith("/")){
				pathname=pathname+"/";
			}
			String[] dirs=Beans.strUtil.splitStr(this.pathname, "/");
			if(dirs.length>0){
				name=dirs[dirs.length-1];
			}else{
				name="";
			}
		}
	}
	/**
	 * Splits at the last "/": "/pub/a.txt" gives directory "/pub/" and name "a.txt", and "/pub/"
	 * gives "/pub/" and an empty name. Input without any "/" is rejected.
	 */
	private void validatePathFilename(String tempPathFilename) throws FTPException{
		//check
		if(Beans.strUtil.isEmpty(tempPathFilename)){
			throw new FTPException(" pathFilename is empty!");
		}
		
		int slashPos=tempPathFilename.lastIndexOf("/");
		if(slashPos<0){
			throw new FTPException("File(dir) name must contains:/");
		}
		
		String tempDir=tempPathFilename.substring(0,slashPos+1);
		validatePathName(tempDir);
		
		String tempName=tempPathFilename.substring(slashPos+1,tempPathFilename.length());
		if(!Beans.strUtil.isEmpty(tempPathFilename)){
			validateFileName(tempName, false);
		}
	}
	/**
	 * 
	 * @param aHost FTP主机
	 * @param pathFilename 路径和文件名。例如：/pub/xx 或者/pub/
	 * @throws IOException 连接错误
	 * @throws FTPException 其它FTP错误
	 */
	public FTPFileImpl(FTPHost aHost, String pathFilename) throws IOException, FTPException {
		FTPClient ftpClient = null;
		this.ftpHost = aHost;
		validatePathFilename(pathFilename);
		
		// Everything up to and including the last "/" becomes pathname, so "/pub/xx" gives "/pub/"
		// and "xx", and "/pub/" gives an empty filename, which retrieveInfo treats as a directory.
		int lastSlashPos=pathFilename.lastIndexOf("/");		
		this.pathname=pathFilename.substring(0, lastSlashPos+1);
		validatePathName(pathname);
		
		this.filename=pathFilename.substring(lastSlashPos+1,pathFilename.length());
		validateFileName(this.filename,false);
		
		this.pathFileName=pathFilename;
		try {
			// Unlike the listing constructor, this one asks the server whether the path exists.
			ftpClient = FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);

			this.retrieveInfo(ftpClient);

		} catch (IOException ie) {
			killClient(ftpClient);
			throw ie;
		} finally {
			FTPBeans.ftpPoolsImpl.free(ftpClient);
		}
	}

	/**
	 * Clears bExist and size first, so when a 550 reply is swallowed below, the object is left
	 * marked missing with size 0. modDate is not cleared here.
	 */
	private void retrieveInfo(FTPClient ftpClient) throws IOException,
			FTPException {
		
		this.bExist = false;
		this.size=0;
		
		// The type comes only from whether filename is empty, not from anything the server
		// reports.
		if (Beans.strUtil.isEmpty(this.filename)) {
			this.fileType = EnumFTPFileType.dir;
		} else {
			this.fileType = EnumFTPFileType.file;
			validateFileName(filename,true);
		}

		try {
			// A 550 reply from this or any later call in the block is caught below; any other
			// FTPException propagates.
			ftpClient.chdir(pathname); 

			//TODO 今后应该要检查是否有读写权限，以后再实现
			// lastModTime
			this.modDate = ftpClient.getModDate(this.pathFileName);
			
			if (this.fileType.equals(EnumFTPFileType.file)) {
				this.size = ftpClient.getSize(this.pathname + this.filename);
				// a file with zero size and zero modification time counts as missing
				if (this.modDate == null || (this.size == 0 && this.modDate.getTime() == 0)) {
					this.bExist = false;
				} else {
					this.bExist = true;
				}
				
			} else {
				// When a directory has no modification date, existence is decided by
				// FTPBeans.ftpUtil.exists, which is called with the host rather than this client.
				if (modDate == null) {// It's a dir so must have a modtime;
					this.bExist = FTPBeans.ftpUtil.exists(ftpHost, this.pathname);
				} else {
					this.bExist = true;
				}
			}

			// Runs only when no exception was thrown, so after a swallowed 550 name keeps its
			// previous value.
			this.resetName();

		} catch (FTPException fe) {
			// 如果目录已经不存在
			if (fe.getReplyCode() != 550) {
				throw fe;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#getName()
	 */
	public String getName() {
		return this.name;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#canRead()
	 */
	public boolean canRead() throws IOException, FTPException {
		return this.bExist&&this.bHasReadPriv;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#canWrite()
	 */
	public boolean canWrite() throws IOException, FTPException {
		return this.bHasWritePriv;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#delete()
	 */
    public void delete() throws IOException, FTPException {

		// Nothing is sent when the cached bExist is false. For a directory, every child from dir()
		// is deleted first, and a child directory in turn deletes its own children before its
		// rmdir.
		int retryTimes = 0;

		if (this.bExist) {

			if (retryTimes >= ConfigFTP.MAX_TRY_PUT_TIMES) {
				return;
			}

			if (this.fileType.equals(EnumFTPFileType.dir)) {
				IFTPFile[] children = this.dir();
				if (children.length > 0) {
					for (int i = 0; i < children.length; i++) {
						// Each child borrows its own client from the pool, so no connection is
						// held across the recursion.
						children[i].delete();
					}
				}
			}

			FTPClient ftpClient = null;
			try {
				ftpClient = FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);

				if (this.fileType.equals(EnumFTPFileType.dir)) {
					// A directory is removed by pathname and a file by its full pathFileName.
					ftpClient.rmdir(this.pathname);
				} else {
					ftpClient.delete(this.pathFileName);
				}

				// Refreshes the cache through the same client, so exists() normally turns false
				// afterwards.
				this.retrieveInfo(ftpClient);

			} catch (IOException ie) {
				killClient(ftpClient);
				throw ie;
			} finally {
				FTPBeans.ftpPoolsImpl.free(ftpClient);
			}
		}
    }

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#dir()
	 */
	public IFTPFile[] dir() throws IOException, FTPException{
		return this.dir((EnumFTPFieldName) null, (EnumFTPListOrder) null,
				(String) null);
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#dir(cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName, cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder)
	 */
	public IFTPFile[] dir(EnumFTPFieldName sortField,EnumFTPListOrder order) throws IOException, FTPException{
		return this.dir(sortField, order, (String)null);
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#dir(cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName, cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder, java.lang.String)
	 */
	public IFTPFile[] dir(EnumFTPFieldName sortField,EnumFTPListOrder order,String mask) throws IOException, FTPException{
		IFTPFile[] rtns;
		// Entries that FTPFileComparator reports as equal are kept only once. Null sort field and
		// order, as passed by the shorter overloads, go straight to the comparator.
		TreeSet<IFTPFile> ts=new TreeSet<IFTPFile>(new FTPFileComparator(sortField,order));
		FTPClient ftpClient=null;
		try{
			ftpClient=FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);
			
			// Lists this.pathname filtered by mask; a null mask is passed through to the client
			// unchanged.
			IFTPFile[] files=ftpClient.dir(this.pathname, mask, true);	
			for(int i=0;i<files.length;i++){
				ts.add(files[i]);
			}
			
			// The array is in the comparator's order, not the server's listing order.
			rtns=(IFTPFile[]) ts.toArray(new IFTPFile[0]);
		}catch(IOException ie){
			killClient(ftpClient);
			throw ie;
		}finally{
			FTPBeans.ftpPoolsImpl.free(ftpClient);
		}
		return rtns;
	}
	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#dir(java.lang.String)
	 */
	public IFTPFile[] dir(String mask) throws IOException, FTPException{
		return dir(null,null,mask);
	}	
	
	
	public int hashCode(){
		// Adds the three hashes, so overflow simply wraps around. equals compares host and
		// pathFileName.
		return this.ftpHost.hashCode()+this.pathname.hashCode()+this.filename.hashCode();
	}
	
	public boolean equals(Object obj){
		if(null==obj){
			return false;
		}
		
		// Only host and full path decide equality; type, size and date are not compared.
		return this.ftpHost.equals(((IFTPFile)obj).getHost())
			&&((IFTPFile)obj).getPathFileName().equals(this.getPathFileName());
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#exists()
	 */
	public boolean exists() throws IOException, FTPException{
		// Reports the cached value from the last constructor or retrieveInfo call and does not
		// query the server.
		return this.bExist;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#getHost()
	 */
	public FTPHost getHost(){
		return this.ftpHost;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#getModDate()
	 */
	public Date getModDate() throws IOException, FTPException{
		return this.modDate;
	}	
	
    public String getFileName() {
        return this.filename;
    }
	
	public String getPathFileName(){
		return this.pathFileName;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#getParentName()
	 */
	public String getParentName() throws IOException, FTPException{
		return this.getParentFromPathFileName(this.pathFileName);
	}
	
	/**
	 * Worked cases: "/pub/a.txt" gives "/pub/", "/pub/" gives "/", "/pub" gives "/", and "/" gives
	 * "". Input with no "/" throws.
	 */
	private String getParentFromPathFileName(String tempPathFileName) throws FTPException{
		int slashPos=tempPathFileName.lastIndexOf("/");
		if(slashPos<0){
			throw new FTPException("invalid pathfilename:"+tempPathFileName, -1);
		}
		
		if(slashPos+1 <tempPathFileName.length()){
			return tempPathFileName.substring(0,slashPos+1);
		}else{
			//pathFilename is like '/pub/' 
			if(tempPathFileName.equals("/")){
				return "";
			}
			// For a path ending in "/", the trailing slash is dropped and the text up to the
			// previous "/" is returned.
			String temp=tempPathFileName.substring(0,slashPos);
			slashPos=temp.lastIndexOf("/");
			
			return temp.substring(0,slashPos+1);			
		}
	}
	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#getPath()
	 */
	public String getPath(){
		return this.pathname;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#isDirectory()
	 */
	public boolean isDirectory() throws IOException, FTPException{
		// Decided by filename emptiness rather than fileType; isFile is its exact complement.
		return this.filename==null||this.filename.length()==0;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#isFile()
	 */
	public boolean isFile() throws IOException, FTPException{
		return this.filename!=null&&this.filename.length()>0;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#length()
	 */
	public long length() throws IOException, FTPException{
		// Cached size from the last refresh; retrieveInfo resets it to 0 and sets it again only
		// for files, so directories and missing files report 0.
		return this.size;		
	}
	/*
	 * (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#getLength()
	 */
	public long getLength() throws IOException, FTPException{
		return this.size;		
	}	
	
    /**
     * Creates each directory of pathname that is missing, one level at a time. For a file object
     * only its parent directories are created, not the file itself.
     */
    public void mkdirs() throws IOException, FTPException {
        FTPClient ftpClient = null;

        String[] dirs = Beans.strUtil.splitStr(this.pathname, "/");

        try {
            ftpClient = FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);
            
            // The elements from splitStr are relative names, so starting at the root makes them
            // resolve from "/".
            ftpClient.chdir("/"); //Make sure in root;
            
            for (int i = 0; i < dirs.length; i++) {
                try {
                    ftpClient.chdir(dirs[i]);
                } catch (FTPException fe) {
                    // Only 550 is taken to mean "missing": the directory is created and then
                    // entered. Any other reply aborts.
                    if (fe.getReplyCode() != 550) {
                        throw fe;
                    } else {
                        ftpClient.mkdir(dirs[i]);
                        ftpClient.chdir(dirs[i]);
                    }
                }
            }

            // Refreshes the cached state through the same client after the directories exist.
            this.retrieveInfo(ftpClient);

        } catch (IOException ie) {
            killClient(ftpClient);
            throw ie;
        } finally {
            FTPBeans.ftpPoolsImpl.free(ftpClient);
        }
    }
    
	/**
	 * 将服务器文件读出到字节数组中
	 * @return 返回字节数组
	 * @throws IOException 网络错误
	 * @throws FTPException FTP异常
	 */
	public byte[] readToBytes() throws IOException, FTPException{

		int getTimes=0;

		byte[] data = new byte[0];

		// The limit is checked against the cached size, so a file that grew since the last refresh
		// passes this check and then fails the size comparison in the loop.
		if (this.size>ConfigFTP.MAX_LOAD_TO_BYTE_ARRAY_FILE_SIZE){
			throw new FTPException(this.pathFileName +" size="+this.size+", can not load into byte array!", -1);
		}

		// Repeats the whole download until the byte count equals the cached size, at most
		// MAX_TRY_GET_TIMES times. IOExceptions are logged and retried; an FTPException (such as
		// a 550 for a file removed since the refresh) ends it at once. A zero-size file skips the
		// loop and returns an empty array.
		while (getTimes < ConfigFTP.MAX_TRY_GET_TIMES&& data.length != this.size) {

			try{
				getTimes++;
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				
				// Each attempt downloads the whole file again through readToOutputStream, which
				// borrows its own pooled client.
				this.readToOutputStream(out);
				data=out.toByteArray();

				// Example: a cached size of 10 with a first read of 8 bytes and a second read of
				// 10 logs "read retry 2 times" once, then the loop ends.
				if (getTimes > 1) {
					logger.error(this.pathFileName+" read retry " + getTimes
										+ " times, filesize=" + this.length() + " byte length="+ data.length);
				}

			}catch(IOException ie){
				logger.error(ie);
			}
		}
		// Reached with a mismatch when every attempt returned the wrong byte count or failed with
		// an IOException.
		if (data.length!=this.size){
			throw new IOException("read file [" + this.filename
					+ "] fail! target size=" + this.size + " readed size="
					+ data.length);
		}
		
		return data;
	}

	/**
	 * 远程文件读入到本地文件中
	 * @param skip 设定文件读取的位置，从什么地方开始读到文件
	 * @param localPathFilename 本地文件路径名
	 * @param apppend 是否追加
	 * @throws IOException 
	 * @throws FTPException 
	 */
	public void readToFile(long skip, String localPathFilename, boolean apppend) throws IOException, FTPException{
		// The local file is truncated unless apppend is true, and the remote read starts skip
		// bytes into the file.
		OutputStream out=null;
		FTPClient ftpClient=null;
		try{
			ftpClient=FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);
			
			out=new FileOutputStream(localPathFilename, apppend);
			
			ftpClient.readToOutputStream(skip, out, this.pathname, this.filename);
			
		}catch(IOException ie){
			// An IOException raised while opening the local file also kills the borrowed client.
			killClient(ftpClient);
			throw ie;
		}finally{
			FTPBeans.ftpPoolsImpl.free(ftpClient);
			// The local stream is closed after the client has been returned to the pool.
			if(out!=null){
				out.close();	
			}
		}
	}   

	public void readToFile(String localPathFilename) throws IOException, FTPException{
		this.readToFile(0,localPathFilename,false);
	}
	
	/**
	 * 将远程文件传到输出流中
	 * @param skip 偏移字节数
	 * @param out 输出流
	 * @throws IOException
	 * @throws FTPException
	 */
	public void readToOutputStream(long skip, OutputStream out) throws IOException, FTPException{
		
		// A null path returns without writing anything to out.
		if (this.pathFileName==null) {
			return;
		}
		
		// Checks the cached path again before any connection is borrowed.
		validatePathFilename(this.pathFileName);
		
		FTPClient ftpClient = null;
		try{
			ftpClient = FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);

			ftpClient.readToOutputStream(skip,out,this.pathname,this.filename);

		}catch(FTPException e){
			// A 550 (such as a missing file) is logged and then rethrown like any other reply.
			if(e.getReplyCode()==550){
				logger.error("FTP REPLY_UNVALIABLE !filename="+this.pathFileName);
			}
			throw e;

		}catch(IOException ie){
			killClient(ftpClient);
			throw ie;
		}finally{
			FTPBeans.ftpPoolsImpl.free(ftpClient);
		}
	}
	
	public void readToOutputStream(OutputStream out) throws IOException, FTPException{
		this.readToOutputStream(0,out);
	}
	/**
	 * 
	 * @param encode 字符类型：GBK、UTF-8
	 * @return 返回字符串
	 * @throws IOException 网络错误
	 * @throws FTPException FTP错误
	 */
	public String readToString(String encode) throws IOException, FTPException{

		String str="";

		// Goes through readToBytes, so the same size limit, retries and size check apply.
		byte data[] = this.readToBytes();

		// An empty encoding falls back to the host's default. An unknown encoding name makes new
		// String throw UnsupportedEncodingException, which is an IOException.
		if(Beans.strUtil.isEmpty(encode)){
			encode=ftpHost.getDefaultEncode();
		}

		str = new String(data, encode);

		return str;
	}
	
	/**
	 * With mandatory false an empty name is accepted, which is how a directory's filename passes.
	 * CR and LF are refused because FTP commands end with CRLF.
	 */
	private void validateFileName(String FileName,boolean mandatory) throws FTPException{
		if (mandatory && Beans.strUtil.isEmpty(FileName)) {
			throw new FTPException("FileName is empty!", -1);
		}
		if((FileName.indexOf('\r')>=0)||(FileName.indexOf('\n')>=0)){
			throw new FTPException("FileName contains \\r or \\n:"+FileName, -1);			
		}		
	}
	
	/**
	 * Accepts only non-empty absolute paths with no CR or LF.
	 */
	private void validatePathName(String pathName) throws FTPException{
		if(Beans.strUtil.isEmpty(pathName)){
			throw new FTPException(" patName is empty!", -1);
		}
		
		if(!pathName.startsWith("/")){
			throw new FTPException("Invalid dirname[" + pathName+"]"
						+ ",Dir name must start with:"+"/", -1);
		}
		
		//check
		if((pathName.indexOf('\r')>=0)||(pathName.indexOf('\n')>=0)){
			throw new FTPException(" pathFilename contains \\r or \\n:" + pathName, -1);			
		}
	}
	
	public void renameTo(String newName) throws IOException,
			FTPException {
		
		FTPClient ftpClient=null;
		
		// Only an object whose cache says it exists can be renamed.
		if(!this.bExist){
			throw new FTPException("can not rename an not exist file: pathname="+pathname+" filename="+filename, -1);
		}
		String newPathname;
		String newFilename;
		
		if(this.fileType.equals(EnumFTPFileType.dir)){
			if(this.pathname.equals("/")){
				throw new FTPException("can not change root dir name!", -1);
			}
			
			// A directory's newName must be an absolute path with the same parent: "/pub/old/" to
			// "/pub/new/" passes, while "/other/new/" is rejected by the parent check below.
			validatePathName(newName);
			
			newPathname=newName;
			newFilename="";	
			
			
			if(!this.getParentName().equals(getParentFromPathFileName(newName))){
				throw new FTPException("Can not change dir name from :"+this.pathFileName+" to: "+newName, -1);
			}
		}else if(this.fileType.equals(EnumFTPFileType.file)){
			// For a file, newName is a full path that must stay in the same directory:
			// "/pub/a.txt" to "/pub/b.txt" passes, while a bare "b.txt" gives an empty newPathname
			// and is rejected.
			validateFileName(newName, true);
			
			newPathname=newName.substring(0,newName.lastIndexOf("/")+1);
			newFilename=newName.substring(newName.lastIndexOf("/")+1,newName.length());
			
			if(!this.pathname.equals(newPathname)){
				throw new FTPException("can not change dir name for file:"+this.pathFileName, -1);
			}
		}else {
			throw new FTPException("invalid file type:"+this.fileType, -1);
		}
		
		try{						
			ftpClient = FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);

			// Sends the rename with both full paths. The fields below are updated only if this
			// call returns normally.
			ftpClient.rename(this.pathname+this.filename, newPathname+newFilename);

			// The fields are updated only after the server has accepted the rename. bExist is left
			// unchanged; name is recomputed from the new path and filename.
			this.pathname=newPathname;
			this.filename=newFilename;
			this.resetName();
			// Rebuilt after resetName, so for a directory it includes any "/" that resetName
			// appended to pathname.
			this.pathFileName=this.pathname+this.filename;

		} catch (IOException ie) {
			killClient(ftpClient);
			throw ie;
		} finally {
			FTPBeans.ftpPoolsImpl.free(ftpClient);
		}
	}
	
	
	/**
	 * 将一个字节数组写入远程文件.!!!!!目前只支持覆盖入,附加功能还没有实现.
	 * @param data 字节串的数据
	 * @throws IOException 网络错误
	 * @throws FTPException FTP错误
	 */	
    public void writeByBytes(byte[] data) throws IOException, FTPException {
		// Overwrites the remote file from offset 0, with logging on and the default priority.
		this.writeByBytes(data, false,0,true,ConfigFTP.DEFAULT_PRIORITY);
    }

    /**
     * A failure to close is logged and swallowed so that it cannot hide the outcome of the
     * transfer.
     */
    private void closeIn(InputStream in){
    	if(in==null){
    		return;
    	}
        try {
			in.close();
		} catch (IOException e) {
			logger.error(e);
		}    	
    }
    
	public void writeByBytes(byte[] data,boolean append,long skip,boolean log,int prior) throws IOException, FTPException {

		if(append || skip>0 ){
			// Refused before any connection is borrowed, since the retry loop below deletes and
			// rewrites the whole file.
			throw new UnsupportedOperationException("UnsupportedOperationException append="+append+" skip="+skip);
		}
		
		InputStream in=null;
	
	 	// Starts at 1 because the first write counts as an attempt, so at most MAX_TRY_PUT_TIMES
	 	// writes happen in total.
	 	int retryTimes = 1;
		
		try{
			in=new ByteArrayInputStream(data);
			
			this.writeFileByInputStream(in, append, skip,log,prior);

			// length() is the size that retrieveInfo cached after the upload, so the check uses
			// the server's view of the file.
			while (retryTimes < ConfigFTP.MAX_TRY_PUT_TIMES&& this.length() != data.length) {
				
				try {
					Thread.sleep(ConfigFTP.RETRY_INTERVAL);
				} catch (InterruptedException e) {
					// An interruption only cuts the wait short, and the retry goes ahead.
					e.printStackTrace();
				}
				
				// After the delete the cache marks the file as missing, so the next write calls
				// mkdirs before uploading again.
				this.delete();

				logger.error("write file:" + this.pathFileName + " remote size=" + this.length() + " local size="+ data.length + " delete ok!");

				retryTimes++;

				in.close();
				// A fresh stream is needed because the previous write consumed the old one.
				in=new ByteArrayInputStream(data);

				this.writeFileByInputStream(in, append,skip,log,prior);
			}
			
			// An IOException from writeFileByInputStream ends the retries at once; this catches a
			// transfer that completed with the wrong size.
			if (this.length() != data.length) {
				throw new IOException("Retry times exceed :"+ ConfigFTP.MAX_TRY_PUT_TIMES + " fail to transfer file:"+ this.pathFileName);
			}
			
		}finally{
			this.closeIn(in);	
		}
	}
	
	
	public void writeByLocalFile(String localPathFilename) throws IOException, FTPException{
		this.writeByLocalFile(localPathFilename, false, 0, true,ConfigFTP.DEFAULT_PRIORITY);
	}
	/**
	 * @::to be implemented:think about the append arg, etc.
	 * @param localPathFilename 本地文件名,包括路径
	 * @param append  是否附加
	 * @param skip  偏移字节数
	 * @param log  是否写日志
	 * @throws IOException 网络错误
	 * @throws FTPException ftp错误
	 */
	public void writeByLocalFile(String localPathFilename,boolean append,long skip,boolean log,int prior) throws IOException, FTPException {

		InputStream in=null;
		try{
			in = new FileInputStream(localPathFilename);

			this.writeFileByInputStream(in, append,skip,log,prior);

		}finally{
			if(in!=null){
				in.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.ralvazo.utility.net.ftp.IFTPFile#writeFileByInputStream(java.io.InputStream)
	 */
	public void writeFileByInputStream(InputStream in) throws IOException, FTPException {
		this.writeFileByInputStream(in, false, 0,true,ConfigFTP.DEFAULT_PRIORITY);
	}
	
	public void writeFileByInputStream(InputStream in,boolean append,long skip,boolean log,int prior) throws IOException, FTPException {
		FTPClient ftpClient=null;
		try{
			ftpClient=FTPBeans.ftpPoolsImpl.getFTPClient(ftpHost);
			// Only file objects can be written. The check runs after a client is borrowed, and the
			// finally block still frees that client when it throws.
			if(!this.canWrite()||!fileType.equals(EnumFTPFileType.file)){
				throw new FTPException("Can not write file :"+pathname+filename, -1);
			}
			
			if(!bExist){
				// mkdirs borrows a second pooled client while this one is held, and refreshes the
				// cache before the upload.
				this.mkdirs();
			}
			
			ftpClient.putByInputStreamn(in, this.pathFileName, append,prior, skip,Long.MAX_VALUE, null,log);
			
			// Refreshes size and existence from the server, so length() reflects what was actually
			// stored.
			this.retrieveInfo(ftpClient);
		}catch(IOException ie){
			killClient(ftpClient);
			logger.error(ie);
			throw ie;
		}finally{
			FTPBeans.ftpPoolsImpl.free(ftpClient);
		}
	}
	/**
	 * Accepts null because the borrow may have failed before the variable was assigned.
	 */
	private void killClient(FTPClient client){
		if(client!=null){
			client.kill();
		}
	}
}
