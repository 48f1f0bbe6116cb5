/*
 * File attributes by which an IFTPFile directory listing can be ordered.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public enum EnumFTPFieldName {
	name,size,modDate,type
}
