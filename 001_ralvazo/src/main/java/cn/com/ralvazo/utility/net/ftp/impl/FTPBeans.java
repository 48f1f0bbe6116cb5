/*
 * Public static holders for one FTPPoolsImpl and one FTPUtilImpl, created when the class loads.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.net.ftp.IFTPUtil;

public class FTPBeans {
	/**FTP连接池*/
	public static FTPPoolsImpl ftpPoolsImpl = new FTPPoolsImpl();
	/**FTP util*/
	public static IFTPUtil ftpUtil = new FTPUtilImpl();
}
