/*
 * Ascending or descending order, with the same constants as EnumFTPListOrder.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public enum EnumListOrder {
	asc,desc
}
