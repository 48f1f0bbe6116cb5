/*
 * Runs the socket server with a processor that upper-cases the request and prefixes "reply:", or
 * throws for requests starting with "fail", and drives it from plain client sockets. The server is
 * started on a daemon thread because startup blocks. The test polls until the port accepts
 * connections before sending. Each call writes one request and reads until the server closes the
 * connection.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import cn.com.ralvazo.utility.net.socket.impl.SocketServerImpl;

/**
 * SocketServerImpl with its Handler and an IDataProcessor on a free loopback port; startup never
 * returns, so the server runs on a daemon thread.
 */
public class SocketJobsTest {

	/**
	 * Reads until end of stream, so it returns only after the server closes its side; the 10
	 * second timeout makes a silent server fail the test instead of hanging it.
	 */
	private static String call(int port, String request) throws Exception {
		try (Socket c = new Socket("127.0.0.1", port)) {
			c.setSoTimeout(10000);
			c.getOutputStream().write(request.getBytes("UTF-8"));
			c.getOutputStream().flush();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			InputStream in = c.getInputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				got.write(buf, 0, n);
			}
			return got.toString("UTF-8");
		}
	}

	@Test
	public void twoClientsGetTheirReplies() throws Exception {
		final int port;
		// Opens and closes a socket on port 0 only to learn a free port number, which startup
		// binds afterwards.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		final SocketServerImpl server = new SocketServerImpl();
		server.setDataProcessor(data -> {
			String s = new String(data, "UTF-8");
			if (s.startsWith("fail")) {
				throw new IllegalArgumentException(s);
			}
			return ("reply:" + s.toUpperCase()).getBytes("UTF-8");
		});
		Thread t = new Thread(() -> {
			try {
				server.startup(port);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		// Polls up to 50 times, 100 ms apart (about 5 seconds), until a connection succeeds.
		for (int i = 0; i < 50; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.net.ConnectException notYet) {
				Thread.sleep(100);
			}
		}
		ExecutorService clients = Executors.newFixedThreadPool(2);
		try {
			// Both clients run at once, so the server must serve overlapping connections; the
			// non-ASCII character checks that UTF-8 survives the round trip.
			Future<String> a = clients.submit((Callable<String>) () -> call(port, "first 甲"));
			Future<String> b = clients.submit((Callable<String>) () -> call(port, "second"));
			assertEquals("reply:FIRST 甲", a.get());
			assertEquals("reply:SECOND", b.get());
			// a processor error closes that connection without a reply; the server goes on serving
			assertEquals("", call(port, "fail me"));
			assertEquals("reply:AGAIN", call(port, "again"));
		} finally {
			clients.shutdownNow();
		}
	}
}
