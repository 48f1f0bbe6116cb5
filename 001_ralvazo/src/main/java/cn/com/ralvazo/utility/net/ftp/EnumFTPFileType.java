/*
 * The two kinds of FTP entry: a directory or a file.
 */
package cn.com.ralvazo.utility.net.ftp;

public enum EnumFTPFileType {
	dir,file;
}
