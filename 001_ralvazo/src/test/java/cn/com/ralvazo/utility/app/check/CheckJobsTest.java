package cn.com.ralvazo.utility.app.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.stub.check.CheckReportServerStandIn;
import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.check.cons.CheckConst;
import cn.com.ralvazo.utility.app.check.helper.CheckHelper;
import cn.com.ralvazo.utility.app.check.thread.CheckProgThread;
import cn.com.ralvazo.utility.app.check.vo.ConfigVo;
import cn.com.ralvazo.utility.app.web.ExampleWebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program check (integrity check that stays in force). CheckProgListener in Jetty with a
 * check.db3 made here from the shipped schema; its digests are not signed with the maker's key, so
 * every report to the report server stand-in carries failure (-1).
 */
public class CheckJobsTest {
	private static File dir, webapp, db3;
	private static CheckReportServerStandIn server;
	private static Server jetty;

	@BeforeClass
	public static void setUp() throws Exception {
		AppJobsDb.ddl("t_global_param.sql");
		AppJobsDb.ddl("tn_sys_param.sql");
		// db_prog_name of check.db3; the listener reads web_id through the pool "cms6" (as the monitor's test)
		AppJobsDb.param("cms6", "db_url", AppJobsDb.URL + "&sessionVariables=tx_isolation='READ-COMMITTED'");
		AppJobsDb.param("cms6", "db_username", "ralvazo");
		AppJobsDb.param("cms6", "db_password", "ralvazo");
		AppBeans.getGlobalUtil().reloadGLobalParam();
		AppJobsDb.sql("delete from tn_sys_param where channel_id=0 and param_ename='web_id'");
		AppJobsDb.sql("insert into tn_sys_param (channel_id,param_ename,param_value) values (0,'web_id','site-7')");

		dir = Files.createTempDirectory("check1").toFile();
		webapp = new File(dir, "webapp");
		write(new File(webapp, "WEB-INF/web.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
				+ "<listener><listener-class>cn.com.ralvazo.utility.app.check.listener.CheckProgListener</listener-class></listener></web-app>");
		write(new File(webapp, "index.html"), "<p>site</p>");
		write(new File(webapp, "WEB-INF/conf/site.txt"), "conf");
		server = new CheckReportServerStandIn(CheckConst.pubStr);
		int port = server.start(0);
		// check.db3 is read from the classpath: here the test classes
		db3 = new File(new File(CheckJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "check.db3");
		try (Connection c = DriverManager.getConnection(CheckConst.SQLITEDB_STRING + db3.getPath()); Statement st = c.createStatement()) {
			AppJobsDb.ddl(c, "ddl/sqlite/check_db3.sql");
			String[][] params = { { "remote_server_address", "http://127.0.0.1:" + port + "/check" }, { "check_key", "k7" },
					{ "check_interval", "2000" }, { "prog_name", "site" }, { "prog_id", "7" }, { "client_name", "site 7" },
					{ "client_id", "site-7" }, { "db_prog_name", "cms6" } };
			StringBuilder plain = new StringBuilder();
			for (String[] kv : params) {
				AppJobsDb.sql(c, "insert into t_sys_param values (?,?)", kv[0], kv[1]);
				plain.append(kv[0]).append('#').append(kv[1]).append(';');
			}
			// the digests where the maker keeps them, but not signed with the maker's key
			AppJobsDb.sql(c, "insert into t_sys_param values (?,?)", "system_check_sum_sys_param", Beans.convertUtil.bytesToHexStr(plain.toString().getBytes("UTF-8")));
			st.execute("insert into t_sys_param values ('system_check_sum_check_list','00'),('system_check_sum_check_list_detai','00')");
			st.execute("insert into t_check_list values ('/WEB-INF',1,'start_with'),('/index.html',1,'eq'),('.log',0,'end_with')");
			AppJobsDb.sql(c, "insert into t_check_list_detail values (?,?)", "/index.html", Beans.md5.getMD5(new File(webapp, "index.html")));
			st.execute("insert into t_check_item values ('file','index.html'),('file','WEB-INF/conf/site.txt')");
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (jetty != null) {
			jetty.stop();
		}
		// the listener's report loop runs until interrupted
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CheckProgThread) {
				t.interrupt();
			}
		}
		server.stop();
		AppJobsDb.sql("delete from tn_sys_param where channel_id=0 and param_ename='web_id'");
		AppJobsDb.sql("delete from t_global_param where prog_name='cms6'");
		db3.delete();
		Beans.fileUtil.deleteDirectory(dir.getPath());
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void listenerReportsFailureOfUnsignedDataToTheServer() throws Exception {
		WebAppContext ctx = ExampleWebApp.webApp("/site", null);
		ctx.setResourceBase(webapp.getPath());
		jetty = ExampleWebApp.start(0, ctx); // the listener waits 6 s, fingerprints the items and reports
		// the start report, then the thread's and the timer's every check_interval
		for (long end = System.currentTimeMillis() + 15000; server.getReports().size() < 3;) {
			if (System.currentTimeMillis() > end) {
				fail("reports: " + server.getReports().size() + " refused: " + server.getRefused());
			}
			Thread.sleep(100);
		}
		assertTrue(server.getRefused().toString(), server.getRefused().isEmpty());
		for (CheckReportServerStandIn.Report r : server.getReports()) {
			assertEquals("/check", r.path);
			assertTrue(r.blocks > 1);
		}
		// what those reports carry: the signed digest of the parameters does not verify
		assertEquals(CheckConst.CHECK_SUM_ERROR_SYS_PARAM, new CheckHelper(db3.getPath()).checkProg().getResult());
	}

	@Test
	public void configOfCheckDb3AndUnsignedData() throws Exception {
		File copy = new File(dir, "copy.db3");
		Files.copy(db3.toPath(), copy.toPath());
		CheckHelper helper = new CheckHelper(copy.getPath());
		ConfigVo config = helper.getConfig();
		assertEquals("cms6", config.getSysParam().get("db_prog_name"));
		assertEquals(2, config.getCheckList().size());
		assertEquals(1, config.getNoCheckList().size());
		assertEquals(CheckConst.matchPattern.end_with, config.getNoCheckList().get(0).getMatchPattern());
		assertEquals("WEB-INF/conf/site.txt", config.getCheckItemVos().get(0).getCheckItemName()); // in name order
		assertEquals(-1, helper.checkProg().getResult());
		List<File> files = new ArrayList<File>();
		helper.getCheckService().getFiles(new File(dir, "missing").getPath(), files); // a root that is not a folder lists nothing
		assertTrue(files.isEmpty());
		try (Connection c = DriverManager.getConnection(CheckConst.SQLITEDB_STRING + copy.getPath()); Statement st = c.createStatement()) {
			st.execute("delete from t_sys_param where param_name='system_check_sum_sys_param'");
		}
		assertEquals(-1, helper.checkProg().getResult()); // a missing digest fails the same way
		try (Connection c = DriverManager.getConnection(CheckConst.SQLITEDB_STRING + copy.getPath())) {
			AppJobsDb.sql(c, "insert into t_check_item values (?,?)", "sql", Beans.convertUtil.bytesToHexStr("select 1".getBytes("UTF-8")));
		}
		try {
			helper.getConfig(); // SQL items are kept signed: an unsigned one is refused
			fail();
		} catch (GeneralSecurityException e) {
			// expected
		}
	}
}
