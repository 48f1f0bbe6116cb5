/*
 * The two FTP transfer types: ASCII text or binary.
 */
package cn.com.ralvazo.utility.net.ftp;

public enum EnumTransferType {
		ascii,binary
}
