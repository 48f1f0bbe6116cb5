/*
 * Reads CPU, memory, swap and file system figures through the machine info bean, which is backed
 * by Sigar, and checks only that they agree with each other: one CPU percentage per CPU, free
 * space not above total, and the root file system listed and measurable.
 */
package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.machine_info.IMachineInfo;

import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.SigarException;
import org.junit.Test;

/** Machine figures from Sigar (native library from Debian's libhyperic-sigar-java). */
public class MachineInfoJobsTest {
	@Test
	public void cpuMemorySwapAndFileSystems() throws Exception {
		IMachineInfo m = AppBeans.machineInfo();
		assertTrue(m.getCpuInfo().length > 0);
		assertTrue(m.getCpuPerc().length == m.getCpuInfo().length);
		Mem mem = m.getMemInfo();
		assertTrue(mem.getTotal() > 0 && mem.getFree() <= mem.getTotal() && mem.getUsed() > 0);
		assertTrue(m.getSwapInfo().getTotal() >= m.getSwapInfo().getUsed());
		boolean root = false;
		// The loop ORs over all file systems, so the check passes when any mount point is exactly
		// /.
		for (FileSystem fs : m.getDiskInfo()) {
			root |= "/".equals(fs.getDirName());
		}
		assertTrue(root);
		FileSystemUsage usage = m.getFileSystemUsage("/");
		assertTrue(usage.getTotal() > 0 && usage.getFree() <= usage.getTotal());
		try {
			m.getFileSystemUsage("/app1/no/such/dir");
			fail();
		} catch (SigarException e) {
			// a path that is not there is reported by Sigar
		}
	}
}
