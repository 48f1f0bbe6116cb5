/*
 * Holds one remote directory-listing entry in a flat form. valueOf copies the name, size,
 * modification time and directory flag from a JSch ls entry, and joins the listing path with the
 * name to give a full path.
 */
package cn.com.ralvazo.utility.net.sftp.impl.vo;

import cn.com.ralvazo.utility.net.sftp.SFTPHost;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;

import java.util.Date;

public class SFTPFileInfoVo{

	private String pathFileName;
	private String filename;
	private Date modDate;
	private long length;
	private boolean isDirectory = false;
	private boolean isFile = false;
	private SftpATTRS attrs = null;
	
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public SftpATTRS getAttrs() {
		return attrs;
	}
	public void setAttrs(SftpATTRS attrs) {
		this.attrs = attrs;
	}
	
	public void valueOf(SFTPHost host,String absolutPath,ChannelSftp.LsEntry lsEntry){
		this.setAttrs(lsEntry.getAttrs());
		this.setFilename(lsEntry.getFilename());
		// mtime is in seconds
		this.setModDate(new Date(Integer.valueOf(lsEntry.getAttrs().getMTime()) * 1000L));
		this.length = lsEntry.getAttrs().getSize();
		this.isDirectory = lsEntry.getAttrs().isDir();
		// Anything that is not a directory, such as a link, counts as a file.
		this.isFile = !this.isDirectory;
		String temp = absolutPath;
		// Adds a separator only when it is missing: "/home/u" and "/home/u/" both give
		// "/home/u/a.txt" for a.txt.
		if(!temp.endsWith("/")){
			temp += "/";
		}
		this.pathFileName = temp + this.filename;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public boolean isFile() {
		return isFile;
	}

	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}
	public String getPathFileName() {
		return pathFileName;
	}
	public void setPathFileName(String pathFileName) {
		this.pathFileName = pathFileName;
	}

	public Date getModDate() {
		return modDate;
	}

	public void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	/**
	 * Set only by valueOf; there is no setter.
	 */
	public long length() {
		return length;
	}

	@Override
	public String toString() {
		return "SFTPFileInfoVo [pathFileName=" + pathFileName + ", filename="
				+ filename + ", modDate=" + modDate + ", length=" + length
				+ ", isDirectory=" + isDirectory + ", isFile=" + isFile
				+ ", attrs=" + attrs + "]";
	}
	
	
}
