/*
 * The two FTP data-connection modes; FTPHost defaults to active.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public enum EnumFTPConnectionMode {
	passive,active
}
