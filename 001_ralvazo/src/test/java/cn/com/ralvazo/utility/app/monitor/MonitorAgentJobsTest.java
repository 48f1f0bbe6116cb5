package cn.com.ralvazo.utility.app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.stub.monitor.MonitorServerStandIn;
import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.CheckInitializeService;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheck;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.file.CheckFileTaskImpl;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.sys.SysBaseDBCheckTaskImpl;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.tomcat.CheckTomcatSettingTimerTaskImpl;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.web.ExampleWebApp;
import cn.com.ralvazo.utility.app.web.WebHttp;
import cn.com.ralvazo.utility.db.DaoBeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * The monitor agent (MonitorService.init() with the shipped monitor_config/monitor.properties)
 * on MariaDB, its approval exchange and reports with the monitor server stand-in over mutual TLS,
 * and MonitorAction through StrutsXFilter in Jetty. The second test goes on from the state the
 * first one leaves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitorAgentJobsTest {
	/**
	 * Package prefix joined to the short class names given to item() and newInstance, so
	 * check_class holds a full class name such as IMPL + "cpu.CheckCpuLoadTaskImpl".
	 */
	private static final String IMPL = "cn.com.ralvazo.utility.app.monitor.timer_task.impl.";
	/**
	 * Every row the test writes, reads or deletes is keyed by pc, so pc must be set before
	 * cleanTables runs in setUp.
	 */
	private static String pc, role;
	/**
	 * dir is the temporary root deleted in tearDown; files holds what item 7 checks; https is the
	 * monitor_config folder under the test classes, where the agent's keystores are copied.
	 */
	private static File dir, files, https;
	private static MonitorServerStandIn server;
	private static HttpServer web;
	private static Server jetty;
	/**
	 * Base URL ending in "monitor!", to which an action method name plus ".do" is appended, e.g.
	 * app + "initBeginDo.do".
	 */
	private static String app;

	@BeforeClass
	public static void setUp() throws Exception {
		ResourceBundle props = ResourceBundle.getBundle("monitor_config/monitor");
		// check.computeid.role holds a JSON object from computer id to role; the key keys()
		// returns first becomes pc and its value becomes role.
		JSONObject computeIdRole = JSONObject.fromObject(props.getString("check.computeid.role"));
		pc = computeIdRole.keys().next().toString();
		role = computeIdRole.getString(pc);
		String prog = props.getString("check.progName");
		// cleanTables runs before any insert so rows left for this computer id by an earlier run
		// cannot clash with item ids 1 to 9.
		AppJobsDb.ddl("t_global_param.sql");
		AppJobsDb.ddl("tcm_monitor.sql");
		cleanTables();
		// The agent's pool is registered under check.progName, with read-committed isolation set
		// through the session variable. reloadGLobalParam must follow the inserts so the pool
		// settings are seen before Beans.monitorService.init() opens connections.
		AppJobsDb.param(prog, "db_url", AppJobsDb.URL + "&sessionVariables=tx_isolation='READ-COMMITTED'");
		AppJobsDb.param(prog, "db_username", "ralvazo");
		AppJobsDb.param(prog, "db_password", "ralvazo");
		AppBeans.getGlobalUtil().reloadGLobalParam();

		dir = Files.createTempDirectory("mon1").toFile();
		files = new File(dir, "files");
		// Two files fall under the start_with root of item 7; x.log matches its .log end_with
		// exclusion, which is why the approval counts 2 files.
		write(new File(files, "a.txt"), "aaa");
		write(new File(files, "sub/b.txt"), "bbb");
		write(new File(files, "x.log"), "left out");
		// Port 0 gives a free port; item 5 checks /ok, which answers 200, and every other path
		// gets 404, which test b uses by switching the path to /missing. The -1 length sends no
		// body.
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
			ex.close();
		});
		web.start();
		item(1, "cpu", "cpu.CheckCpuLoadTaskImpl", "{\"check_accumulative_count\":2}",
				"{\"check_alert_level\":{\"all_kernels\":[{\"2\":\"0\"},{\"8\":\"100000\"}],\"average_kernels\":[{\"4\":\"0\"}]}}");
		item(2, "disk", "disk.CheckDiskSpaceTaskImpl", "{\"check_disk_name\":\"" + dir.getPath() + "\"}",
				"{\"check_alert_level\":[{\"2\":1},{\"6\":1000000000000000000}]}");
		item(3, "memory", "memory.CheckMemoryResourceTimerTaskImpl", "{}", "{\"check_alert_level\":[{\"2\":0},{\"4\":101},{\"6\":102},{\"8\":103}]}");
		// The SQL counts this computer's tcm_item rows, which are the nine seeded here, so the
		// standard "9" is met; test b changes the standard to "8" to raise level 6.
		item(4, "sql", "db.CheckSqlOneResultTaskImpl", "{\"check_sql\":\"select count(*) as result_value from tcm_item where computer_id='" + pc + "'\"}",
				"{\"standard_value\":\"9\",\"check_alert_level\":6}");
		item(5, "url", "net.CheckLinkNetTaskImpl", "{\"check_url\":\"http://127.0.0.1:" + web.getAddress().getPort() + "/ok\"}", "{}");
		item(6, "redis", "redis.CheckRedisRunningTimerTaskImpl", "{\"redis_host\":\"127.0.0.1\",\"redis_port\":6379,\"redis_timeout\":2000,\"redis_password\":\"\"}", "{\"error_level\":8}");
		item(7, "files", "file.CheckFileTaskImpl", "{\"check_files\":[{\"" + files.getPath() + "\":\"start_with\"}],\"no_check_files\":[{\".log\":\"end_with\"}]}", "{}");
		// The empty standard is filled by the approval with the default time zone id and level 4,
		// as test a asserts right after initBeginDo.
		item(8, "time zone", "date.CheckTimeZoneTaskImpl", "{}", "");
		item(9, "db time", "db.CheckDbTimeTaskImpl", "{}", "{}");

		// mutual TLS: the agent's key (client.jks) and the server's certificate (root.jks) go where
		// the agent reads them, monitor_config/https on the classpath (here the test classes)
		File ks = new File(dir, "ks");
		ks.mkdirs();
		keytool(ks, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-keystore", "server.p12", "-storepass", "server", "-keypass", "server");
		keytool(ks, "-genkeypair", "-alias", "agent", "-keyalg", "RSA", "-dname", "CN=monitor-agent", "-keystore", "client.jks",
				"-storepass", MonitorConst.CLIENT_KEY_STORE_PASSWORD, "-keypass", MonitorConst.CLIENT_KEY_STORE_PASSWORD);
		keytool(ks, "-exportcert", "-alias", "server", "-keystore", "server.p12", "-storepass", "server", "-file", "server.cer");
		keytool(ks, "-importcert", "-alias", "server", "-file", "server.cer", "-keystore", "root.jks", "-storepass", MonitorConst.CLIENT_TRUST_KEY_STORE_PASSWORD);
		keytool(ks, "-exportcert", "-alias", "agent", "-keystore", "client.jks", "-storepass", MonitorConst.CLIENT_KEY_STORE_PASSWORD, "-file", "agent.cer");
		keytool(ks, "-importcert", "-alias", "agent", "-file", "agent.cer", "-keystore", "agents.p12", "-storepass", "agents");
		// The code source of the test classes is the classpath root, so the keystores copied below
		// are found as monitor_config/https resources.
		https = new File(new File(MonitorAgentJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "monitor_config");
		new File(https, "https").mkdirs();
		Files.copy(new File(ks, "client.jks").toPath(), new File(https, "https/client.jks").toPath());
		Files.copy(new File(ks, "root.jks").toPath(), new File(https, "https/root.jks").toPath());
		server = new MonitorServerStandIn(props.getString("check.seed"));
		// The server presents the server.p12 key and accepts only client certificates in
		// agents.p12.
		int port = server.start(0, keyStore(new File(ks, "server.p12"), "server"), "server".toCharArray(), keyStore(new File(ks, "agents.p12"), "agents"));

		// as the using application starts: its DAO table mapping, then the agent
		DaoBeans.initTableMappingByResName("table_mapping.xml");
		Beans.monitorService.init();
		// the shipped check.service.url names 127.0.0.1:8443; the stand-in has a free port
		MonitorConst.SERVICE_URL = "https://127.0.0.1:" + port + "/";

		// A minimal web app: StrutsXFilter on *.do, a strutsx.xml that pulls in
		// monitor_config/strutsx_monitor.xml, and error.jsp that prints the exception for any
		// action that fails.
		File webapp = new File(dir, "webapp");
		write(new File(webapp, "WEB-INF/web.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
				+ "<filter><filter-name>strutsx</filter-name><filter-class>cn.com.ralvazo.utility.app.web.strutsx.impl.service.filter.StrutsXFilter</filter-class></filter>"
				+ "<filter-mapping><filter-name>strutsx</filter-name><url-pattern>*.do</url-pattern></filter-mapping></web-app>");
		write(new File(webapp, "WEB-INF/classes/strutsx.xml"), "<strutsx><default-exception-mapping>/error.jsp</default-exception-mapping>"
				+ "<other-files><file>monitor_config/strutsx_monitor.xml</file></other-files></strutsx>");
		write(new File(webapp, "error.jsp"), "<%@ page contentType=\"text/html; charset=UTF-8\" %><p id=\"error\">${exception}</p>");
		WebAppContext ctx = ExampleWebApp.webApp("/app", null);
		ctx.setResourceBase(webapp.getPath());
		// With parent priority off, the web app's loader looks in its own WEB-INF/classes first,
		// so its strutsx.xml is found there before the classpath's.
		ctx.setParentLoaderPriority(false);
		jetty = ExampleWebApp.start(0, ctx);
		app = "http://127.0.0.1:" + ExampleWebApp.port(jetty) + "/app/monitor/monitor!";
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Each service is stopped only if it was created, so tearDown still cleans the tables, the
		// temporary folder and monitor_config when setUp fails partway.
		if (jetty != null) {
			jetty.stop();
		}
		if (server != null) {
			server.stop();
		}
		if (web != null) {
			web.stop(0);
		}
		cleanTables();
		AppJobsDb.sql("delete from t_global_param where prog_name=?", ResourceBundle.getBundle("monitor_config/monitor").getString("check.progName"));
		Beans.fileUtil.deleteDirectory(dir.getPath());
		Beans.fileUtil.deleteDirectory(https.getPath());
	}

	private static void cleanTables() throws Exception {
		// Table names come from this fixed list; only the computer id is bound as a parameter.
		for (String t : new String[] { "tcm_item", "tcm_param", "tcm_file_standard" }) {
			AppJobsDb.sql("delete from " + t + " where computer_id=?", pc);
		}
	}

	private static void item(int id, String name, String cls, String args, String standard) throws Exception {
		// Every item is enabled (state 1), scheduled every 600000 ms, grouped as 'mon1' and
		// ordered by its id, under this computer's role and id.
		AppJobsDb.sql("insert into tcm_item (item_id,group_name,item_name,host_role,computer_id,check_class,item_args,item_standard,state,execute_interval,list_order)"
				+ " values (?,'mon1',?,?,?,?,?,?,1,600000,?)", id, name, role, pc, IMPL + cls, args, standard, id);
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void keytool(File dir, String... args) throws Exception {
		// The command is keytool of the running JVM, with -noprompt so -importcert does not wait
		// for a confirmation, then the PKCS12 store type, then the caller's arguments; it runs in
		// dir, so relative file names land there.
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		cmd[1] = "-noprompt";
		cmd[2] = "-storetype";
		cmd[3] = "PKCS12";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// The merged output is drained until end of stream so the process cannot block on a full
		// pipe; the exit code must be 0 and the output becomes the failure message.
		for (int n; (n = p.getInputStream().read(b)) > 0;) {
			out.write(b, 0, n);
		}
		assertEquals(out.toString(), 0, p.waitFor());
	}

	private static KeyStore keyStore(File f, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(f)) {
			ks.load(in, password.toCharArray());
		}
		return ks;
	}

	private static String param(String name) throws Exception {
		return value("select param_value from tcm_param where computer_id=? and param_name=?", pc, name);
	}

	private static String value(String sql, Object... params) throws Exception {
		// Parameters are bound in order from index 1; the first column of the first row is
		// returned, or null when no row matches.
		try (Connection c = AppJobsDb.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static int level(int itemId) throws Exception {
		// Integer.parseInt throws when value returns null, so asking for an item without a row
		// fails the test.
		return Integer.parseInt(value("select err_level from tcm_item where computer_id=? and item_id=?", pc, itemId));
	}

	private static String current(int itemId) throws Exception {
		return value("select item_current from tcm_item where computer_id=? and item_id=?", pc, itemId);
	}

	/** Runs an item once as its timer does. */
	private static String run(int itemId) throws Exception {
		MonitorService s = new MonitorService();
		// The connection comes from the agent's pool and is freed in finally even when the check
		// throws.
		Connection conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
		try {
			// The item's check_class is looked up and instantiated for the id; execute returns a
			// status such as DO_FINISH, DO_NO_CONFIRM or DO_HAS_DO.
			return s.newInstance(s.getTcmItemByItemId(conn, itemId, "").getCheckClass(), itemId).execute();
		} finally {
			Beans.dbUtil.freeConnection(conn);
		}
	}

	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls every 100 ms and fails after 15 s if the condition never holds.
		for (long end = System.currentTimeMillis() + 15000; !done.call();) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	@Test
	public void a_approvalRunAndPagesThroughMonitorAction() throws Exception {
		assertEquals(pc, MonitorConst.COMPUTE_ID);
		WebHttp h = new WebHttp();
		// the approval: baselines, then the abstract of tcm_item and tcm_file_standard to the server
		h.get(app + "initBeginDo.do");
		assertEquals(302, h.status);
		assertTrue(h.location, h.location.endsWith("/app/monitor/monitor!waitConfirmTask.do"));
		assertEquals(1, server.getApplications().size());
		MonitorServerStandIn.Application a = server.getApplications().get(0);
		assertEquals(9, a.itemCount);
		assertEquals(2, a.fileCount); // a.txt and sub/b.txt; *.log is left out
		assertEquals("0", param("ready_code"));
		assertEquals(a.applyAbs, param("apply_abs_client"));
		assertEquals("{\"standard_value\":\"" + java.util.TimeZone.getDefault().getID() + "\",\"check_alert_level\":4}",
				value("select item_standard from tcm_item where computer_id=? and item_id=8", pc));
		assertEquals(MonitorConst.DO_NO_CONFIRM, run(1)); // no check runs before the approval
		// Approving with 1 and loading the wait page lets the agent fetch the decision; ready_code
		// turns 1 asynchronously, hence waitFor.
		server.decide(a.authId, 1);
		h.get(h.location);
		assertEquals(200, h.status);
		assertTrue(h.body, h.body.contains("authId: <span id=\"authId\">" + a.authId + "</span>"));
		waitFor("ready_code 1", () -> "1".equals(param("ready_code")));
		assertEquals(a.applyAbs, param("apply_abs"));
		assertTrue(h.get(app + "getReadyCode.do").body.contains("\"ready_code\":\"1\""));

		// the started items, all run at once; each writes its result to tcm_item and reports it
		h.get(app + "toCheckBegin.do");
		// Splitting on the marker gives one more piece than there are occurrences, so 9 means one
		// itemId input per item.
		assertEquals(9, h.body.split("name=\"itemId\"").length - 1);
		// Item ids are sent joined by ';'.
		h.post(app + "immediatelyDo.do", "itemIdList=1;2;3;4;5;6;7;8;9");
		assertEquals(200, h.status);
		JSONObject detail = JSONObject.fromObject(h.get(app + "getDoDetail.do").body);
		for (int id = 1; id <= 9; id++) {
			assertEquals(detail.toString(), MonitorConst.DO_FINISH, detail.getJSONObject("key").getString(String.valueOf(id)));
		}
		assertEquals(4, level(1)); // cpu: the higher of all_kernels (2) and average_kernels (4)
		assertEquals(6, level(2)); // disk: free space under the level-6 threshold
		assertEquals(2, level(3)); // memory: used between the level-2 and level-4 thresholds
		for (int id = 4; id <= 9; id++) {
			assertEquals(current(id), 0, level(id));
		}
		assertTrue(current(1).contains("cpu_load_result"));
		assertEquals("{\"check_result_type\":\"normal\",\"check_result\":\"9\"}", current(4));
		assertTrue(current(5).contains("\"check_result\":200"));
		assertTrue(current(6).contains("redis运行正常"));
		assertEquals("{\"check_result_type\":\"file_result\",\"files_change\":{},\"files_new\":{},\"files_lost\":{}}", current(7));
		waitFor("9 reports", () -> server.getReports().size() == 9);
		for (MonitorServerStandIn.Report r : server.getReports()) {
			assertTrue(r.approved && pc.equals(r.computeId));
		}

		// With flg=1 the detail page shows level and result; without it the edit form with
		// vo.itemArgs.
		String page = h.get(app + "getItemDeatail.do?flg=1&itemId=2").body;
		assertTrue(page, page.contains("<td id=\"errLevel\">6</td>") && page.contains("disk_space_result"));
		assertTrue(h.get(app + "getItemDeatail.do?itemId=2").body.contains("name=\"vo.itemArgs\""));
		page = h.get(app + "initBegin.do").body;
		// Ten pieces mean nine item rows plus the text before the first.
		assertTrue(page, page.contains("<span id=\"readyCode\">1</span>") && page.split("<tr id=\"item").length == 10);

		// a run that finds an item busy leaves the flag to the run holding it
		for (int id = 1; id <= 9; id++) {
			// The flag is set busy before the run; put returns the previous value, so the assert
			// proves the run left it busy, and the same put frees the item for the checks that
			// follow.
			MonitorConst.TIMER_TASK_FLG_MAP.put(id, MonitorConst.BUSY_FLG);
			assertEquals(MonitorConst.DO_HAS_DO, run(id));
			assertEquals("item " + id, MonitorConst.BUSY_FLG, MonitorConst.TIMER_TASK_FLG_MAP.put(id, MonitorConst.FREE_FLG));
		}
		// one engine check run twice, as its timer does: a mismatch gone is no longer reported
		AbstractCheck engine = new MonitorService().newInstance(IMPL + "db.CheckDbEngineTimeTaskImpl", 9);
		String standard = "update tcm_item set item_standard=? where computer_id=? and item_id=9";
		try {
			AppJobsDb.sql(standard, "{\"standard_value\":\"no such engine\"}", pc);
			assertEquals(MonitorConst.DO_FINISH, engine.execute());
			assertEquals(8, level(9));
			AppJobsDb.sql(standard, "{\"standard_value\":\"\"}", pc);
			assertEquals(MonitorConst.DO_FINISH, engine.execute());
			assertEquals(0, level(9));
		} finally {
			// Item 9's standard goes back to {} so tcm_item again matches what was approved, which
			// the integrity check in test b relies on.
			AppJobsDb.sql(standard, "{}", pc);
		}
	}

	@Test
	public void b_alertLevelsIntegrityAndRefusals() throws Exception {
		// files: one changed, one new, one lost
		write(new File(files, "a.txt"), "changed");
		write(new File(files, "c.txt"), "new");
		new File(files, "sub/b.txt").delete();
		// The changed, new and lost files give level 8, and each list is keyed by the file's
		// absolute path.
		assertEquals(MonitorConst.DO_FINISH, run(7));
		assertEquals(8, level(7));
		JSONObject cur = JSONObject.fromObject(current(7));
		assertTrue(cur.getJSONObject("files_change").containsKey(new File(files, "a.txt").getPath()));
		assertTrue(cur.getJSONObject("files_new").containsKey(new File(files, "c.txt").getPath()));
		assertTrue(cur.getJSONObject("files_lost").containsKey(new File(files, "sub/b.txt").getPath()));
		// a check path that names a single file checks that file
		Map<String, Map<String, Date>> found = new HashMap<String, Map<String, Date>>();
		// The map gets one entry, keyed by the path of the single file given as root.
		new CheckFileTaskImpl(7).getFiles(new File(files, "c.txt").getPath(), found);
		assertEquals(Collections.singleton(new File(files, "c.txt").getPath()), found.keySet());

		// the digests still match the approval
		new SysBaseDBCheckTaskImpl(null).execute();
		assertEquals("1", param("ready_code"));
		// changed items: a page that answers 404, a closed Redis port, a count that differs
		AppJobsDb.sql("update tcm_item set item_args=replace(item_args,'/ok','/missing') where computer_id=? and item_id=5", pc);
		AppJobsDb.sql("update tcm_item set item_args=replace(item_args,'6379','1') where computer_id=? and item_id=6", pc);
		AppJobsDb.sql("update tcm_item set item_standard=replace(item_standard,'\"9\"','\"8\"') where computer_id=? and item_id=4", pc);
		for (int id = 4; id <= 6; id++) {
			assertEquals(MonitorConst.DO_FINISH, run(id));
		}
		assertEquals(6, level(4)); // the level in the standard
		// err_desc carries the actual count, 9, against the changed standard 8.
		assertTrue(value("select err_desc from tcm_item where computer_id=? and item_id=4", pc).contains("9"));
		assertEquals(8, level(5));
		assertTrue(current(5).contains("\"check_result\":404"));
		assertEquals(8, level(6));
		// ... which the integrity check finds: no check runs until a new approval
		new SysBaseDBCheckTaskImpl(null).execute();
		assertEquals("0", param("ready_code"));
		assertEquals(MonitorConst.DO_NO_CONFIRM, run(2));

		// a request with another seed is refused by the server
		String seed = MonitorConst.SEED;
		MonitorConst.SEED = "another seed";
		Connection conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
		try {
			new CheckInitializeService().getAuthId(conn, pc, role);
			fail();
		} catch (Exception e) {
			assertTrue(server.getRefused().toString().contains("check_sum does not match"));
		} finally {
			MonitorConst.SEED = seed;
			Beans.dbUtil.freeConnection(conn);
		}
		// the operator refuses the new application: ready_code -1
		WebHttp h = new WebHttp();
		// The location of the redirect is the wait page; the newest application is the one just
		// sent, refused here with -1.
		String wait = h.get(app + "initBeginDo.do").location;
		MonitorServerStandIn.Application a = server.getApplications().get(server.getApplications().size() - 1);
		server.decide(a.authId, -1);
		h.get(wait);
		waitFor("ready_code -1", () -> "-1".equals(param("ready_code")));
		assertEquals(MonitorConst.DO_NO_CONFIRM, run(3));
	}

	@Test
	public void c_tomcatHeapSizesWithUnitsAndNoPermGen() throws Exception {
		File catalina = new File(dir, "catalina.sh");
		// -Xmx2g must be read as 2048 MB and the missing MaxPermSize as 0 MB.
		write(catalina, "JAVA_OPTS=\"-server -Xms512m -Xmx2g\"\n");
		TcmItemVo vo = new TcmItemVo();
		vo.setItemArgs(new JSONObject().element("catalina_file", catalina.getPath()).toString());
		vo.setItemStandard("{\"check_alert_level\":{\"Xmx\":[{\"4\":2048}],\"Xms\":[{\"2\":1024}],\"MaxPermSize\":[{\"6\":1}]}}");
		// checkDo works on vo alone here, with no connection; the expected level 4 is that of the
		// Xmx entry, while the level-2 Xms and level-6 MaxPermSize entries do not apply to 512 MB
		// and 0 MB.
		new CheckTomcatSettingTimerTaskImpl(0).checkDo(null, vo);
		assertEquals(vo.getItemCurrent(), 4, vo.getErrLevel());
		assertTrue(vo.getItemCurrent(), vo.getItemCurrent().contains("启动内存:512MB,最大内存:2048MB,最大永久区内存:0MB"));
	}
}
