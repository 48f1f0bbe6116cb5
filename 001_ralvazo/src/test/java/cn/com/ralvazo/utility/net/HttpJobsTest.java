/*
 * Tests the HTTP client and request helpers reached through Beans against real servers on
 * loopback. Class setup generates a fresh PKCS12 keystore with keytool, starts a plain JDK HTTP
 * server and an HTTPS server that uses that key, and stores their base URLs in static fields that
 * every test reads. Teardown stops both servers and deletes the keystore. Both servers send every
 * path to echo, which reflects the request back so a test can compare it with what the client
 * sent. The Jetty test starts and stops its own server inside the test.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.http.IRequestUtil;

/**
 * Beans.httpUtil against the JDK's HTTP and HTTPS servers on loopback (keystore made by keytool
 * on the test classpath, where httpsGet/httpsPost look it up), and Beans.getRequestUtil on a Jetty request.
 */
public class HttpJobsTest {
	/**
	 * The same name is used twice: as the file written beside the compiled test classes and as the
	 * keystore argument to the HTTPS calls, so the two must agree.
	 */
	private static final String KS = "/net1-http-test.p12";
	private static File keystore;
	private static HttpServer http;
	private static HttpsServer https;
	private static String url, surl;

	@BeforeClass
	public static void start() throws Exception {
		// Resolving KS against the code source location puts the keystore in the folder the test
		// classes load from.
		keystore = new File(new File(HttpJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), KS);
		// keytool refuses to add alias srv to a store that already holds it, so a leftover file
		// from an earlier run would make setup fail.
		keystore.delete();
		newKeyPair(keystore);
		// Port 0 lets the OS pick a free port, and the actual port is read back from getAddress
		// for the URL.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", HttpJobsTest::echo);
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort();

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			// The password must match the one newKeyPair gave keytool, or loading fails.
			ks.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Only key managers are supplied, so the server presents its self-signed certificate, and
		// the nulls leave trust and randomness at their defaults.
		ctx.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", HttpJobsTest::echo);
		https.start();
		surl = "https://127.0.0.1:" + https.getAddress().getPort();
	}

	/** A PKCS12 keystore (password "secret") with a new self-signed key pair for 127.0.0.1. */
	private static void newKeyPair(File store) throws Exception {
		// Runs the keytool of the JDK that runs the tests, and inheritIO sends its output to the
		// test log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// A nonzero exit code fails setup before any server starts.
		assertEquals(0, p.waitFor());
	}

	@AfterClass
	public static void stop() {
		http.stop(0);
		https.stop(0);
		// Copies made by httpUtilErrorPaths are removed in that test's own finally blocks.
		keystore.delete();
	}

	/** Answers "method|raw query|decoded body|content type"; /gz gzips it, /missing answers 404. */
	private static void echo(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns no more bytes, so the whole request body is collected.
		for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		// A request with no query gives a null raw query and a missing Content-Type gives null,
		// and both print as "null". The body is URL-decoded, so form posts can be checked against
		// plain Chinese text.
		String text = ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|"
				+ URLDecoder.decode(body.toString("UTF-8"), "UTF-8") + "|" + ex.getRequestHeaders().getFirst("Content-Type");
		byte[] out = text.getBytes("UTF-8");
		String path = ex.getRequestURI().getPath();
		// For /gz the reply is compressed and marked gzip, so only a client that inflates it gets
		// the echo text back.
		if (path.equals("/gz")) {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (GZIPOutputStream z = new GZIPOutputStream(gz)) {
				z.write(out);
			}
			out = gz.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		// The length is that of the bytes actually written, which are the compressed bytes for
		// /gz. A 404 still carries the echo body.
		ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	@Test
	public void httpUtilJob() throws Exception {
		Properties form = new Properties();
		form.setProperty("name", "张三");
		form.setProperty("n", "2");
		String posted = new String(Beans.httpUtil.post(url + "/form", form, "UTF-8"), "UTF-8");
		// Properties does not fix iteration order, so each pair is only checked for presence. The
		// query is null because post sends the fields in the body.
		assertTrue(posted, posted.startsWith("POST|null|") && posted.contains("name=张三") && posted.contains("n=2"));

		// The query reaches the server exactly as written, and a GET has an empty body and no
		// content type.
		assertEquals("GET|x=1&y=%E4%B8%AD||null", Beans.httpUtil.get(url + "/g?x=1&y=%E4%B8%AD", "UTF-8", 3000, 3000));
		// The expected plain text shows that getToStream undoes the gzip encoding.
		assertEquals("GET|z=9||null", Beans.httpUtil.getToStream(url + "/gz?z=9", 3000, 3000).toString("UTF-8"));

		// LinkedHashMap keeps insertion order, so the query is exactly q then k. The space is
		// encoded as "+" and 中 as %E4%B8%AD.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", "中 文");
		params.put("k", "v");
		assertEquals("GET|q=%E4%B8%AD+%E6%96%87&k=v||null", Beans.httpUtil.httpGet(url + "/hg", params, "UTF-8"));
		// The expected echo shows httpRawPost sends the string unencoded with content type
		// application/json.
		assertEquals("POST|null|{\"a\":\"中\"}|application/json",
				Beans.httpUtil.httpRawPost(url + "/raw", "{\"a\":\"中\"}", 0, 0, "UTF-8"));

		// The client accepts the server's self-signed certificate because the keystore it loads
		// holds it.
		assertEquals("GET|q=%E4%B8%AD+%E6%96%87&k=v||null",
				Beans.httpUtil.httpsGet(surl + "/sg", params, "UTF-8", KS, "secret", "PKCS12"));
		String sposted = Beans.httpUtil.httpsPost(surl + "/sp", form, "UTF-8", KS, "secret", "PKCS12");
		assertTrue(sposted, sposted.startsWith("POST|null|") && sposted.contains("name=张三"));
	}

	@Test
	public void httpUtilErrorPaths() throws Exception {
		// post returns a status line such as "404 : Not Found" as bytes instead of throwing.
		assertEquals("404 : Not Found", new String(Beans.httpUtil.post(url + "/missing", new Properties(), "UTF-8")));
		// An empty URL makes post return null.
		assertEquals(null, Beans.httpUtil.post("", new Properties(), "UTF-8"));
		try {
			// Unlike post, get lets the FileNotFoundException from the 404 through.
			Beans.httpUtil.get(url + "/missing", "UTF-8", 3000, 3000);
			fail();
		} catch (FileNotFoundException expected) {
		}
		// httpGet and httpRawPost both return an empty string for a 404.
		assertEquals("", Beans.httpUtil.httpGet(url + "/missing", new LinkedHashMap<String, String>(), "UTF-8"));
		assertEquals("", Beans.httpUtil.httpRawPost(url + "/missing", "{}", 0, 0, "UTF-8"));
		// httpsPost formats the status differently from post, with no space before the colon.
		assertTrue(Beans.httpUtil.httpsPost(surl + "/missing", new Properties(), "UTF-8", KS, "secret", "PKCS12").startsWith("404:"));
		// clients are cached per keystore name, so the wrong password goes with a copy under another name
		File copy = new File(keystore.getParentFile(), "net1-http-copy.p12");
		// REPLACE_EXISTING keeps a copy left over from an earlier run from failing the test.
		java.nio.file.Files.copy(keystore.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		try {
			Beans.httpUtil.httpsGet(surl + "/sg", new LinkedHashMap<String, String>(), "UTF-8", "/" + copy.getName(), "wrong", "PKCS12");
			fail();
		} catch (IOException expected) {
		} finally {
			copy.delete();
		}
		// a keystore that does not hold the server's self-signed certificate does not trust it
		File other = new File(keystore.getParentFile(), "net1-http-other.p12");
		// The new pair has its own certificate, which differs from the one the server presents.
		newKeyPair(other);
		try {
			Beans.httpUtil.httpsGet(surl + "/sg", new LinkedHashMap<String, String>(), "UTF-8", "/" + other.getName(), "secret", "PKCS12");
			fail();
		} catch (IOException expected) {
		} finally {
			other.delete();
		}
	}

	@Test
	public void requestUtilOnJettyRequest() throws Exception {
		// Port 0 again, and the bound port is read from the connector after start.
		Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		jetty.setHandler(new AbstractHandler() {
			public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException {
				IRequestUtil r = Beans.getRequestUtil(req);
				String out;
				try {
					// Missing "none" values show the defaults: 7, true, "def" and null for the
					// date. off=no gives false even with default true, so a present value wins
					// over the default.
					out = r.getParamInt("n") + "|" + r.getParamInt("none", 7) + "|" + r.getParamLong("big") + "|"
							+ r.getParamBoolean("b") + "|" + r.getParamBoolean("none", true) + "|" + r.getParamBoolean("off", true) + "|"
							+ r.getParamString("s") + "|" + r.getParamString("none", "def") + "|"
							+ Beans.dateUtil.dateToStr(r.getParamDate("d", "yyyy-MM-dd"), "yyyyMMdd") + "|" + r.getParamDate("none", "yyyy-MM-dd") + "|"
							+ r.getCookiesValue(req.getCookies(), "sid") + "|" + r.getReferer() + "|" + r.getUserAgent() + "|" + r.getIp();
				} catch (Exception e) {
					// The exception's class name becomes the response body, which the n=abc
					// request relies on.
					out = e.getClass().getSimpleName();
				}
				resp.setContentType("text/plain;charset=UTF-8");
				resp.getWriter().write(out);
				// Marks the request handled so Jetty sends this body as the response.
				base.setHandled(true);
			}
		});
		jetty.start();
		try {
			String base = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/r";
			// big exceeds the int range, so it needs getParamLong, and d is a leap day that must
			// parse.
			HttpURLConnection c = (HttpURLConnection) new URL(base + "?n=12&big=9000000000&b=true&off=no&s=%E4%B8%AD&d=2024-02-29").openConnection();
			c.setRequestProperty("Cookie", "a=1; sid=XYZ");
			c.setRequestProperty("Referer", "http://example.test/from");
			c.setRequestProperty("User-Agent", "net1-agent");
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					got.write(buf, 0, n);
				}
			}
			// Fields appear in the handler's order. The cookie value is taken from the second of
			// two cookies, and the IP is the loopback client.
			assertEquals("12|7|9000000000|true|true|false|中|def|20240229|null|XYZ|http://example.test/from|net1-agent|127.0.0.1", got.toString("UTF-8"));
			// "abc" makes getParamInt throw, and the handler's catch turns that into the body read
			// here.
			assertEquals("NumberFormatException", Beans.httpUtil.get(base + "?n=abc", "UTF-8", 3000, 3000));
		} finally {
			jetty.stop();
		}
	}
}
