/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

public class FTPPoolConfigVo {
	
}
