/*
 * Tests ThreadMonitor, InMemoryTimerStore and Md5Check. The thread test swaps the shared
 * SysLogCenter's loggers and writer defines for two in-memory loggers, creates one blocked thread
 * and queries the monitor with several filters, then restores the old logging setup in finally.
 * The timer store test checks expiry and the listener call against real sleeps. The Md5Check test
 * runs Md5Child in a child JVM, changes a watched file, and expects exit code 1 and a report
 * naming that file.
 */
package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriter;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriterDefineConfig;
import cn.com.ralvazo.utility.app.syslog.impl.SysLogCenter;
import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogLevel;
import cn.com.ralvazo.utility.app.syslog.impl.service.writers.SysLogMemWriterImpl;
import cn.com.ralvazo.utility.app.syslog.impl.vo.MemLogVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogRunInfoVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerPackageVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterMemoryVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.SysLogMemWriterDefineVo;
import cn.com.ralvazo.utility.opt.ThreadMonitor;
import cn.com.ralvazo.utility.opt.security.Md5Check;
import cn.com.ralvazo.utility.opt.vo.thread.ThreadMonitorVo;
import cn.com.ralvazo.utility.timerstore.ITimerStore;
import cn.com.ralvazo.utility.timerstore.InMemoryTimerStore;
import cn.com.ralvazo.utility.timerstore.KeyExpiredListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** ThreadMonitor, InMemoryTimerStore and Md5Check (integrity check, run in a child JVM since it ends its process). */
public class MonitorJobsTest {

	/**
	 * Builds an enabled logger whose only package entry, set to debug, sends to the writer named
	 * mem; that name must match the define that the thread test registers.
	 */
	private static SysLogLoggerVo memoryLogger(String pkg) {
		SysLogLoggerVo logger = new SysLogLoggerVo();
		logger.setEnable(true);
		SysLogLoggerWriterMemoryVo w = new SysLogLoggerWriterMemoryVo();
		w.setEnable(true);
		w.setName("mem");
		logger.getWriters().getWriters().add(w);
		SysLogLoggerPackageVo p = new SysLogLoggerPackageVo();
		p.setPackageName(pkg);
		p.setLevel(EnumSysLogLevel.debug);
		logger.getPkgs().add(p);
		return logger;
	}

	/**
	 * Collects the number N from each "(N) start=" marker in the logs held by one logger's memory
	 * writers; each writer's data is scanned through a copy, since the monitoring tasks keep
	 * logging while the test reads.
	 */
	private static List<String> runNumbers(SysLogRunInfoVo ri) {
		List<String> result = new ArrayList<String>();
		for (ISysLogWriter w : ri.getWriters()) {
			for (MemLogVo m : new ArrayList<MemLogVo>(((SysLogMemWriterImpl) w).getData())) {
				Matcher matcher = Pattern.compile("\\((\\d+)\\) start=").matcher(m.getLog());
				if (matcher.find()) {
					result.add(matcher.group(1));
				}
			}
		}
		return result;
	}

	@Test
	public void threadMonitorFindsBlockedThreadsStacksAndMemory() throws Exception {
		SysLogCenter center = AppBeans.getSysLogCenter();
		List<SysLogLoggerVo> oldLoggers = center.getLogers();
		Map<String, ISysLogWriterDefineConfig> oldDefines = center.getWriterDefines();
		// A fresh map replaces the defines, so only the mem writer exists during the test, and
		// reload makes the center use the new setup.
		center.setWriterDefines(new LinkedHashMap<String, ISysLogWriterDefineConfig>());
		SysLogMemWriterDefineVo mem = new SysLogMemWriterDefineVo();
		mem.setName("mem");
		center.getWriterDefines().put("mem", mem);
		center.setLogers(new ArrayList<SysLogLoggerVo>(Arrays.asList(memoryLogger("cn.com.ralvazo.utility.opt.timetask.LogTaskMemory"),
				memoryLogger("cn.com.ralvazo.utility.opt.timetask.LogTaskBlockStill"))));
		center.reload();
		// The holder keeps the lock through a three-second sleep; the waiter, started 100 ms
		// later, blocks entering the same monitor, which gives exactly one BLOCKED thread with the
		// app1- prefix.
		final Object lock = new Object();
		Thread holder = new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
				}
			}
		}, "app1-holder");
		Thread waiter = new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					lock.notify();
				}
			}
		}, "app1-waiter");
		try {
			holder.start();
			Thread.sleep(100);
			waiter.start();
			Thread.sleep(200);
			assertTrue(ThreadMonitor.monitor(true, "ALL", null, null, "name", null).size() >= 3);
			// Filtered to the BLOCKED state and names starting with app1-, only the waiter
			// matches, and its stack must show this test's runnable.
			List<ThreadMonitorVo> blocked = ThreadMonitor.monitor(true, "BLOCKED", "app1-", null, "total", null);
			assertEquals(1, blocked.size());
			assertEquals("app1-waiter", blocked.get(0).getThread().getName());
			assertTrue(blocked.get(0).getLastStackTrace().contains("MonitorJobsTest"));
			// Filtering app1- threads by the stack text Thread.sleep leaves the holder first.
			List<ThreadMonitorVo> sleeping = ThreadMonitor.monitor(true, "ALL", "app1-", "Thread.sleep", "cpuTimeCost", null);
			assertEquals("app1-holder", sleeping.get(0).getThread().getName());
			assertEquals(0, ThreadMonitor.monitor(true, "NO_SUCH_STATE", null, null, "name", null).size());
			assertTrue(ThreadMonitor.getThreadStackTrace("app1-holder").contains("java.lang.Thread.sleep"));
			assertTrue(ThreadMonitor.getMemoryInfoTable().contains("<td>heapMemoryUsage   :</td>"));
			// The pause lets the monitoring timer run at least once before its logs are read.
			Thread.sleep(300);
			// the timer's run logs the memory figures and the still blocked thread under the same run number
			List<String> memory = runNumbers(center.getRunInfo().get(0)), still = runNumbers(center.getRunInfo().get(1));
			assertFalse(memory.isEmpty());
			assertEquals(memory, still);
		} finally {
			// A call with false must return an empty list; after that the logging setup is
			// restored and the holder is interrupted so that it leaves its sleep early.
			assertEquals(0, ThreadMonitor.monitor(false, "ALL", null, null, "name", null).size());
			center.setLogers(oldLoggers);
			center.setWriterDefines(oldDefines);
			center.reload();
			holder.interrupt();
		}
	}

	@Test
	public void timerStoreExpiresKeysAndTellsTheListener() throws Exception {
		final List<String> expired = Collections.synchronizedList(new ArrayList<String>());
		ITimerStore<String, String> store = new InMemoryTimerStore<String, String>(new KeyExpiredListener<String, String>() {
			public void onExpired(ITimerStore<String, String> s, String key, String value) {
				expired.add(key + "=" + value);
			}
		}, 50);
		// The short key expires after 200 ms, long after one minute, and forever never does, which
		// ttl reports as -1.
		store.set("short", "1", 200, TimeUnit.MILLISECONDS);
		store.set("long", "2", 1, TimeUnit.MINUTES);
		store.set("forever", "3");
		assertEquals(3, store.size());
		assertEquals(new TreeSet<String>(Arrays.asList("forever", "long", "short")), new TreeSet<String>(store.keySet()));
		assertEquals(-1, store.ttl("forever"));
		// Both calls return null here; the later expiry report short=1 shows that setIfNotExists
		// left the existing value as it was.
		assertNull(store.setIfNotExists("short", "x"));
		assertNull(store.setIfExists("none", "y"));
		// After 500 ms only short has gone, and the listener was called exactly once, with its key
		// and value.
		Thread.sleep(500);
		assertNull(store.get("short"));
		assertEquals("2", store.get("long"));
		assertEquals(new TreeSet<String>(Arrays.asList("forever", "long")), new TreeSet<String>(store.keySet()));
		assertEquals(Arrays.asList("short=1"), expired);
		store.shutdown();
		try {
			store.set("a", "b");
			fail();
		} catch (IllegalStateException e) {
			// a store that was shut down takes nothing
		}
	}

	/** The child JVM's main: starts the integrity check on a directory and waits. */
	public static class Md5Child {
		/**
		 * Prints the results of two check calls on one directory, then sleeps 30 seconds so that a
		 * caught change can end the process first.
		 */
		public static void main(String[] args) throws Exception {
			System.out.println(Md5Check.check(args[0], args[1], 200));
			System.out.println(Md5Check.check(args[0], args[1], 200));
			Thread.sleep(30000);
			System.exit(0);
		}
	}

	@Test
	public void md5CheckEndsTheProcessWhenAFileChanges() throws Exception {
		File dir = Files.createTempDirectory("app1-md5").toFile();
		File sub = new File(dir, "sub");
		sub.mkdirs();
		Files.write(new File(dir, "a.txt").toPath(), "one".getBytes());
		File b = new File(sub, "b.txt");
		Files.write(b.toPath(), "two".getBytes());
		// The report file lies beside the temporary directory and is named after it with .msg, so
		// it is deleted separately.
		File msg = new File(dir.getParentFile(), dir.getName() + ".msg");
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), Md5Child.class.getName(), dir.getPath(), msg.getPath()));
		Process child = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), "UTF-8"));
		StringBuilder text = new StringBuilder();
		// Output is kept for the failure message up to the line containing 运行中, and the file is
		// changed only after that line appears.
		for (String line; (line = out.readLine()) != null && !line.contains("运行中");) {
			text.append(line).append('\n');
		}
		Thread.sleep(500);
		// The change to b.txt in the sub directory must end the child with status 1 within 20
		// seconds, well before its own 30-second sleep runs out.
		Files.write(b.toPath(), "changed".getBytes());
		assertTrue(child.waitFor(20, TimeUnit.SECONDS));
		assertEquals(text.toString(), 1, child.exitValue());
		String report = new String(Files.readAllBytes(msg.toPath()), "UTF-8");
		assertTrue(report, report.contains(b.getAbsolutePath()));
		cn.com.ralvazo.utility.Beans.fileUtil.deleteDirectory(dir.getPath());
		msg.delete();
	}
}
