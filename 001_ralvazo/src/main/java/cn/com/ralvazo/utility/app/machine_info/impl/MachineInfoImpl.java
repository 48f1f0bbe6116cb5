/*
 * Answers each machine query by passing it straight to one SIGAR instance and returning its result
 * unchanged, so any failure reaches the caller as an exception.
 */
package cn.com.ralvazo.utility.app.machine_info.impl;

import cn.com.ralvazo.utility.app.machine_info.IMachineInfo;

import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.Swap;

public class MachineInfoImpl implements IMachineInfo {

	/**
	 * Created once when the class loads and shared by every instance and thread, so each call goes
	 * through this same object and no method here closes it.
	 */
	private static Sigar sigar = new Sigar();
	
	
	@Override
	public CpuInfo[] getCpuInfo() throws Exception {
		return sigar.getCpuInfoList();
	}


	@Override
	public CpuPerc[] getCpuPerc() throws Exception {
		return sigar.getCpuPercList();
	}


	@Override
	public Mem getMemInfo() throws Exception {
		return sigar.getMem();
	}


	@Override
	public FileSystem[] getDiskInfo() throws Exception {
		return sigar.getFileSystemList();
	}


	@Override
	public FileSystemUsage getFileSystemUsage(String dirName) throws Exception {
		return sigar.getFileSystemUsage(dirName);
	}


	@Override
	public Swap getSwapInfo() throws Exception {
		return sigar.getSwap();
	}
	
	
}
