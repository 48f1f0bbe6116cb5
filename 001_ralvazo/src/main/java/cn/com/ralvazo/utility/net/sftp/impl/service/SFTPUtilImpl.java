/*
 * Carries out remote file operations over JSch SFTP. Each method that talks to the server maps the
 * caller's root-relative path with getRealRemotePath and borrows a session from
 * SFTPBeans.sftpPools. It then opens and connects a new sftp channel, does one operation, and in a
 * finally block releases the channel and frees the session. dir is the base for canRead, exists,
 * getOneFileInfo and the recursive delete. Reads go through readToOutputStream, and writes go
 * through writeFileByInputStream, which first calls mkdirs for the parent directory. Instances
 * keep no state.
 */
package cn.com.ralvazo.utility.net.sftp.impl.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.enums.EnumTransferMode;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.sftp.ISFTPUtil;
import cn.com.ralvazo.utility.net.sftp.SFTPBeans;
import cn.com.ralvazo.utility.net.sftp.SFTPHost;
import cn.com.ralvazo.utility.net.sftp.impl.consts.SFTPSessionChannelTypeConst;
import cn.com.ralvazo.utility.net.sftp.impl.exception.SFTPRalvazoUtilException;
import cn.com.ralvazo.utility.net.sftp.impl.sftp_pool.SFTPSession;
import cn.com.ralvazo.utility.net.sftp.impl.vo.SFTPFileInfoVo;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.TreeSet;
import java.util.Vector;

public class SFTPUtilImpl implements ISFTPUtil {
	/**
	 * Accepts null because the finally blocks call it even when no channel was opened; only the
	 * channel ends here, and the session goes back to the pool separately.
	 */
	private void closeChannel(ChannelSftp channel) {
		if (channel != null) {
			channel.quit();
			channel.disconnect();
		}
	}

	/**
	 * Works on strings only: with root "/data" and path "in//a.txt", "/data/" + "in//a.txt"
	 * collapses to "/data/in/a.txt", and a leading slash on the path is absorbed the same way.
	 */
	public String getRealRemotePath(SFTPHost host, String pathFilename) {
		String root = host.getFtpRoot();
		if (! root.endsWith("/")) {
			root += "/";
		}
		String temp = root + pathFilename;
		temp = temp.replaceAll("[/]+", "/");
		return temp;
	}
	/**
	 * Readable here means the listing returned at least one entry; a missing path gives false, and
	 * any other SFTP error is rethrown.
	 */
	public boolean canRead(SFTPHost host, String pathFilename) throws Exception {
		try {
			SFTPFileInfoVo[] list = this.dir(host, pathFilename);
			if (list.length != 0)
				return true;
			else
				return false;
		} catch (SftpException e) {
			if(e.id==ChannelSftp.SSH_FX_NO_SUCH_FILE){
				return false;
			}else{
				throw e;
			}
		} 
	}

	public boolean canWrite(SFTPHost host, String pathFilename) throws JSchException, SFTPRalvazoUtilException {
		// TODO 判断用户对当前文件是否存在写的权限
		return true;
	}

	/**
	 * Recursive delete: files are removed first, then each subdirectory, then the directory
	 * itself; a path naming a file removes just that file.
	 */
	public void delete(SFTPHost host, String pathFilename) throws Exception {
		SFTPSession session = null;
		ChannelSftp channel = null;
		// The mapped path is used only for stat and rmdir; dir and the recursive call get the
		// root-relative path because they map it themselves, and mapping it twice would prefix the
		// root again.
		String realPathFilename = getRealRemotePath(host, pathFilename);
		try {
			// This session stays borrowed for the whole call while each nested delete borrows
			// another, so a deep tree holds one session per level at once.
			session = SFTPBeans.sftpPools.getSFTPSession(host);
			channel = (ChannelSftp) session.getSession().openChannel(SFTPSessionChannelTypeConst.SFTP);
			channel.connect();
			// stat runs first so a missing path raises no-such-file into the catch below before
			// anything is removed.
			boolean isDir = channel.stat(realPathFilename).isDir();
			// For a plain file the listing holds just that file, so the loop removes it and the
			// isDir check then skips rmdir.
			SFTPFileInfoVo[] files = this.dir(host, pathFilename);
			for (int i = 0; i < files.length; i++) {
				// Skipping the self and parent entries keeps the recursion from looping on the
				// same directory or climbing above it.
				if(files[i].getFilename().equals(".")||files[i].getFilename().equals(".."))
					continue;
				if (files[i].isDirectory()){
					this.delete(host, pathFilename + "/" + files[i].getFilename());
				}else{
					String fn = files[i].getPathFileName();
					channel.rm(fn);
				}
			}
			// Removes the directory only after its files and subdirectories are gone.
			if (isDir) channel.rmdir(realPathFilename);
		}catch(SftpException e) {
			// Only a no-such-file error whose message is "No such file" (in any case) is ignored,
			// so deleting an absent path does nothing; other errors propagate.
			if(ChannelSftp.SSH_FX_NO_SUCH_FILE == e.id && "No such file".equalsIgnoreCase(e.getMessage())){
				// no exist
			}else{
				throw e;
			}
		}finally {
			// The channel closes before the session is freed, so the pooled session is returned
			// without this channel open.
			closeChannel(channel);
			SFTPBeans.sftpPools.free(session);
		}
	}

	public SFTPFileInfoVo[] dir(SFTPHost host, String pathFilename) throws Exception{
		return this.dir(host, pathFilename, null, null);
	}

	/**
	 * Lists a directory's entries, or the single entry for a file path, sorted by
	 * SFTPFileComparator; with no sort arguments the order is path name descending.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SFTPFileInfoVo[] dir(SFTPHost host, String pathFilename, EnumFTPFieldName sortField, EnumFTPListOrder sortOrder) throws Exception{
		String realPathFilename = getRealRemotePath(host, pathFilename);
		// The TreeSet keeps only one of any entries the comparator ranks equal.
		TreeSet result = new TreeSet(new SFTPFileComparator(sortField, sortOrder));
		SFTPSession session = null;
		ChannelSftp channel = null;
		try {
			session = SFTPBeans.sftpPools.getSFTPSession(host);
			channel = (ChannelSftp) session.getSession().openChannel(SFTPSessionChannelTypeConst.SFTP);
			channel.connect();
			// ls errors, such as a missing path, propagate as SftpException; canRead, exists and
			// delete depend on that.
			Vector v = channel.ls(realPathFilename);
			
			// A one-entry result is treated as a file named by the path, so its base is the
			// parent: "/data/in/a.txt" gives "/data/in/". Any single-entry listing takes this
			// branch.
			if(1 == v.size()) {
				String temp = realPathFilename.substring(0, realPathFilename.lastIndexOf("/") + 1);
				Object obj = v.get(0);
				if(obj instanceof LsEntry) {
					LsEntry f = (LsEntry) obj;
					SFTPFileInfoVo fivo = new SFTPFileInfoVo();
					fivo.valueOf(host, temp, f);
					result.add(fivo);
				}
			}else {
				for(Object obj :v){
					if(obj instanceof LsEntry){
						LsEntry f = (LsEntry) obj;
						SFTPFileInfoVo fivo = new SFTPFileInfoVo();
						// With several entries, the listed path itself is the base for each one.
						fivo.valueOf(host, realPathFilename, f);
						result.add(fivo);
					}
				} 
			}
		} finally{
			closeChannel(channel);
			SFTPBeans.sftpPools.free(session);
		}

		// The array keeps the TreeSet's sorted order.
		SFTPFileInfoVo[] rt = new SFTPFileInfoVo[result.size()];
		result.toArray(rt);
		return rt;
	}

	/**
	 * Same test as canRead: true for a non-empty listing, false on no-such-file, and other SFTP
	 * errors are rethrown.
	 */
	public boolean exists(SFTPHost host, String pathFilename) throws Exception {
		try {
			SFTPFileInfoVo fs[] = this.dir(host, pathFilename);
			return fs.length > 0;
		} catch (SftpException e) {
			if(e.id==ChannelSftp.SSH_FX_NO_SUCH_FILE){
				return false;
			}else{
				throw e;
			}
		}
	}

	/**
	 * Returns the entry when the listing has exactly one, and null when it is empty; getModDate
	 * and length read from this result.
	 */
	public SFTPFileInfoVo getOneFileInfo(SFTPHost host, String pathFilename) throws Exception{
		SFTPFileInfoVo[] files = this.dir(host, pathFilename);
		if (files.length == 1)
			return files[0];
		else if (files.length > 1) {
			// TODO 多个文件
		}
		return null;
	}

	public Date getModDate(SFTPHost host, String pathFilename) throws Exception {
		SFTPFileInfoVo finfo = this.getOneFileInfo(host, pathFilename);
		return finfo.getModDate();
	}

	public long length(SFTPHost host, String pathFilename) throws Exception {
		SFTPFileInfoVo finfo = this.getOneFileInfo(host, pathFilename);
		return finfo.length();
	}

	/**
	 * Holds the whole remote file in memory, read through readToOutputStream from offset 0.
	 */
	public byte[] readToBytes(SFTPHost host, String pathFilename) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] result = null;
		try{
			readToOutputStream(host, pathFilename, out);
			result = out.toByteArray();
		}finally{
			if(out!=null)out.close();
		}
		return result;
	}

	public void readToFile(SFTPHost host, String remotePathFilename, String localPathFilename,
			EnumTransferMode transferMode) throws IOException, Exception {
		File file =new File(localPathFilename);
		File parent = file.getParentFile();
		// A bare local filename has no parent, so no directories are created.
		if (parent != null) parent.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, (transferMode==EnumTransferMode.append));
			long skip = 0;
			// The local length is read after the stream opens; append mode keeps the file intact,
			// so with 1,000 local bytes and a 1,500-byte remote file, skip is 1000 and the last
			// 500 bytes are appended.
			if(transferMode==EnumTransferMode.append) {
				skip = file.length();
			}
			readToOutputStream(host, remotePathFilename, skip, out);
		}finally{
			if (out!=null)out.close();
		}
		
	}

	public void readToFile(SFTPHost host, String remotePathFilename, String localPathFilename) throws Exception {
		readToFile(host, remotePathFilename, localPathFilename, EnumTransferMode.overwrite);
	}

	public void readToOutputStream(SFTPHost host, String pathFilename, long skip,
			OutputStream out) throws Exception {
		SFTPSession session = null;
		ChannelSftp channel = null;
		String realPathFilename = getRealRemotePath(host, pathFilename);
		try{
			session = SFTPBeans.sftpPools.getSFTPSession(host);
			channel = (ChannelSftp) session.getSession().openChannel(SFTPSessionChannelTypeConst.SFTP);
			channel.connect();
			// RESUME with skip makes JSch start reading the remote file at that byte offset; no
			// progress monitor is passed.
			channel.get(realPathFilename, out, null, ChannelSftp.RESUME, skip);
		}finally {
			closeChannel(channel);
			SFTPBeans.sftpPools.free(session);
		}
	}

	public void readToOutputStream(SFTPHost host, String pathFilename,
			OutputStream out) throws Exception {
		readToOutputStream(host, pathFilename, 0, out);
	}

	public String readToString(SFTPHost host, String remotePathFilename, String encode) 
		throws Exception {
		byte[] bdata = this.readToBytes(host, remotePathFilename);
		// The charset name is resolved by String, and an unknown name throws
		// UnsupportedEncodingException.
		return new String(bdata, encode);
	}

	public void writeByBytes(SFTPHost host, String remotePathFilename, byte[] data) throws IOException, Exception {
		ByteArrayInputStream bis = null;
		try{
			bis = new ByteArrayInputStream(data);
			bis.reset();
			// The whole array is uploaded in overwrite mode.
			writeFileByInputStream(host, remotePathFilename, bis);
		} finally {
			if(bis != null)
				bis.close();
		}
	}

	public void writeByLocalFile(SFTPHost host, String remotePathFilename, String localPathFilename) throws Exception
	{
		this.writeByLocalFile(host, remotePathFilename, localPathFilename, EnumTransferMode.overwrite);
	}
	public void writeByLocalFile(SFTPHost host, String remotePathFilename, String localPathFilename,EnumTransferMode transferMode ) throws Exception {
		FileInputStream fis = null;
		try{
			File lfile = new File(localPathFilename);
			// A missing local file throws before any connection is made, and its path fills {1} in
			// the message.
			if (!lfile.exists()){
				throw new SFTPRalvazoUtilException("上传文件时 本地文件不存在{1}", localPathFilename);
			}
			fis = new FileInputStream(lfile);
			writeFileByInputStream(host, remotePathFilename, fis, transferMode);
		} finally {
			if(fis != null)
				fis.close();
		}
	}
    
    public void writeFileByInputStream(SFTPHost host, String remotePathFilename, InputStream in) throws Exception {
    	writeFileByInputStream(host, remotePathFilename, in, EnumTransferMode.overwrite);
    }
	/**
	 * Maps the enum to JSch put modes; a null argument makes the switch throw
	 * NullPointerException, and any other constant ends in the exception below.
	 */
	private int getTransferMode(EnumTransferMode transferMode) throws SFTPRalvazoUtilException {
		switch(transferMode) {
		case append:
			return ChannelSftp.APPEND;
		case overwrite:
			return ChannelSftp.OVERWRITE;
		}
		throw new SFTPRalvazoUtilException("无法识别的传输模式{1}", transferMode.toString());
	}
	
	public void writeFileByInputStream(SFTPHost host, String remotePathFilename, InputStream in,
			EnumTransferMode transferMode) throws IOException, Exception {
		SFTPSession session = null;
		ChannelSftp channel = null;
		String realPathFilename = getRealRemotePath(host, remotePathFilename);
		// The parent comes from the root-relative path because mkdirs maps it under the root
		// itself.
		String path = Beans.fileUtil.getFileDirName(remotePathFilename);
		try {
			// mkdirs runs and frees its own session before this method borrows one.
			mkdirs(host, path);
			session = SFTPBeans.sftpPools.getSFTPSession(host);
			channel = (ChannelSftp) session.getSession().openChannel(SFTPSessionChannelTypeConst.SFTP);
			channel.connect();
			// writeByBytes and writeByLocalFile close the streams they pass here in their own
			// finally blocks.
			channel.put(in, realPathFilename, getTransferMode(transferMode));
		} catch (SFTPRalvazoUtilException t) {
			throw t;
		}finally{
			closeChannel(channel);
			SFTPBeans.sftpPools.free(session);
		}
	}
	public void mkdirs(SFTPHost host, String dir) throws Exception {
		SFTPSession session = null;
		ChannelSftp channel = null;
		getRealRemotePath(host, dir);
		BufferedReader input = null;
		try {
			// A directory that already lists returns at once, before any session is borrowed here.
			if(exists(host, dir)) return;
			session = SFTPBeans.sftpPools.getSFTPSession(host);
			channel = (ChannelSftp) session.getSession().openChannel(SFTPSessionChannelTypeConst.SFTP);
			channel.connect();
			// Walks the path one segment at a time from the root, creating each missing level:
			// root "/data" and dir "a//b" give "/data/a" then "/data/a/b", and the empty segment
			// between the slashes is skipped.
			String[] dirs = dir.split("/");
			String curPath = host.getFtpRoot();
			for(String s:dirs){
				if(Beans.strUtil.isNotEmpty(s)){
					if(curPath.endsWith("/")){
						if(s.startsWith("/")){
							curPath += s.substring(1, s.length());
						}else{
							curPath += s;
						}
					}else{
						if(s.startsWith("/")){
							curPath += s;
						}else{
							curPath += "/" + s;
						}
					}
					try{
						// ls serves as an existence probe; only a no-such-file result triggers
						// mkdir, and other errors stop the walk.
						channel.ls(curPath);
					}catch(SftpException t){
						if(t.id==ChannelSftp.SSH_FX_NO_SUCH_FILE){
							channel.mkdir(curPath);
						}else{
							throw t;
						}
					}
				}
			}
		} finally{
			SFTPBeans.sftpPools.free(session);
			try{
				if(channel!=null) channel.disconnect();
			}finally{
				if(input!=null)input.close();
			}
		}
	}
}
