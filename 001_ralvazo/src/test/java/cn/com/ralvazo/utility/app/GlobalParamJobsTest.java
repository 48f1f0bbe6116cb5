/*
 * Integration tests of the global parameter store against the MariaDB table t_global_param. setUp
 * creates the table, removes rows for three test program names and writes parameters for two of
 * them; cleanUp removes those rows before setup and again after the class. Each test reloads the
 * parameters, then checks typed reads, references between programs, encrypted secrets, locale
 * settings, a pool built from stored db_* values, INI export and import, and the errors for
 * unknown names.
 */
package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.global.util.GlobalToolUtil;
import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.globalparam.GlobalParamUtil;
import cn.com.ralvazo.utility.app.globalparam.impl.Pub3PasswordUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Global parameters on MariaDB (t_global_param), GlobalToolUtil and per-program pools. */
public class GlobalParamJobsTest {
	/**
	 * The names carry leading and trailing slashes, yet the tests also look them up by the bare
	 * name, as app1_a for A.
	 */
	private static final String A = "/app1_a/", B = "/app1_b/", C = "/app1_c/";

	@BeforeClass
	public static void setUp() throws Exception {
		AppJobsDb.ddl("t_global_param.sql");
		cleanUp();
		AppJobsDb.param(A, "port", "8080");
		AppJobsDb.param(A, "ratio", "0.25");
		AppJobsDb.param(A, "db_url", AppJobsDb.URL);
		AppJobsDb.param(A, "db_username", "ralvazo");
		// stored encrypted with the library's own seed, read back in clear
		AppJobsDb.param(A, "db_password", Pub3PasswordUtil.getInstance("YOUR_PASSWORD_SEED").encryptPassword("ralvazo"));
		AppJobsDb.param(A, "db_poolsize", "2");
		AppJobsDb.param(A, "api_token", "t0ken");
		// A has no locale of its own: this entry names app1_b, and the locale checks on A expect
		// the ug and CN values stored for B.
		AppJobsDb.param(A, "global.prog_name", "app1_b");
		AppJobsDb.param(B, "home", "http://127.0.0.1:${/app1_a/port}/b");
		// This value is above the int range, so it is read back through the long getter.
		AppJobsDb.param(B, "big", "12345678901");
		AppJobsDb.param(B, "global.locale_lang", "ug");
		AppJobsDb.param(B, "global.locale_country", "CN");
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		AppJobsDb.sql("delete from t_global_param where prog_name in (?,?,?)", A, B, C);
	}

	private static String stored(String prog, String name) throws Exception {
		try (Connection c = AppJobsDb.connect(); PreparedStatement ps = c.prepareStatement("select param_value from t_global_param where prog_name=? and param_name=?")) {
			ps.setString(1, prog);
			ps.setString(2, name);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void twoProgramsTypedReferencesPasswordsToolsAndPool() throws Exception {
		GlobalParamUtil g = AppBeans.getGlobalUtil();
		// Reloading first makes the rows written in setUp visible to the shared GlobalParamUtil.
		g.reloadGLobalParam();
		assertEquals(8080, g.getParamIntValue("app1_a", "port"));
		assertEquals(0.25, g.getParamDoubleValue(A, "ratio"), 0);
		assertEquals(12345678901L, g.getParamLongValue("app1_b", "big"));
		assertEquals("http://127.0.0.1:8080/b", g.getParamValue(B, "home"));
		assertEquals("ralvazo", g.getParamValue(A, "db_password"));
		assertEquals("t0ken", g.getParamValue(A, "api_token"));
		// the plain secret was encrypted in the table while loading
		assertTrue(stored(A, "api_token").startsWith(Pub3PasswordUtil.ENCRYPT_PREFIX));
		assertTrue(g.getChildProgNames("/").contains(B));

		assertEquals("ug", GlobalToolUtil.getGlobalLocale("app1_a"));
		assertEquals("CN", GlobalToolUtil.getGlobalCountry(A));
		assertTrue(AppBeans.getGlobalToolUtil().isRtl(A));

		Beans.dbUtil.initDbPool(A);
		Connection conn = Beans.dbUtil.getConnection(A);
		try (PreparedStatement ps = conn.prepareStatement("select count(*) from t_global_param where prog_name=?")) {
			ps.setString(1, B);
			ResultSet rs = ps.executeQuery();
			rs.next();
			// The pool for A connects with the decrypted password; B has exactly four rows: home,
			// big and its two locale entries.
			assertEquals(4, rs.getInt(1));
		} finally {
			Beans.dbUtil.freeConnection(conn);
		}
	}

	@Test
	public void globalPropertiesWithDbUsernameOnly() throws Exception {
		// The class path global.properties is overwritten with db_url, db_username and
		// db_password, and the ResourceBundle cache is cleared so that the reload reads the new
		// file. The finally block writes the saved bytes back and clears the cache again.
		File props = new File(GlobalParamUtil.class.getResource("/global.properties").toURI());
		byte[] shipped = Files.readAllBytes(props.toPath());
		Files.write(props.toPath(), ("db_url=" + AppJobsDb.URL + "\ndb_username=ralvazo\ndb_password=ralvazo\n").getBytes("UTF-8"));
		ResourceBundle.clearCache();
		try {
			AppBeans.getGlobalUtil().reloadGLobalParam();
			assertEquals(8080, AppBeans.getGlobalUtil().getParamIntValue(A, "port"));
		} finally {
			Files.write(props.toPath(), shipped);
			ResourceBundle.clearCache();
		}
	}

	@Test
	public void iniExportImportAndMissingNames() throws Exception {
		GlobalParamUtil g = AppBeans.getGlobalUtil();
		g.reloadGLobalParam();
		File dir = Files.createTempDirectory("app1-ini").toFile();
		File out = new File(dir, "out.ini"), in = new File(dir, "in.ini");
		g.saveParamsToIniFile(out, "UTF-8");
		String ini = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// The exported INI has one section per program, written with values as they are read, so
		// the reference is resolved and the password appears decrypted.
		assertTrue(ini, ini.contains("[" + B + "]") && ini.contains("home=http://127.0.0.1:8080/b") && ini.contains("db_password=ralvazo"));

		Files.write(in.toPath(), ("[" + C + "]\nhost=127.0.0.1\nsms_seed=s33d\n").getBytes("UTF-8"));
		g.updateParamsByIniText(in, "UTF-8");
		g.reloadGLobalParam();
		assertEquals("127.0.0.1", g.getParamValue("app1_c", "host"));
		assertEquals("s33d", g.getParamValue(C, "sms_seed"));
		// After the import, sms_seed is stored encrypted while host stays as written.
		assertTrue(stored(C, "sms_seed").startsWith(Pub3PasswordUtil.ENCRYPT_PREFIX));
		assertEquals("127.0.0.1", stored(C, "host"));
		Beans.fileUtil.deleteDirectory(dir.getPath());

		try {
			// An unknown parameter, an unknown program and a pool for an unknown program each
			// throw IllegalArgumentException naming what was missing.
			g.getParamValue(A, "no_such_key");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("no_such_key"));
		}
		try {
			g.getParamValue("/app1_none/", "port");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("app1_none"));
		}
		try {
			Beans.dbUtil.getConnection("/app1_none/");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("app1_none"));
		}
	}
}
