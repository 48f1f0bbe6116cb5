/*
 * Orders SFTP listing entries for the TreeSet built in SFTPUtilImpl.dir, with null entries first.
 * Name sorting compares full path names only. The other fields put directories before files,
 * compare by the chosen field and break ties on path name, then negate the result for descending
 * order. Exceptions in the descending name branch and in the field comparison are printed rather
 * than thrown.
 */
package cn.com.ralvazo.utility.net.sftp.impl.service;

import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.sftp.impl.vo.SFTPFileInfoVo;

import java.util.Comparator;

/**
 * 行为类SFTP文件比较器
 * 
 * 用于文件列表时排序
 */
public class SFTPFileComparator implements Comparator<SFTPFileInfoVo> {
	private EnumFTPFieldName sortField = EnumFTPFieldName.name;
	private EnumFTPListOrder sortOrder = EnumFTPListOrder.asc;
	public SFTPFileComparator(EnumFTPFieldName aSortField, EnumFTPListOrder aSortOrder) {
		if(null==aSortField) aSortField = EnumFTPFieldName.name;
		// A null order means descending, not the asc field default, so dir calls without sort
		// arguments list names in reverse.
		if(null==aSortOrder) aSortOrder = EnumFTPListOrder.desc;
		sortField = aSortField;
		sortOrder = aSortOrder;
	}
	public int compare(SFTPFileInfoVo o1, SFTPFileInfoVo o2) {
		if (o1 == null && o2 == null)
			return 0;
		if (o1 == null)
			return -1;
		if (o2 == null)
			return 1;
		SFTPFileInfoVo f1 = o1;
		SFTPFileInfoVo f2 = o2;
		int result = 0;
		// Name sorting ignores the directory flag; ascending, "/d/b.txt" sorts before "/d/c"
		// whether or not c is a directory.
		if(sortField.equals(EnumFTPFieldName.name)){
			if(sortOrder.equals(EnumFTPListOrder.asc)) {
				return f1.getPathFileName().compareTo(f2.getPathFileName());
			}else if(sortOrder.equals(EnumFTPListOrder.desc)){
				try{
					return 0 - f1.getPathFileName().compareTo(f2.getPathFileName());
				}catch(Throwable t){
					System.out.println(f1);
					System.out.println(f2);
					t.printStackTrace();
				}
			}
		}
		// Reached for modDate and size, or when the descending name comparison threw.
		try {
			if (f1.isDirectory()) {
				if (f2.isDirectory()) {
					// Directories are sorted by date only for modDate; for size they fall back to
					// path name, because only file lengths are compared.
					if(sortField.equals(EnumFTPFieldName.modDate)){
						result = f1.getModDate().compareTo(f2.getModDate());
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
					if(sortField.equals(EnumFTPFieldName.name)){
						result = f1.getPathFileName().compareTo(f2.getPathFileName());
					}else if(sortField.equals(EnumFTPFieldName.modDate)){
						result = f1.getModDate().compareTo(f2.getModDate());
						if(result==0) result = f1.getPathFileName().compareTo(f2.getPathFileName());
					}else if(sortField.equals(EnumFTPFieldName.size)){
						result = new Long(f1.length()).compareTo(new Long(f2.length()));
						if(result==0) result = f1.getPathFileName().compareTo(f2.getPathFileName());
					}else{
						// This is caught below, leaving result 0, so the TreeSet keeps only one
						// such entry.
						throw new FTPException("unkown field name:"+sortField+" in FtpFileComparator.compare!", 2006);
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		// Negation also flips the grouping, so in descending order files come before directories.
		if(sortOrder.equals(EnumFTPListOrder.asc)){
			return result;
		} else {
			return 0 - result;
		}
	}
}
