/*
 * Exercises the pooled SFTP utility end to end against an in-process SSH server whose SFTP root is
 * a temporary folder, so every remote write can be checked directly on the local disk. Class setup
 * starts the server, points user.home at a temporary home holding a known_hosts entry for that
 * server, and creates the root. Teardown destroys the shared SFTP pools, stops the server and
 * restores user.home. Each test builds an SFTPHost through host(), which ties the connection to
 * the running server's port and the shared root.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.enums.EnumTransferMode;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPListOrder;
import cn.com.ralvazo.utility.net.sftp.SFTPBeans;
import cn.com.ralvazo.utility.net.sftp.SFTPHost;
import cn.com.ralvazo.utility.net.sftp.impl.vo.SFTPFileInfoVo;

/** Beans.sftpUtil (jsch, pooled, StrictHostKeyChecking=yes) against SSHD in-process. */
public class SftpJobsTest {
	/**
	 * Shared by both tests; the home and root folders made in start() live under it and are
	 * removed after the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static SshTestHost server;
	/**
	 * The previous user.home, put back in stop() so later test classes in the same JVM see the
	 * real value again.
	 */
	private static String oldHome;
	private static File root;

	@BeforeClass
	public static void start() throws Exception {
		server = new SshTestHost().start();
		File home = tmp.newFolder("home");
		// the adapter reads ${user.home}/.ssh/known_hosts
		oldHome = System.getProperty("user.home");
		// Must be set before the first SFTP call; with strict host key checking, a server missing
		// from known_hosts would be refused.
		System.setProperty("user.home", home.getPath());
		server.writeKnownHosts(new File(home, ".ssh/known_hosts"));
		root = tmp.newFolder("root");
	}

	@AfterClass
	public static void stop() throws Exception {
		// The pools are destroyed first, so their sessions are closed while the server is still
		// running.
		SFTPBeans.sftpPools.destroy();
		server.stop();
		System.setProperty("user.home", oldHome);
	}

	/**
	 * Builds a host for the running server with the given password; tests that change the root or
	 * password take a fresh object each time.
	 */
	private static SFTPHost host(String password) {
		SFTPHost h = new SFTPHost();
		h.setIp("127.0.0.1");
		h.setPort(server.getPort());
		h.setUsername(SshTestHost.USER);
		h.setPassword(password);
		h.setFtpRoot(root.getPath());
		return h;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void sftpJob() throws Exception {
		SFTPHost h = host(SshTestHost.PASSWORD);
		// A leading slash and a relative path both land under the root, and the parent folders in/
		// and in/sub/ are expected to be created by the writes.
		Beans.sftpUtil.writeByBytes(h, "/in/b.txt", "bravo".getBytes(StandardCharsets.UTF_8));
		Beans.sftpUtil.writeByBytes(h, "in/sub/c.txt", "charlie".getBytes(StandardCharsets.UTF_8));
		File local = tmp.newFile("a.txt");
		Files.write(local.toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
		// The doubled slash is expected to collapse, so this writes in/a.txt; the append call then
		// adds a second copy, giving 5 + 5 = 10 bytes.
		Beans.sftpUtil.writeByLocalFile(h, "in//a.txt", local.getPath());
		Beans.sftpUtil.writeByLocalFile(h, "in/a.txt", local.getPath(), EnumTransferMode.append);
		assertEquals("alphaalpha", read(new File(root, "in/a.txt")));

		List<String> names = new ArrayList<String>();
		// Sorted by size ascending, the expected order puts sub/ first, then b.txt at 5 bytes and
		// a.txt at 10; entries starting with a dot are dropped.
		for (SFTPFileInfoVo v : Beans.sftpUtil.dir(h, "in", EnumFTPFieldName.size, EnumFTPListOrder.asc)) {
			if (!v.getFilename().startsWith(".")) {
				names.add(v.getFilename() + (v.isDirectory() ? "/" : ":" + v.length()));
			}
		}
		assertEquals("[sub/, b.txt:5, a.txt:10]", names.toString());
		assertEquals(10, Beans.sftpUtil.length(h, "in/a.txt"));
		assertNotNull(Beans.sftpUtil.getModDate(h, "in/a.txt"));
		assertTrue(Beans.sftpUtil.exists(h, "in/sub/c.txt"));
		assertEquals("charlie", Beans.sftpUtil.readToString(h, "in/sub/c.txt", "UTF-8"));
		File dl = new File(tmp.getRoot(), "dl/b.txt");
		Beans.sftpUtil.readToFile(h, "in/b.txt", dl.getPath());
		assertEquals("bravo", read(dl));
		// The local copy is cut to "bra" (3 bytes), so the append read is expected to add only the
		// remaining "vo" from offset 3, not the whole file, which would give "brabravo".
		Files.write(dl.toPath(), "bra".getBytes(StandardCharsets.UTF_8));
		Beans.sftpUtil.readToFile(h, "in/b.txt", dl.getPath(), EnumTransferMode.append);
		assertEquals("bravo", read(dl));

		Beans.sftpUtil.delete(h, "in/b.txt");
		assertFalse(new File(root, "in/b.txt").exists());
		assertTrue(new File(root, "in/a.txt").exists());
		// Deleting in is expected to remove the folder together with the a.txt and sub/c.txt still
		// inside it.
		Beans.sftpUtil.delete(h, "in");
		assertFalse(new File(root, "in").exists());
	}

	@Test
	public void sftpRootMissingFilesAndPoolPerHost() throws Exception {
		SFTPHost h = host(SshTestHost.PASSWORD);
		h.setFtpRoot("/data");
		// getRealRemotePath joins root and path with single slashes: "/data" plus "/a//b.txt"
		// gives "/data/a/b.txt", and a root ending in "/" is not doubled.
		assertEquals("/data/a/b.txt", Beans.sftpUtil.getRealRemotePath(h, "/a//b.txt"));
		h.setFtpRoot("/data/");
		assertEquals("/data/x.txt", Beans.sftpUtil.getRealRemotePath(h, "x.txt"));

		// A fresh host, so the root is the temporary folder again.
		h = host(SshTestHost.PASSWORD);
		assertFalse(Beans.sftpUtil.canRead(h, "none.txt"));
		assertFalse(Beans.sftpUtil.exists(h, "none.txt"));
		// Unlike canRead and exists, reading a missing file throws, carrying the SFTP status code.
		try {
			Beans.sftpUtil.readToString(h, "none.txt", "UTF-8");
			fail();
		} catch (SftpException e) {
			assertEquals(ChannelSftp.SSH_FX_NO_SUCH_FILE, e.id);
		}

		// each host keeps its own pool: a wrong password stays refused after a good host was used
		Files.write(new File(root, "p.txt").toPath(), "pool".getBytes(StandardCharsets.UTF_8));
		SFTPHost bad = host("wrong");
		String[] results = new String[3];
		SFTPHost[] order = { bad, h, bad };
		for (int i = 0; i < order.length; i++) {
			try {
				results[i] = Beans.sftpUtil.readToString(order[i], "p.txt", "UTF-8");
			} catch (IllegalArgumentException e) {
				// A login failure arrives wrapped in an IllegalArgumentException; its cause
				// carries the client's "Auth fail" text.
				results[i] = e.getCause().getMessage();
			}
		}
		assertArrayEquals(new String[] { "Auth fail", "pool", "Auth fail" }, results);
	}
}
