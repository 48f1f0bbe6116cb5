/*
 * Stand-in for the SMS gateway that SMSUtil (Beans.smsUtil) posts to; the real gateway cannot be
 * had here. It takes the form POST (mobile, content, appid, token, optional extno), checks the
 * appid and the MD5 token built as SMSUtil builds it (md5(mobile + content + extno + appToken),
 * a missing extno counting as "null"), keeps each accepted message, and answers "true,<id>" or
 * "false,<reason>". Run: java cn.com.ralvazo.stub.sms.SmsGatewayStub <port> <appid> <appToken> [charset]
 */
package cn.com.ralvazo.stub.sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsGatewayStub {

	private final int appId;
	private final String appToken;
	private final String charset;
	private final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private HttpServer server;

	public SmsGatewayStub(int appId, String appToken, String charset) {
		this.appId = appId;
		this.appToken = appToken;
		this.charset = charset;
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

	/** Accepted messages, one map of the posted fields per mobile number. */
	public List<Map<String, String>> getMessages() {
		return messages;
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		try {
			reply = process(parseForm(readBody(ex.getRequestBody())));
		} catch (Exception e) {
			reply = "false," + e.getMessage();
		}
		byte[] out = reply.getBytes(charset);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String process(Map<String, String> f) throws Exception {
		String mobile = f.get("mobile"), content = f.get("content"), extno = f.get("extno");
		if (!String.valueOf(appId).equals(f.get("appid"))) {
			return "false,unknown appid";
		}
		if (!md5(mobile + content + extno + appToken).equalsIgnoreCase(String.valueOf(f.get("token")))) {
			return "false,token mismatch";
		}
		if (mobile == null || mobile.trim().length() == 0) {
			return "false,mobile is empty";
		}
		if (content == null || content.length() == 0) {
			return "false,content is empty";
		}
		String[] numbers = mobile.split(",");
		for (String n : numbers) {
			if (!n.trim().matches("\\+?[0-9]{5,20}")) {
				return "false,invalid mobile " + n;
			}
		}
		int first = messages.size() + 1;
		for (String n : numbers) {
			Map<String, String> m = new HashMap<String, String>(f);
			m.put("mobile", n.trim());
			messages.add(m);
		}
		return "true," + first;
	}

	private Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return f;
	}

	private String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return new String(bos.toByteArray(), "ISO-8859-1");
	}

	private String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(charset));
		return String.format("%032x", new BigInteger(1, d));
	}

	public static void main(String[] args) throws Exception {
		SmsGatewayStub stub = new SmsGatewayStub(Integer.parseInt(args[1]), args[2], args.length > 3 ? args[3] : "UTF-8");
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + stub.start(Integer.parseInt(args[0])) + "/");
	}
}
