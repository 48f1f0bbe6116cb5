/*
 * Exercises the SSH utility over connections from a pool built per test through SshPoolFactory.
 * The pool runs against an in-process SSH server that executes commands with the local shell, so
 * results are checked in temporary folders on the same disk. Class setup starts the server and
 * points user.home at a temporary home with a known_hosts entry, and each test destroys its own
 * pool at the end. The tests cover running commands, creating directories, SCP upload, syncing a
 * local tree to several remote folders, channel cleanup, connection reuse and failure cases.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.sshd.core.CoreModuleProperties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.common.Host;
import cn.com.ralvazo.utility.net.ssh.common.SshPoolConfig;
import cn.com.ralvazo.utility.net.ssh.impl.FileExtNameFilter;
import cn.com.ralvazo.utility.net.ssh.impl.SshConn;
import cn.com.ralvazo.utility.net.ssh.impl.SshPool;
import cn.com.ralvazo.utility.net.ssh.impl.SshPoolAdapter;
import cn.com.ralvazo.utility.net.ssh.impl.SshPoolFactory;

/**
 * Beans.sshUtil (ganymed) on a pooled connection against SSHD in-process, whose commands run
 * with /bin/sh on this machine (syncPath needs unzip).
 */
public class SshJobsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static SshTestHost server;
	/**
	 * The saved user.home, restored in stop().
	 */
	private static String oldHome;

	@BeforeClass
	public static void start() throws Exception {
		server = new SshTestHost().start();
		File home = tmp.newFolder("home");
		// the adapter reads ${user.home}/.ssh/known_hosts
		oldHome = System.getProperty("user.home");
		// Set before any pool is built here, so every connection finds the server's host key.
		System.setProperty("user.home", home.getPath());
		server.writeKnownHosts(new File(home, ".ssh/known_hosts"));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.setProperty("user.home", oldHome);
	}

	/**
	 * Builds a pool with minSize 1 for the given password; the name passed to get() must match the
	 * one set here.
	 */
	private static SshPool pool(String name, String password) throws Exception {
		SshPoolConfig cfg = new SshPoolConfig();
		cfg.getPoolConfig().getBaseInfo().setName(name);
		cfg.getPoolConfig().getBaseInfo().setMinSize(1);
		Host h = new Host();
		h.setIp("127.0.0.1");
		h.setPort(server.getPort());
		h.setUsername(SshTestHost.USER);
		h.setPassword(password);
		cfg.setHost(h);
		return new SshPoolFactory().getDbPool(new SshPoolAdapter(cfg));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void sshJob() throws Exception {
		SshPool pool = pool("ssh-jobs", SshTestHost.PASSWORD);
		File remote = tmp.newFolder("remote");
		File local = tmp.newFolder("local");
		new File(local, "sub/deep").mkdirs();
		Files.write(new File(local, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(local, "skip.log").toPath(), "log".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(local, "sub/deep/d.txt").toPath(), "delta".getBytes(StandardCharsets.UTF_8));
		File remoteTemp = tmp.newFolder("remote_temp");
		SshConn conn = pool.get("ssh-jobs");
		try {
			// returns once the command has ended
			Beans.sshUtil.excuteCmd(conn, "sleep 1; echo run > " + remote + "/cmd.txt");
			assertEquals("run\n", read(new File(remote, "cmd.txt")));
			Beans.sshUtil.mkdirs(conn, remote + "/m1/m2");
			assertTrue(new File(remote, "m1/m2").isDirectory());
			// putFile takes a target directory; the file keeps its name, a.txt.
			Beans.sshUtil.putFile(conn, new File(local, "a.txt").getPath(), remote + "/m1/m2");
			assertEquals("alpha", read(new File(remote, "m1/m2/a.txt")));

			FileExtNameFilter<String> noLogs = new FileExtNameFilter<String>();
			noLogs.add("log");
			// Syncs the local tree, skipping files with the "log" extension, into s1 and s2 by way
			// of remoteTemp; the trailing slashes on the local and temp paths are passed as given.
			Beans.sshUtil.syncPath(conn, local.getPath() + "/", Arrays.asList(remote + "/s1", remote + "/s2"),
					remoteTemp.getPath() + "/", noLogs);
			for (String s : new String[] { "s1", "s2" }) {
				assertEquals("alpha", read(new File(remote, s + "/a.txt")));
				assertEquals("delta", read(new File(remote, s + "/sub/deep/d.txt")));
				assertFalse(new File(remote, s + "/skip.log").exists());
			}
			// Afterwards the temp folder is expected to be empty and no zip left in the local
			// folder, so the sync cleans up on both sides.
			assertEquals(0, remoteTemp.list().length);
			assertFalse(new File(local, "__update_prog_temp.zip").exists());
		} finally {
			pool.free(conn);
		}
		// the freed connection is handed out again
		SshConn again = pool.get("ssh-jobs");
		// With the one connection freed, the next get returns that same object instead of opening
		// a new one.
		assertSame(conn, again);
		pool.free(again);
		pool.getDbPool().destroy();
	}

	@Test
	public void mkdirsClosesItsChannel() throws Exception {
		// at most 10 open channels on a connection, as OpenSSH's default MaxSessions
		CoreModuleProperties.MAX_CONCURRENT_CHANNELS.set(server.sshd, 10);
		SshPool pool = pool("ssh-mkdirs", SshTestHost.PASSWORD);
		SshConn conn = pool.get("ssh-mkdirs");
		try {
			File remote = tmp.newFolder("mk");
			// Twelve calls exceed the limit of ten channels, so d11, the twelfth directory, only
			// appears if each mkdirs closes its channel when done.
			for (int i = 0; i < 12; i++) {
				Beans.sshUtil.mkdirs(conn, remote + "/d" + i);
			}
			assertTrue(new File(remote, "d11").isDirectory());
		} finally {
			pool.free(conn);
			pool.getDbPool().destroy();
		}
	}

	@Test
	public void sshWrongPasswordAndMissingLocalFile() throws Exception {
		// Building the pool succeeds; authentication fails only when a connection is first
		// requested, wrapped in an IllegalArgumentException.
		SshPool bad = pool("ssh-bad", "wrong");
		try {
			bad.get("ssh-bad");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Authentication failed.", e.getCause().getMessage());
		} finally {
			bad.getDbPool().destroy();
		}
		SshPool pool = pool("ssh-missing", SshTestHost.PASSWORD);
		SshConn conn = pool.get("ssh-missing");
		try {
			// A missing local source is expected to fail with IOException; the connection is still
			// freed and the pool destroyed in finally.
			Beans.sshUtil.putFile(conn, new File(tmp.getRoot(), "none.txt").getPath(), tmp.newFolder("target").getPath());
			fail();
		} catch (IOException e) {
			// ganymed: "Error during SCP transfer."
		} finally {
			pool.free(conn);
			pool.getDbPool().destroy();
		}
	}
}
