/*
 * Ways a file writer definition splits its log files, stored by name in config.
 */
package cn.com.ralvazo.utility.app.syslog.impl.enums;

public enum EnumSysLogSplitFileType {

	daily, // 按日期分割
	maxSize // 按最大文件大小及备份索引分割
}
