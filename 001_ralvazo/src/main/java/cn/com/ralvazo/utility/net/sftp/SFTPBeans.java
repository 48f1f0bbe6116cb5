/*
 * Holds one shared connection pool and one SFTPUtilImpl as static fields; SFTPUtilImpl borrows and
 * frees its sessions through this pool.
 */
package cn.com.ralvazo.utility.net.sftp;

import cn.com.ralvazo.utility.net.sftp.impl.service.SFTPUtilImpl;
import cn.com.ralvazo.utility.net.sftp.impl.sftp_pool.SFTPPoolImpl;

public class SFTPBeans {
	/**SFTP连接池*/
	public static SFTPPoolImpl sftpPools = new SFTPPoolImpl();
	/**SFTP util*/
	public static ISFTPUtil sftpUtil = new SFTPUtilImpl();
}
