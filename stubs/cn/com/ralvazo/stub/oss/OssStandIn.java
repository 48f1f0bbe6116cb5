/*
 * Stand-in for the Aliyun OSS endpoint that AliYunStoreImpl (YunStoreBeans.aliYunStore()) reaches
 * through the aliyun-openservices 1.2.3 SDK; the real service cannot be had here. It serves only the
 * REST calls that SDK makes for the store's jobs: PUT object, GET object, HEAD object, DELETE object
 * and GET bucket (list with prefix, delimiter, marker, max-keys). The SDK names the bucket in the
 * Host header ("<bucket>.<endpoint host>") for *.aliyuncs.com / localhost endpoints, and names none
 * for any other host (an IP such as 127.0.0.1 counts as a CNAME bound to one bucket): such requests go
 * to the first bucket named at start. Objects are kept in memory per bucket. A request must carry
 * "Authorization: OSS <accessId>:<signature>" with the known accessId (the signature itself is not
 * checked). Errors come as OSS does: an XML <Error> body with Code (NoSuchKey, InvalidAccessKeyId),
 * none for HEAD.
 * Plain HTTP/1.1 on a ServerSocket, one request per connection: the SDK reads the headers
 * "Last-Modified", "Content-Length" and "ETag" by their exact spelling, which com.sun.net.httpserver
 * would rewrite ("Last-modified").
 * Run: java cn.com.ralvazo.stub.oss.OssStandIn <port> <accessId> <bucket>[,<bucket>...]
 */
package cn.com.ralvazo.stub.oss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class OssStandIn {

	/** One stored object: its bytes and the headers it was put with. */
	static class StoredObject {
		byte[] data;
		Date lastModified;
		String etag;
		Map<String, String> headers = new LinkedHashMap<String, String>();
	}

	/** One parsed request; header names are kept lower-case. */
	static class Request {
		String method;
		URI uri;
		Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];
	}

	private static final String[] KEPT_HEADERS = { "Content-Type", "Content-Encoding", "Content-Disposition",
			"Cache-Control", "Expires" };

	private final String accessId;
	/** The bucket that requests naming none go to (the stand-in's own address as its CNAME). */
	private final String boundBucket;
	private final Map<String, TreeMap<String, StoredObject>> buckets = new ConcurrentHashMap<String, TreeMap<String, StoredObject>>();
	private ServerSocket server;

	public OssStandIn(String accessId, String... bucketNames) {
		this.accessId = accessId;
		this.boundBucket = bucketNames[0];
		for (String b : bucketNames) {
			buckets.put(b, new TreeMap<String, StoredObject>());
		}
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public OssStandIn start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread w = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "oss-stand-in-conn");
						w.setDaemon(true);
						w.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "oss-stand-in");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The endpoint to give YunStoreHost.setOssEndpoint. */
	public String getEndpoint() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			Request r = read(in, out);
			if (r != null) {
				handle(r, out);
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing
			}
		}
	}

	private static Request read(InputStream in, OutputStream out) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty()) {
			return null;
		}
		String[] parts = line.split(" ");
		Request r = new Request();
		r.method = parts[0];
		r.uri = URI.create(parts[1]);
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int i = line.indexOf(':');
			r.headers.put(line.substring(0, i).trim().toLowerCase(Locale.ENGLISH), line.substring(i + 1).trim());
		}
		if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}
		if (r.headers.containsKey("content-length")) {
			r.body = new byte[Integer.parseInt(r.headers.get("content-length"))];
			int off = 0;
			while (off < r.body.length) {
				int n = in.read(r.body, off, r.body.length - off);
				if (n < 0) {
					throw new IOException("body cut short");
				}
				off += n;
			}
		} else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int size;
			while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
				for (int i = 0; i < size; i++) {
					bos.write(in.read());
				}
				readLine(in);
			}
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				// trailers
			}
			r.body = bos.toByteArray();
		}
		return r;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				bos.write(c);
			}
		}
		return c == -1 && bos.size() == 0 ? null : new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private void handle(Request r, OutputStream out) throws Exception {
		String auth = r.headers.get("authorization");
		// Only the accessId before the colon is compared here, whereas the real OSS service also
		// recomputes the signature and answers 403 SignatureDoesNotMatch when it differs, so a
		// request signed with any secret passes this stub.
		if (auth == null || !auth.startsWith("OSS " + accessId + ":")) {
			error(r, out, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
			return;
		}
		String host = String.valueOf(r.headers.get("host")).replaceAll(":\\d+$", "");
		String bucketName = boundBucket;
		// A Host whose first label names no bucket this stub knows still lands in boundBucket,
		// whereas the real service answers 404 NoSuchBucket for a bucket that does not exist.
		if (host.indexOf('.') > 0 && buckets.containsKey(host.substring(0, host.indexOf('.')))) {
			bucketName = host.substring(0, host.indexOf('.'));
		}
		String key = r.uri.getPath().substring(1);
		TreeMap<String, StoredObject> bucket = buckets.get(bucketName);
		synchronized (bucket) {
			if (key.isEmpty() && "GET".equals(r.method)) {
				list(r, out, bucketName, bucket);
			} else if ("PUT".equals(r.method)) {
				put(r, out, bucket, key);
			} else if ("GET".equals(r.method) || "HEAD".equals(r.method)) {
				StoredObject o = bucket.get(key);
				if (o == null) {
					error(r, out, 404, "NoSuchKey", "The specified key does not exist.");
				} else {
					get(r, out, o);
				}
			} else if ("DELETE".equals(r.method)) {
				bucket.remove(key);
				respond(out, r, 204, "No Content", new LinkedHashMap<String, String>(), null);
			} else {
				error(r, out, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
			}
		}
	}

	private void put(Request r, OutputStream out, TreeMap<String, StoredObject> bucket, String key) throws Exception {
		StoredObject o = new StoredObject();
		// A Content-MD5 header sent with the body is never compared with the bytes here, unlike
		// the real service, which rejects a PUT whose digest does not match.
		o.data = r.body;
		o.lastModified = new Date();
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(o.data)) {
			md5.append(String.format("%02X", b));
		}
		o.etag = "\"" + md5 + "\"";
		for (String name : KEPT_HEADERS) {
			String v = r.headers.get(name.toLowerCase(Locale.ENGLISH));
			if (v != null) {
				o.headers.put(name, v);
			}
		}
		for (Map.Entry<String, String> e : r.headers.entrySet()) {
			if (e.getKey().startsWith("x-oss-meta-")) {
				o.headers.put(e.getKey(), e.getValue());
			}
		}
		bucket.put(key, o);
		Map<String, String> h = new LinkedHashMap<String, String>();
		h.put("ETag", o.etag);
		respond(out, r, 200, "OK", h, new byte[0]);
	}

	private void get(Request r, OutputStream out, StoredObject o) throws IOException {
		Map<String, String> h = new LinkedHashMap<String, String>(o.headers);
		h.put("Last-Modified", httpDate(o.lastModified));
		h.put("ETag", o.etag);
		// Range and conditional headers such as If-None-Match and If-Modified-Since are ignored,
		// so an existing object always comes back whole with 200, whereas the real service answers
		// 206 for a range and 304 or 412 when a condition is not met.
		respond(out, r, 200, "OK", h, o.data);
	}

	private void list(Request r, OutputStream out, String bucketName, TreeMap<String, StoredObject> bucket) throws IOException {
		Map<String, String> q = query(r.uri.getRawQuery());
		String prefix = q.containsKey("prefix") ? q.get("prefix") : "";
		String delimiter = q.containsKey("delimiter") ? q.get("delimiter") : "";
		String marker = q.containsKey("marker") ? q.get("marker") : "";
		int maxKeys = q.containsKey("max-keys") ? Integer.parseInt(q.get("max-keys")) : 100;
		StringBuilder contents = new StringBuilder();
		TreeSet<String> prefixes = new TreeSet<String>();
		int count = 0;
		String last = null;
		boolean truncated = false;
		for (Map.Entry<String, StoredObject> e : bucket.tailMap(marker, false).entrySet()) {
			String key = e.getKey();
			if (!key.startsWith(prefix)) {
				continue;
			}
			String common = null;
			if (!delimiter.isEmpty()) {
				int i = key.indexOf(delimiter, prefix.length());
				if (i >= 0) {
					common = key.substring(0, i + delimiter.length());
				}
			}
			if (common != null && prefixes.contains(common)) {
				continue;
			}
			if (count == maxKeys) {
				truncated = true;
				break;
			}
			count++;
			last = key;
			if (common != null) {
				prefixes.add(common);
			} else {
				StoredObject o = e.getValue();
				contents.append("<Contents><Key>").append(xml(key)).append("</Key><LastModified>")
						.append(isoDate(o.lastModified)).append("</LastModified><ETag>").append(xml(o.etag))
						.append("</ETag><Type>Normal</Type><Size>").append(o.data.length)
						.append("</Size><StorageClass>Standard</StorageClass><Owner><ID>").append(xml(accessId))
						.append("</ID><DisplayName>").append(xml(accessId)).append("</DisplayName></Owner></Contents>");
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>");
		sb.append("<Name>").append(xml(bucketName)).append("</Name><Prefix>").append(xml(prefix))
				.append("</Prefix><Marker>").append(xml(marker)).append("</Marker><MaxKeys>").append(maxKeys)
				.append("</MaxKeys><Delimiter>").append(xml(delimiter)).append("</Delimiter><IsTruncated>")
				.append(truncated).append("</IsTruncated>");
		if (truncated) {
			sb.append("<NextMarker>").append(xml(last)).append("</NextMarker>");
		}
		sb.append(contents);
		for (String p : prefixes) {
			sb.append("<CommonPrefixes><Prefix>").append(xml(p)).append("</Prefix></CommonPrefixes>");
		}
		sb.append("</ListBucketResult>");
		Map<String, String> h = new LinkedHashMap<String, String>();
		h.put("Content-Type", "application/xml");
		respond(out, r, 200, "OK", h, sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void error(Request r, OutputStream out, int status, String code, String message) throws IOException {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
				+ xml(message) + "</Message><RequestId>" + Long.toHexString(System.nanoTime())
				+ "</RequestId><HostId>127.0.0.1</HostId></Error>";
		Map<String, String> h = new LinkedHashMap<String, String>();
		h.put("Content-Type", "application/xml");
		respond(out, r, status, status == 404 ? "Not Found" : "Error", h, body.getBytes(StandardCharsets.UTF_8));
	}

	/** A HEAD answer carries the headers (Content-Length included) but no body. */
	private static void respond(OutputStream out, Request r, int status, String reason, Map<String, String> headers,
			byte[] body) throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
		sb.append("Date: ").append(httpDate(new Date())).append("\r\n");
		sb.append("x-oss-request-id: ").append(Long.toHexString(System.nanoTime())).append("\r\n");
		for (Map.Entry<String, String> e : headers.entrySet()) {
			sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		if (body != null) {
			sb.append("Content-Length: ").append(body.length).append("\r\n");
		}
		sb.append("Connection: close\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (body != null && !"HEAD".equals(r.method)) {
			out.write(body);
		}
		out.flush();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String httpDate(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	private static String isoDate(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: OssStandIn <port> <accessId> <bucket>[,<bucket>...]");
			System.exit(1);
		}
		OssStandIn s = new OssStandIn(args[1], args[2].split(",")).start(Integer.parseInt(args[0]));
		System.out.println("OSS stand-in on " + s.getEndpoint() + ", buckets " + args[2]);
		Thread.currentThread().join();
	}
}
