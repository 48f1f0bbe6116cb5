/*
 * Orders IFTPFile entries for a listing by path name, modification date or size, ascending or
 * descending. Name sorting compares path names only. The other fields first split directories from
 * files and then compare within each group. The sign of the result is flipped at the end for
 * descending order. Any exception thrown while comparing is printed to standard error and leaves
 * the result at 0, so that pair counts as equal.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.ftp.IFTPFile;

import java.util.Comparator;

/**
 * 行为类FTP文件比较器
 * 
 * 用于文件列表时排序
 */
public class FTPFileComparator implements Comparator<IFTPFile> {
	private EnumFTPFieldName sortField = EnumFTPFieldName.name;
	private EnumFTPListOrder sortOrder = EnumFTPListOrder.asc;
	public FTPFileComparator(EnumFTPFieldName aSortField, EnumFTPListOrder aSortOrder) {
		// Same defaults as SFTPFileComparator: a null field sorts by name, a null order gives desc.
		if(null==aSortField) aSortField = EnumFTPFieldName.name;
		if(null==aSortOrder) aSortOrder = EnumFTPListOrder.desc;
		sortField = aSortField;
		sortOrder = aSortOrder;
	}
	public int compare(IFTPFile f1, IFTPFile f2) {
		// Null entries sort before non-null ones in every order.
		if (f1 == null && f2 == null)
			return 0;
		if (f1 == null)
			return -1;
		if (f2 == null)
			return 1;
		int result = 0;
		// Name sorting compares the full path names and never puts directories ahead of files.
		if(sortField.equals(EnumFTPFieldName.name)){
			result = f1.getPathFileName().compareTo(f2.getPathFileName());
			return sortOrder.equals(EnumFTPListOrder.asc) ? result : 0 - result;
		}
		// Outside name sorting, a directory beats a file with -1 before the order is applied. So
		// in asc order directories come first, and the final negation puts them last in desc.
		try {
			if (f1.isDirectory()) {
				if (f2.isDirectory()) {
					// Two directories compare by date for modDate and by path name for any other
					// field, including size.
					if(sortField.equals(EnumFTPFieldName.modDate)){
						result = f1.getModDate().compareTo(f2.getModDate());
						// Equal dates fall back to the path name, so only entries with the same
						// path compare as 0.
						if(result==0) result = f1.getPathFileName().compareTo(f2.getPathFileName());
					}else{
						result = f1.getPathFileName().compareTo(f2.getPathFileName());
					}
				} else
					result = -1;
			} else {
				if (f2.isDirectory())
					result = 1;
				else {
					if(sortField.equals(EnumFTPFieldName.modDate)){
						result = f1.getModDate().compareTo(f2.getModDate());
						if(result==0) result = f1.getPathFileName().compareTo(f2.getPathFileName());
					}else if(sortField.equals(EnumFTPFieldName.size)){
						// Example: lengths 10 and 200 give -1, so the 10-byte file comes first in
						// asc order. Equal lengths fall back to the path name.
						result = Long.valueOf(f1.length()).compareTo(Long.valueOf(f2.length()));
						if(result==0) result = f1.getPathFileName().compareTo(f2.getPathFileName());
					}else{
						// This is reached only for two files under a field that is not name,
						// modDate or size. The throw is caught just below and the result stays 0.
						throw new FTPException("unkown field name:"+sortField+" in FTPFileComparator.compare!", 2006);
					}
				}
			}
		} catch (Exception e) {
			// An exception here, for example from a null modification date, leaves result at
			// whatever it held before, which is 0 in every branch that can throw.
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		// Example: directory against file gives -1. That stays -1 in asc and becomes 1 in desc.
		if(sortOrder.equals(EnumFTPListOrder.asc)){
			return result;
		} else {
			return 0 - result;
		}
	}
}
