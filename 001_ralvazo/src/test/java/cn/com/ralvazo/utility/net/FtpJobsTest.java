/*
 * Starts Apache FtpServer on a loopback port with a temporary home directory. It has three users,
 * one per connection mode plus an anonymous one with no password, all sharing that home. The tests
 * use Beans.ftpUtil in active and in passive mode for writes, listings, sizes, dates, reads,
 * renames and deletes, and check results on the local disk where they can. A raw control socket
 * checks reply parsing, and the server's login count shows that pooled clients are reused.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.ftp.EnumFTPConnectionMode;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.ftp.FTPHost;
import cn.com.ralvazo.utility.net.ftp.IFTPFile;
import cn.com.ralvazo.utility.net.ftp.impl.FTPControlSocket;
import cn.com.ralvazo.utility.net.ftp.impl.FTPFileImpl;

/**
 * Beans.ftpUtil (FTPFileImpl over the project's own FTP client and the FTPBeans pool) against
 * Apache FtpServer on a free loopback port, in active and in passive mode.
 */
public class FtpJobsTest {
	private static File home;
	private static FtpServer server;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		// All users share this home, so each test works under its own top folder and deletes it at
		// the end.
		home = Files.createTempDirectory("net1-ftp").toFile();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		// one user per mode: the pool key (FTPHost.equals) leaves the mode out
		for (String name : new String[] { "active", "passive", "anonymous" }) {
			BaseUser u = new BaseUser();
			u.setName(name);
			// The anonymous user has a null password; a host with a null password must still work
			// as a pool key.
			u.setPassword(name.equals("anonymous") ? null : "pw-" + name);
			u.setHomeDirectory(home.getAbsolutePath());
			u.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
			sf.getUserManager().save(u);
		}
		server = sf.createServer();
		server.start();
		// The listener was bound to port 0, so the real port is read back after start.
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop();
		Beans.fileUtil.deleteDirectory(home.getAbsolutePath());
	}

	/**
	 * Builds a host for the loopback server with a 10 s timeout. Each call makes a new object, and
	 * the pool matches such objects by equality.
	 */
	private static FTPHost host(String user, String password, EnumFTPConnectionMode mode) {
		FTPHost h = new FTPHost();
		h.setIp("127.0.0.1");
		h.setPort(port);
		h.setUsername(user);
		h.setPassword(password);
		h.setMode(mode);
		h.setTimeOut(10000);
		return h;
	}

	/**
	 * Gives each listed entry's full path. Directories end with '/'.
	 */
	private static List<String> names(IFTPFile[] files) {
		List<String> r = new ArrayList<String>();
		for (IFTPFile f : files) {
			r.add(f.getPathFileName());
		}
		return r;
	}

	@Test
	public void ftpJobInActiveAndPassiveMode() throws Exception {
		for (EnumFTPConnectionMode mode : EnumFTPConnectionMode.values()) {
			FTPHost h = host(mode.name(), "pw-" + mode.name(), mode);
			// e.g. "/active/s/" or "/passive/s/", so the two modes never share files.
			String d = "/" + mode + "/s/";
			// short names give LIST lines of under 56 characters
			Beans.ftpUtil.writeByBytes(h, d + "b.txt", "hello 中文".getBytes("GBK"));
			Beans.ftpUtil.writeByBytes(h, d + "a.txt", "0123456789abcdef".getBytes("GBK"));
			Beans.ftpUtil.writeByBytes(h, d + "c.dat", new byte[] { 1, 2, 3 });
			Beans.ftpUtil.mkdirs(h, d + "in/deep/");
			assertTrue(new File(home, mode + "/s/in/deep").isDirectory());

			// Both orders give the directory first. By size ascending the files are c.dat (3
			// bytes), b.txt (10 bytes: 6 ASCII plus 4 for two GBK characters) and a.txt (16
			// bytes).
			assertEquals(Arrays.asList(d + "in/", d + "c.dat", d + "b.txt", d + "a.txt"), names(Beans.ftpUtil.dir(h, d)));
			assertEquals(Arrays.asList(d + "in/", d + "c.dat", d + "b.txt", d + "a.txt"),
					names(Beans.ftpUtil.dir(h, d, EnumFTPFieldName.size, EnumFTPListOrder.asc)));
			// The "*.txt" mask leaves only the two text files, sorted by name ascending.
			assertEquals(Arrays.asList(d + "a.txt", d + "b.txt"), names(Beans.ftpUtil.dir(h, d, EnumFTPFieldName.name, EnumFTPListOrder.asc, "*.txt")));

			assertEquals(16, Beans.ftpUtil.length(h, d + "a.txt"));
			// MDTM gives the server's UTC time; the client reads its fields in the local time zone
			SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			assertEquals(utc.format(new File(home, mode + "/s/a.txt").lastModified()),
					new SimpleDateFormat("yyyyMMddHHmmss").format(Beans.ftpUtil.getModDate(h, d + "a.txt")));
			assertFalse(Beans.ftpUtil.exists(h, d + "zz.txt"));

			assertEquals("0123456789abcdef", new String(Beans.ftpUtil.readToBytes(h, d + "a.txt"), "GBK"));
			// an empty encoding falls back to the host's default encoding (GBK)
			assertEquals("hello 中文", Beans.ftpUtil.readToString(h, d + "b.txt", ""));
			File local = new File(home.getParentFile(), "net1-ftp-" + mode + ".dat");
			Beans.ftpUtil.readToFile(h, d + "c.dat", local.getAbsolutePath());
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(local.toPath()));
			local.delete();

			// Deleting the mode's top folder removes it and everything under it, on the server
			// disk as well.
			Beans.ftpUtil.delete(h, "/" + mode + "/");
			assertFalse(new File(home, mode.name()).exists());
			assertFalse(Beans.ftpUtil.exists(h, d));
		}
		try {
			// User "active" with a wrong password; the FTPException message carries the 530 reply.
			Beans.ftpUtil.exists(host("active", "wrong", EnumFTPConnectionMode.passive), "/a.txt");
			fail();
		} catch (FTPException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("530"));
		}
	}

	@Test
	public void replyParsingPoolReuseAndNullPassword() throws Exception {
		FTPHost h = host("passive", "pw-passive", EnumFTPConnectionMode.passive);
		FTPControlSocket control = new FTPControlSocket(h);
		try {
			// Talks to the server directly. Each reply is checked against the code or codes given.
			control.validateReply(control.sendCommand("USER passive"), 331);
			control.validateReply(control.sendCommand("PASS pw-passive"), 230);
			// FEAT answers on several lines ("211-..." up to "211 End"); the next reply must be NOOP's own
			String feat = control.sendCommand("FEAT");
			assertTrue(feat, feat.startsWith("211 ") && feat.contains("\n") && feat.contains("MDTM"));
			control.validateReply(control.sendCommand("NOOP"), new int[] { 200 });
			try {
				control.validateReply(control.sendCommand("CWD /no-such-dir"), 250);
				fail();
			} catch (FTPException expected) {
				// A failed validateReply puts the server's code on the exception, here 550 for a
				// missing directory.
				assertEquals(550, expected.getReplyCode());
			}
		} finally {
			control.close();
		}

		// pooled clients are reused: many calls, few logins
		int before = ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getTotalLoginNumber();
		Beans.ftpUtil.writeByBytes(h, "/pool/x.txt", "x".getBytes());
		for (int i = 0; i < 20; i++) {
			assertEquals(1, Beans.ftpUtil.length(host("passive", "pw-passive", EnumFTPConnectionMode.passive), "/pool/x.txt"));
		}
		int logins = ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getTotalLoginNumber() - before;
		// Twenty calls with twenty equal host objects log in at most maxPoolSize times.
		assertTrue("logins: " + logins, logins <= h.getMaxPoolSize());

		// a host without a password is a valid pool key (anonymous login)
		assertTrue(Beans.ftpUtil.exists(host("anonymous", null, EnumFTPConnectionMode.passive), "/pool/x.txt"));
		Beans.ftpUtil.delete(h, "/pool/");
	}

	@Test
	public void renameReadMissingAndFailedUploadReportErrors() throws Exception {
		FTPHost h = host("passive", "pw-passive", EnumFTPConnectionMode.passive);
		Beans.ftpUtil.writeByBytes(h, "/rn/d/a.txt", "abc".getBytes());
		IFTPFile f = new FTPFileImpl(h, "/rn/d/a.txt");
		// renameTo also updates the object's name; a renamed directory's name has no trailing '/'.
		f.renameTo("/rn/d/b.txt");
		assertEquals("b.txt", f.getName());
		IFTPFile d = new FTPFileImpl(h, "/rn/d/");
		d.renameTo("/rn/e/");
		assertEquals("e", d.getName());

		// a.txt is gone after the rename: streaming it must fail, not give empty output
		try {
			Beans.ftpUtil.readToOutputStream(h, "/rn/d/a.txt", new ByteArrayOutputStream());
			fail();
		} catch (FTPException expected) {
			assertEquals(550, expected.getReplyCode());
		}

		// a source that fails while uploading must reach the caller
		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("broken source");
			}
		};
		try {
			Beans.ftpUtil.writeFileByInputStream(h, "/rn/e/c.txt", broken);
			fail();
		} catch (IOException expected) {
			// The source's own IOException reaches the caller unchanged, with its message.
			assertEquals("broken source", expected.getMessage());
		}
		// Removes both renamed folders in one recursive delete.
		Beans.ftpUtil.delete(h, "/rn/");
	}
}
