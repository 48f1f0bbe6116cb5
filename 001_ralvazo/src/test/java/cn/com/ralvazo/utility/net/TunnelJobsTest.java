/*
 * Drives the tunnel utility by rewriting its properties file, which it loads from the classpath
 * copy, and then starting tunnels that forward local ports through the in-process SSH server to a
 * loopback byte server. Class setup starts the SSH server and writes the known_hosts file the
 * properties refer to. It also starts the byte server on a daemon thread and saves the properties
 * file's bytes. Teardown stops all tunnels and both servers and writes the saved bytes back.
 * writeConf sets up one named tunnel, and through sends one byte through a local port.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.tunnel.SSHTunnelException;
import cn.com.ralvazo.utility.app.tunnel.SSHTunnelManager;
import cn.com.ralvazo.utility.app.tunnel.TunnelUtil;

/**
 * TunnelUtil (/tunnel.properties, rewritten here in its copy under target) and SSHTunnelManager:
 * local ports forwarded through SSHD in-process to a loopback server that answers each byte with
 * byte + 1.
 */
public class TunnelJobsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static SshTestHost server;
	private static ServerSocket echo;
	private static File conf;
	/**
	 * The properties file's original bytes; init rewrites the file, so they are written back in
	 * stop().
	 */
	private static byte[] original;
	private static File knownHosts;

	@BeforeClass
	public static void start() throws Exception {
		server = new SshTestHost().start();
		knownHosts = tmp.newFile("known_hosts");
		server.writeKnownHosts(knownHosts);
		// Backlog 5, bound to loopback only.
		echo = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Serves one connection at a time: it reads one byte and writes it back plus one,
				// so 41 becomes 42. Once echo is closed, accept throws and the loop ends.
				while (!echo.isClosed()) {
					try (Socket s = echo.accept()) {
						s.getOutputStream().write(s.getInputStream().read() + 1);
					} catch (IOException e) {
						// closed
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
		// Resolves the classpath resource to a file so it can be rewritten; this works only while
		// the resource is a plain file on disk.
		conf = new File(TunnelJobsTest.class.getResource("/tunnel.properties").toURI());
		original = Files.readAllBytes(conf.toPath());
	}

	@AfterClass
	public static void stop() throws Exception {
		SSHTunnelManager.stopAll();
		server.stop();
		echo.close();
		Files.write(conf.toPath(), original);
	}

	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	/**
	 * Writes a config with tunnels on, known-hosts setup off and one tunnel, named by tunnel,
	 * forwarding each local port to the byte server. port is written as given, so a non-numeric
	 * value can be tested, and ISO-8859-1 is the encoding Properties files use.
	 */
	private static String writeConf(String tunnel, String port, int... localPorts) throws IOException {
		StringBuilder sb = new StringBuilder("tunnel.on=true\nssh.initKnownHosts=false\n");
		// Backslashes become forward slashes, since a backslash in a properties value is read as
		// an escape.
		sb.append("ssh.knownHostsFile=").append(knownHosts.getPath().replace("\\", "/")).append('\n');
		sb.append("tunnel.list=").append(tunnel).append('\n');
		String p = "tunnel." + tunnel + ".";
		sb.append(p).append("host=127.0.0.1\n").append(p).append("port=").append(port).append('\n');
		sb.append(p).append("user=").append(SshTestHost.USER).append('\n');
		sb.append(p).append("password=").append(SshTestHost.PASSWORD).append('\n');
		for (int lp : localPorts) {
			sb.append(p).append("forward.").append(lp).append("=127.0.0.1:").append(echo.getLocalPort()).append('\n');
		}
		Files.write(conf.toPath(), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		return new String(Files.readAllBytes(conf.toPath()), StandardCharsets.ISO_8859_1);
	}

	private static int through(int localPort, int b) throws IOException {
		try (Socket s = new Socket(InetAddress.getByName("127.0.0.1"), localPort)) {
			s.getOutputStream().write(b);
			return s.getInputStream().read();
		}
	}

	@Test
	public void tunnelJob() throws Exception {
		int lp1 = freePort(), lp2 = freePort();
		writeConf("tj", String.valueOf(server.getPort()), lp1, lp2);
		TunnelUtil tunnels = AppBeans.getTunnelUtil();
		tunnels.init();
		// After init the file is expected to hold the password behind a "{pub3}" prefix, with no
		// plain copy left.
		String saved = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(saved, saved.contains("tunnel.tj.password={pub3}"));
		assertFalse(saved.contains(SshTestHost.PASSWORD));
		tunnels.startTunnels();
		// 41 sent through the first forwarded port comes back as 42, and 7 comes back as 8 on the
		// second.
		assertEquals(42, through(lp1, 41));
		assertEquals(8, through(lp2, 7));
	}

	@Test
	public void tunnelEncryptedReloadBadPortWrongPassword() throws Exception {
		// a saved (encrypted) file is read back with the password decrypted
		int lp = freePort();
		writeConf("tr", String.valueOf(server.getPort()), lp);
		// The first init saves the file with the password encrypted; the second instance must read
		// that value and still log in, which 99 coming back as 100 shows.
		new TunnelUtil().init();
		TunnelUtil reloaded = new TunnelUtil();
		reloaded.init();
		reloaded.startTunnels();
		assertEquals(100, through(lp, 99));

		// A port of "abc" passes init and is rejected only when the tunnels start.
		writeConf("tp", "abc", freePort());
		TunnelUtil badPort = new TunnelUtil();
		badPort.init();
		try {
			badPort.startTunnels();
			fail();
		} catch (Exception e) {
			assertEquals("invalid port : [abc]", e.getMessage());
		}

		try {
			// Direct creation with a wrong password is expected to give up after its retries with
			// this message.
			SSHTunnelManager.createTunnel("tw", "127.0.0.1", server.getPort(), SshTestHost.USER, "wrong");
			fail();
		} catch (SSHTunnelException e) {
			assertEquals("connect fail after retry", e.getMessage());
		}
	}
}
