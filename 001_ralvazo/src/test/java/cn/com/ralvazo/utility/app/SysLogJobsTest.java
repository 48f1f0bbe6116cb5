/*
 * Drives the SysLogCenter shared through AppBeans in three setups: the shipped configuration under
 * a temporary root, an old-format config file that loadConfig upgrades and rolls by size, and a
 * memory writer on its own. JUnit builds a new instance for each test, so the fields capture the
 * center's loggers, writer defines and root path before each test changes them. tearDown restores
 * and reloads them, then deletes the temporary directory.
 */
package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.app.syslog.config.ConfigSysLog;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriter;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriterDefineConfig;
import cn.com.ralvazo.utility.app.syslog.impl.SysLogCenter;
import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogLevel;
import cn.com.ralvazo.utility.app.syslog.impl.service.writers.SysLogMemWriterImpl;
import cn.com.ralvazo.utility.app.syslog.impl.vo.MemLogVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogConfigVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogPackageConfigVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogRollingFileWriterConfigVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogRunInfoVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Logging through AppBeans.getSysLogCenter() and SysLogger. */
public class SysLogJobsTest {
	private final SysLogCenter center = AppBeans.getSysLogCenter();
	/**
	 * nanoTime in the name keeps each test instance's directory separate.
	 */
	private final File dir = new File(System.getProperty("java.io.tmpdir"), "app1-syslog-" + System.nanoTime());

	/**
	 * Captured at construction, before the test body swaps the center's configuration.
	 */
	private final List<SysLogLoggerVo> oldLoggers = center.getLogers();
	private final Map<String, ISysLogWriterDefineConfig> oldDefines = center.getWriterDefines();
	private final String oldRoot = ConfigSysLog.SYSLOG_ROOT_PATH;

	@After
	public void tearDown() {
		// later tests in this JVM log as before
		center.setLogers(oldLoggers);
		center.setWriterDefines(oldDefines);
		center.reload();
		ConfigSysLog.SYSLOG_ROOT_PATH = oldRoot;
		Beans.fileUtil.deleteDirectory(dir.getPath());
	}

	/**
	 * Reads a file under the temporary directory as UTF-8 text.
	 */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	@Test
	public void shippedConfigLogsToConsoleMemoryAndFilesByPackageLevel() throws Exception {
		// Set before init and reload, so the shipped file writers create their logs under the
		// temporary directory.
		ConfigSysLog.SYSLOG_ROOT_PATH = dir.getPath() + "/";
		center.init();
		center.reload();
		// The assertions show the shipped config: cn.com.ralvazo logs from info up, while
		// org.other has warn and lower switched off.
		SysLogger log = SysLogger.getLogger("cn.com.ralvazo.demo.Job");
		SysLogger other = SysLogger.getLogger("org.other.Job");
		log.debug("d-hidden");
		log.info("i-shown");
		log.warn("w-shown");
		other.info("other-hidden");
		log.error("e-shown", new IllegalStateException("boom"));
		assertFalse(log.isDebugEnabled());
		assertTrue(log.isInfoEnabled());
		assertFalse(other.isWarnEnabled());

		// Collects the text of every memory writer across all run infos of the center.
		List<String> mem = new ArrayList<String>();
		for (SysLogRunInfoVo ri : center.getRunInfo()) {
			for (ISysLogWriter w : ri.getWriters()) {
				if (w instanceof SysLogMemWriterImpl) {
					for (MemLogVo m : ((SysLogMemWriterImpl) w).getData()) {
						mem.add(m.getLog());
					}
				}
			}
		}
		// The daily file name carries today's date in yyyyMMdd form.
		String daily = read("logs/ralvazo_daily_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		// Memory, ralvazo.log and the daily file must each hold the same three records and neither
		// hidden one.
		for (String text : new String[] { String.valueOf(mem), read("logs/ralvazo.log"), daily }) {
			assertTrue(text, text.contains("i-shown") && text.contains("w-shown") && text.contains("e-shown") && text.contains("boom"));
			assertFalse(text, text.contains("d-hidden") || text.contains("other-hidden"));
		}
		// Three entries: info, warn and error. The exception text "boom" is part of the error
		// record, not a separate entry.
		assertEquals(3, mem.size());
	}

	@Test
	public void oldConfigIsUpgradedAndSizeFileRolls() throws Exception {
		// Empty loggers and defines mean only the config loaded from the file can write.
		center.setLogers(new ArrayList<SysLogLoggerVo>());
		center.setWriterDefines(new LinkedHashMap<String, ISysLogWriterDefineConfig>());
		dir.mkdirs();
		SysLogConfigVo old = new SysLogConfigVo();
		SysLogRollingFileWriterConfigVo file = new SysLogRollingFileWriterConfigVo();
		file.setFilename(dir.getPath() + "/old.log");
		// 300 bytes with two backups forces rolling within the 12 warn lines written below.
		file.setMaxFileSize(300);
		file.setMaxBackupIndex(2);
		file.setWriterBuffer(0);
		old.setRollingFileWriteConfig(file);
		SysLogPackageConfigVo pkg = new SysLogPackageConfigVo();
		pkg.setPackageName("com.acme");
		pkg.setLevel(EnumSysLogLevel.warn);
		old.getPackageConfigs().put("com.acme", pkg);
		String cfg = dir.getPath() + "/sys_log_config.xml";
		// The old-format file is a serialized list holding a single SysLogConfigVo under a root
		// element.
		String oldXml = Beans.xmlUtil.objectToXml("root", new ArrayList<SysLogConfigVo>(Collections.singletonList(old)), new XmlConfig());
		Beans.fileUtil.writeFile(cfg, oldXml.getBytes("UTF-8"), false);

		// Loading an old config keeps the original bytes as .bak and rewrites the file in the
		// version 2 layout, with the size limit and package level carried over.
		center.loadConfig(cfg);
		assertEquals(oldXml, read("sys_log_config.xml.bak"));
		String upgraded = read("sys_log_config.xml");
		assertTrue(upgraded, upgraded.contains("<log configVersion=\"2\">") && upgraded.contains("maxFileSize=\"300\"")
				&& upgraded.contains("<pkg level=\"warn\" name=\"com.acme\"/>"));

		SysLogger log = SysLogger.getLogger("com.acme.Job");
		// com.acme is at warn, so the 12 info lines are dropped and only the 12 warn lines reach
		// the files.
		for (int i = 0; i < 12; i++) {
			log.info("info line " + i);
			log.warn("warn line number " + i);
		}
		String all = read("old.log.2") + read("old.log.1") + read("old.log");
		assertTrue(all, all.indexOf("warn line number 0") < all.indexOf("warn line number 11") && all.indexOf("warn line number 5") > 0);
		assertFalse(all.contains("info line"));
		// The rolled file is expected to be past 300 bytes, and no third backup may exist when the
		// limit is 2.
		assertTrue(new File(dir, "old.log.1").length() > 300 && !new File(dir, "old.log.3").exists());

		// a writer define with an unknown split type is refused
		Beans.fileUtil.writeFile(cfg, upgraded.replace("splitFileType=\"maxSize\"", "splitFileType=\"weekly\"").getBytes("UTF-8"), false);
		try {
			center.loadConfig(cfg);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("weekly"));
		}
	}

	@Test(timeout = 10000)
	public void memoryWriterWithMaxCountZeroKeepsTheLastLog() throws Exception {
		SysLogMemWriterImpl writer = new SysLogMemWriterImpl();
		// With a maximum count of 0 the writer still keeps one record, the latest, as the
		// assertions below show.
		writer.getWriterDefine().setMaxCount(0);
		writer.init();
		writer.write("first", false);
		writer.write("second", false);
		assertEquals(1, writer.getData().size());
		assertEquals("second", writer.getData().getFirst().getLog());
	}
}
