/*
 * Data holder for one listing entry: full path, bare name, modification time, byte length and two
 * kind flags. Every value is set from outside, and nothing here keeps the fields consistent with
 * each other.
 */
package cn.com.ralvazo.utility.net.yun.store.impl.vo.service;

import java.util.Date;

/**
 * One entry of a cloud store listing: a directory (common prefix, empty filename) or a file
 * (object key).
 */
public class YunFileInfoVo {

	private String pathFileName;
	private String filename;
	private Date modDate;
	/**
	 * This is 0 until set, which is also what a directory entry keeps if it is never assigned.
	 */
	private long length;
	/**
	 * Both flags start false and are separate fields, so setting one does not clear the other.
	 */
	private boolean isDirectory = false;
	private boolean isFile = false;

	public String getPathFileName() {
		return pathFileName;
	}

	public void setPathFileName(String pathFileName) {
		this.pathFileName = pathFileName;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Date getModDate() {
		return modDate;
	}

	public void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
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

	@Override
	public String toString() {
		return "YunFileInfoVo [pathFileName=" + pathFileName + ", filename="
				+ filename + ", modDate=" + modDate + ", length=" + length
				+ ", isDirectory=" + isDirectory + ", isFile=" + isFile + "]";
	}
}
