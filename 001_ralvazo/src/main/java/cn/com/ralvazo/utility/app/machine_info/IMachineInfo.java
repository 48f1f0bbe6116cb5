/*
 * Declares the read-only machine queries the program needs. They cover CPU descriptions and
 * per-CPU usage, memory and swap totals, the mounted file systems, and usage for one directory's
 * file system, all returned as SIGAR types.
 */
package cn.com.ralvazo.utility.app.machine_info;

import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Swap;

public interface IMachineInfo {

	/**
	 * 获取CPU信息
	 */
	public CpuInfo[] getCpuInfo() throws Exception;
	
	/**
	 * 获取CPU当前状态信息
	 */
	public CpuPerc[] getCpuPerc() throws Exception;
	
	/**
	 * 获取内存信息
	 */
	public Mem getMemInfo() throws Exception;
	
	
	/**
	 * 获取内存交换区域信息
	 */
	public Swap getSwapInfo() throws Exception;
	
	/**
	 * 获取硬盘信息
	 */
	public FileSystem[] getDiskInfo() throws Exception;

	/**
	 * 获取磁盘使用情况
	 */
	public FileSystemUsage getFileSystemUsage(String dirName) throws Exception;
	
}
