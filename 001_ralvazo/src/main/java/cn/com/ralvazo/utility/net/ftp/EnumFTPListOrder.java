/*
 * Ascending or descending sort direction for IFTPFile.dir listings.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public enum EnumFTPListOrder {
	asc,desc
}
