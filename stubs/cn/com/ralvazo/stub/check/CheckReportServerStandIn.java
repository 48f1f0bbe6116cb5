/*
 * Stand-in for the report server of the program check (remote_server_address in check.db3) that
 * CheckProgListener, CheckProgThread and CheckProgTimer post to; the real server cannot be had here.
 * Each report is a form POST with one field, key: the report XML (webId, appId, checkKey,
 * check_type checkItem|check_file, code, detail) encrypted with the maker's RSA public key
 * (CheckConst.pubStr) and hex-encoded. Only the maker's private key reads it, and nobody here has
 * it, so this stand-in checks what it can: the hex decodes to whole RSA blocks of that key's size,
 * each a number below its modulus; it records each report (path, blocks, time) and answers every one
 * with a refusal, "error,<reason>": the check it stands in for stays in force, so it never answers "ok"
 * (the client does not read the reply).
 * Run: java cn.com.ralvazo.stub.check.CheckReportServerStandIn <port>
 */
package cn.com.ralvazo.stub.check;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.ralvazo.utility.app.check.cons.CheckConst;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CheckReportServerStandIn {

	/** One report that arrived. */
	public static class Report {
		public String path;
		public int blocks;
		public long receivedAt;
	}

	private final BigInteger modulus;
	private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
	private final List<String> refused = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	/** publicKey: the maker's key as CheckConst.pubStr writes it, hex modulus "/" hex exponent. */
	public CheckReportServerStandIn(String publicKey) {
		this.modulus = new BigInteger(publicKey.split("/")[0], 16);
	}

	/** Listens on 127.0.0.1:port (0 takes a free port); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public List<Report> getReports() {
		synchronized (reports) {
			return new ArrayList<Report>(reports);
		}
	}

	public List<String> getRefused() {
		return refused;
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		try {
			String key = null;
			for (String pair : new String(readBody(ex.getRequestBody()), StandardCharsets.US_ASCII).split("&")) {
				if (pair.startsWith("key=")) {
					key = URLDecoder.decode(pair.substring(4), "UTF-8");
				}
			}
			if (key == null || key.isEmpty() || !key.matches("[0-9a-fA-F]+")) {
				throw new IllegalArgumentException("no hex key field");
			}
			int blockHex = (modulus.bitLength() + 7) / 8 * 2;
			if (key.length() % blockHex != 0) {
				throw new IllegalArgumentException("not whole RSA blocks");
			}
			for (int i = 0; i < key.length(); i += blockHex) {
				if (new BigInteger(key.substring(i, i + blockHex), 16).compareTo(modulus) >= 0) {
					throw new IllegalArgumentException("a block is not below the modulus");
				}
			}
			Report r = new Report();
			r.path = ex.getRequestURI().getPath();
			r.blocks = key.length() / blockHex;
			r.receivedAt = System.currentTimeMillis();
			reports.add(r);
			reply = "error,not confirmed: only the maker's key reads the report";
		} catch (Exception e) {
			refused.add(e.getMessage());
			reply = "error," + e.getMessage();
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		CheckReportServerStandIn s = new CheckReportServerStandIn(CheckConst.pubStr);
		int port = s.start(Integer.parseInt(args[0]));
		System.out.println("check report server stand-in on http://127.0.0.1:" + port + "/");
	}
}
