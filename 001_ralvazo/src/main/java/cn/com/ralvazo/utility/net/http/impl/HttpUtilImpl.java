/*
 * Sends HTTP and HTTPS requests and returns the response body as bytes, a string or an in-memory
 * buffer, using three client stacks. Form posts go through the older Commons HttpClient, sharing
 * one static multi-threaded connection manager. JSON posts and parameterised GETs each build a
 * fresh client from the newer HttpClients API and close it when done. Plain GETs use
 * HttpURLConnection, with an optional proxy and gzip decoding. HTTPS calls reuse clients cached on
 * the instance: one default client plus one per keystore resource name. Each method reports a
 * non-200 reply in its own way: status text as bytes, an empty string, or the status plus the
 * body.
 */
package cn.com.ralvazo.utility.net.http.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.http.IHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * http客户端操作实现类
 */
public class HttpUtilImpl implements IHttpUtil {
    // = = = = = = = = = = = = = = = = = = = =
    // owner http方式为post提交
    // = = = = = = = = = = = = = = = = = = = =

    private static final MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
    /**
     * Sent as the http.useragent parameter on every form post; the field is static and not final,
     * so a change to it affects all instances.
     */
    private static String USER_AGENT = "Ralvazo HttpPost 1.0";



    /**
     * Both timeouts default to 30 seconds (30 * 1000 ms).
     */
    public byte[] post(String url, Properties values, String charset) throws HttpException, IOException {
        return post(url, values, charset, 30 * 1000, 30 * 1000);
    }

    /**
     * A null or blank url returns null with no request made. On 200 the raw body bytes come back;
     * any other status returns the bytes of "code : text", such as "404 : Not Found", encoded with
     * the platform default charset, so callers cannot tell an error from a body by the return
     * type.
     */
    public byte[] post(String url, Properties values, String charset, int timeoutConn, int timeoutRead) throws HttpException, IOException {
        if (url == null || url.trim().length() == 0)
            return null;
        // MyPostMethod reports the caller's charset from getRequestCharSet, so the form body is
        // encoded in that charset.
        PostMethod myPost = new MyPostMethod(url, charset);// url请求服务器
        // Turns on the Expect: 100-continue handshake, so the headers go first and the body
        // follows only after the server agrees.
        myPost.getParams().setBooleanParameter("http.protocol.expect-continue", true);
        // Installs the library's default retry policy for recoverable I/O failures.
        myPost.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
        myPost.getParams().setParameter("http.useragent", USER_AGENT);
        myPost.getParams().setParameter("http.protocol.content-charset", charset);// 提交数据编码方式
        // = = = = = = [bof] 参数设置 = = = = = = = = =

        if (values != null) {
            // The array is sized from values.size() and filled in key order; a key that is not a
            // String makes the cast below throw ClassCastException.
            NameValuePair[] parametersBody = new NameValuePair[values.size()];
            String key, value;
            int n = 0;
            for (Iterator iteraKey = values.keySet().iterator(); iteraKey.hasNext();) {
                key = (String) iteraKey.next();
                value = values.getProperty(key);
                NameValuePair nvp = new NameValuePair(key, value);
                parametersBody[n++] = nvp;
            }
            // An empty Properties gives an empty request body.
            myPost.setRequestBody(parametersBody);
        }
        // = = = = = = [eof] 参数设置 = = = = = = = = =
        byte[] output = null;
        if (myPost == null)
            return output;

        // A new HttpClient is made per call, but all of them pool connections in the static
        // connectionManager. The two timeouts below are set on that shared manager's params, so
        // the value set last applies to every caller using it.
        HttpClient httpclient = new HttpClient(connectionManager);
        httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(timeoutConn);
        httpclient.getHttpConnectionManager().getParams().setSoTimeout(timeoutRead);

        // 连接建立
        try {
            // executeMethod returns the status code; I/O errors propagate to the caller after the
            // finally block releases the connection.
            int result = httpclient.executeMethod(myPost);
            if (result == 200) {
                // 执行成功
                InputStream input = myPost.getResponseBodyAsStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies the whole response into memory in 1 KB chunks before returning.
                this.output(input, out, 1024);
                // Hands the connection back to the shared pool; the finally block calls
                // releaseConnection again on every path, including exceptions.
                myPost.releaseConnection();
                return out.toByteArray();
            } else {
                //获取失败时，获取HTTP返回的状态码，
                int statusCode = myPost.getStatusCode();
                String statusText = myPost.getStatusText();
                myPost.releaseConnection();
                String txt = statusCode + " : " + statusText;
                return txt.getBytes();
            }
        } finally {
            myPost.releaseConnection();
        }
    }

    /**
     * Timeouts of zero or less become 60000 ms. On 200 the body is decoded by EntityUtils using
     * the charset from the response headers. Any other status prints the url, the params and the
     * status line to stderr and returns "". The client is created per call and closed in the
     * finally block.
     */
    public String httpRawPost(String url, String paramJson, int timeoutConn, int timeoutRead, String charset) throws ClientProtocolException, IOException {
        if (timeoutConn <= 0) {
            timeoutConn = 60000;
        }
        if (timeoutRead <= 0) {
            timeoutRead = 60000;
        }
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            RequestConfig rf = RequestConfig.custom().setConnectTimeout(timeoutConn).setSocketTimeout(timeoutRead).build();
            HttpPost post = new HttpPost(url);
            post.setConfig(rf);
            // The JSON text is encoded with the given charset name; an unknown name makes the
            // constructor throw.
            StringEntity entity = new StringEntity(paramJson, charset);
            post.setEntity(entity);
            post.setHeader("Content-type", "application/json");
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity());
            } else {
                // Reads the error body to its end so the connection is freed before the client
                // closes.
                EntityUtils.consume(response.getEntity());
                System.err.println("\n");
                System.err.println("url:" + url);
                System.err.println("param:" + paramJson);
                System.err.println("response code:" + response.getStatusLine().getStatusCode());
                System.err.println(response.getStatusLine().toString());
            }
        } finally {
            client.close();
        }
        return "";
    }

    /**
     * 扩展PostMethod，指定提交数据的编码
     *
     */
    private class MyPostMethod extends PostMethod {
        /**
         * The UTF-8 default is always replaced by the constructor argument, even when that
         * argument is null.
         */
        private String charset = "UTF-8";

        /**
         * @param url
         * @param charset
         */
        public MyPostMethod(String url, String charset) {
            super(url);
            this.charset = charset;
        }

        /**
         * 返回数据的编码格式
         *
         * @return
         */
        public String getRequestCharSet() {
            return charset;
        }

    }

    /**
     * Copies until read returns -1 and flushes, but does not close either stream; the caller owns
     * both.
     */
    private void output(InputStream in, OutputStream out, int bufSize) throws IOException {
        byte[] b = new byte[bufSize];
        int len;
        while ((len = in.read(b)) != -1) {
            out.write(b, 0, len);
        }
        out.flush();
        b = null;
    }

    // = = = = = = = = = = = = = = = = = = = =
    // owner http方式为get提交
    // = = = = = = = = = = = = = = = = = = = =
    public String get(String target, String charset, int timeoutConn, int timeoutRead) throws MalformedURLException, IOException {
        // Passing a null proxy host and port 0 makes getToStream connect directly. The buffered
        // bytes are decoded with the given charset, and closing a ByteArrayOutputStream has no
        // effect.
        ByteArrayOutputStream out = getToStream(target, timeoutConn, timeoutRead, null, 0);
        String response = new String(out.toByteArray(), charset);
        out.close();
        return response;
    }

    public String get(String target, String charset, int timeoutConn, int timeoutRead, String proxyIp, int proxyPort) throws MalformedURLException, IOException {
        ByteArrayOutputStream out = getToStream(target, timeoutConn, timeoutRead, proxyIp, proxyPort);
        String response = new String(out.toByteArray(), charset);
        out.close();
        return response;
    }

    public ByteArrayOutputStream getToStream(String target,int timeoutConn,int timeoutRead) throws MalformedURLException, IOException {
        return getToStream(target, timeoutConn, timeoutRead, null, 0);
    }

    /**
     * Opens the connection, directly or through an HTTP proxy, sets headers and timeouts, and
     * reads the whole body into a new buffer. The body is gunzipped when Content-Encoding is gzip.
     * The cast to HttpURLConnection below throws ClassCastException for non-HTTP URL schemes.
     */
    public ByteArrayOutputStream getToStream(String url, int timeoutConn,int timeoutRead, String proxyIp, int proxyPort) throws IOException {
        URL clsUrl = new URL(url);
        InputStream in = null;
        URLConnection connection;
        HttpURLConnection conn;
        String encoding = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // A proxy is used only when proxyIp passes Beans.strUtil.isNotEmpty; proxyPort is then
            // used exactly as given.
            if (Beans.strUtil.isNotEmpty(proxyIp)) {
                // 使用代理服务器
                SocketAddress addr = new InetSocketAddress(proxyIp, proxyPort);
                Proxy typeProxy = new Proxy(Proxy.Type.HTTP, addr);
                connection = clsUrl.openConnection(typeProxy);
                connection.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
            } else {
                connection = clsUrl.openConnection();
                connection.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
            }
            // For URLConnection, a value of 0 means wait without a time limit.
            connection.setConnectTimeout(timeoutConn);
            connection.setReadTimeout(timeoutRead);
            // 从URL中截取主机部分作为Host属性
            int index = url.indexOf("/", 10);
            connection.setRequestProperty("Host", index == -1 ? url.substring(7) : url.substring(7, index));
            connection.setRequestProperty("Referer", url);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // 此时将会打开连接
            conn = (HttpURLConnection) connection;
            // Forces the request to be sent and the status line to be read. The status is not
            // checked, and for a 4xx or 5xx reply getInputStream below throws an IOException.
            conn.getResponseCode();
            connection.getLastModified();
            encoding = connection.getHeaderField("Content-Encoding");
            // Only gzip is decoded; any other Content-Encoding is returned undecoded.
            if (Beans.strUtil.isNotEmpty(encoding) && encoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(connection.getInputStream());
            }
            if (in == null) {
                in = connection.getInputStream();
            }
            // Writes the bytes returned by Beans.convertUtil.inputStreamToByte into the buffer;
            // the finally block closes the stream, which for gzip also closes the one it wraps.
            baos.write(Beans.convertUtil.inputStreamToByte(in));
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return baos;
    }

    // = = = = = = = = = = = = = = = = = = = =
    // owner http get 方式请求
    // = = = = = = = = = = = = = = = = = = = =
    /**
     * http的get请求
     *
     * @param url
     * @param params
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public String httpGet(String url, Map<String, String> params, String encoding) throws ClientProtocolException, IOException {
        // Defaults to a 10 s connect timeout and a 20 s read timeout.
        int timeoutConn = 10 * 1000;
        int timeoutRead = 20 * 1000;
        return httpGet(url, params, encoding, timeoutConn, timeoutRead);
    }

    public String httpGet(String url, Map<String, String> params, String encoding, int timeoutConn, int timeoutRead) throws ClientProtocolException, IOException {
        // Builds the query string by adding "?", then "key=value&" for each entry with only the
        // value URL-encoded, then trimming the trailing "&" or lone "?". For example, "/s" with
        // {q: "a b"} in UTF-8 becomes "/s?q=a+b". A null params map or a null value throws
        // NullPointerException.
        if (!url.endsWith("?"))
            url += "?";
        // 拼接URL参数
        for (String key : params.keySet()) {
            url += key + "=" + URLEncoder.encode(params.get(key), encoding) + "&";
        }
        if (url.endsWith("?") || url.endsWith("&"))
            url = url.substring(0, url.length() - 1);
        String result = "";
        HttpResponse response;
        HttpGet request = new HttpGet(url);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        try {
            RequestConfig rf = RequestConfig.custom().setConnectTimeout(timeoutConn).setSocketTimeout(timeoutRead).build();
            request.setConfig(rf);
            response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is decoded with the caller's encoding; any non-200 status leaves result
                // as "".
                result = EntityUtils.toString(response.getEntity(), encoding);
            } else {
                EntityUtils.consume(response.getEntity());
            }
        } finally {
            httpClient.close();
        }
        return result;
    }

    /**
     * 使用指定客户端返回页面内容，提供map组织参数，get请求
     *
     * @param url
     * @param params
     * @param encoding
     * @return
     * @throws ParseException
     * @throws IOException
     */
    private String commonHttpGet(String url, Map<String, String> params, String encoding, org.apache.http.client.HttpClient client)
            throws ParseException, IOException {
        // Builds the URL the same way as httpGet, but sets no timeouts and does not close the
        // client, because clients passed in come from the reusable HTTPS cache.
        if (!url.endsWith("?"))
            url += "?";
        // 拼接URL参数
        for (String key : params.keySet()) {
            url += key + "=" + URLEncoder.encode(params.get(key), encoding) + "&";
        }
        if (url.endsWith("?") || url.endsWith("&"))
            url = url.substring(0, url.length() - 1);
        String result = "";
        HttpResponse response;
        HttpGet request = new HttpGet(url);
        response = client.execute(request);
        if (response.getStatusLine().getStatusCode() == 200) {
            result = EntityUtils.toString(response.getEntity(), encoding);
        } else {
            EntityUtils.consume(response.getEntity());
        }
        return result;
    }

    /**
     * The keystore arguments choose which cached client sends the request; see getHttpsClient.
     */
    public String httpsGet(String url, Map<String, String> params, String encoding, String filename, String password, String storeType)
            throws Exception {
        CloseableHttpClient httpclient = getHttpsClient(filename, password, storeType);
        return commonHttpGet(url, params, encoding, httpclient);
    }

    /**
     * The cache is keyed only by keystore resource name, so the password and storeType used the
     * first time a name is seen decide the client that later calls with that name get.
     */
    private Map<String, CloseableHttpClient> httpsClient = new HashMap<String, CloseableHttpClient>();

    /**
     * Built lazily on the first HTTPS call with an empty filename, then reused.
     */
    private CloseableHttpClient defaultHttpsClient;

    /**
     * values must not be null. On 200 the body is returned; otherwise the result is "code:body",
     * with no space around the colon, unlike post.
     */
    public String httpsPost(String url, Properties values, String charset, String filename, String password,
                            String storeType) throws Exception {
        CloseableHttpClient httpclient = getHttpsClient(filename, password, storeType);
        HttpPost post = new HttpPost(url);
        String key, value;
        List<org.apache.http.NameValuePair> nvps = new ArrayList<org.apache.http.NameValuePair>();

        for (Iterator iteraKey = values.keySet().iterator(); iteraKey.hasNext();) {
            key = (String) iteraKey.next();
            value = values.getProperty(key);
            nvps.add(new BasicNameValuePair(key, value));
        }
        // Encodes the pairs as application/x-www-form-urlencoded in the given charset.
        post.setEntity(new UrlEncodedFormEntity(nvps, charset));
        CloseableHttpResponse result = httpclient.execute(post);
        if (result.getStatusLine().getStatusCode() == 200) {
            String string = EntityUtils.toString(result.getEntity());
            return string;
        } else {
            String txt = result.getStatusLine().getStatusCode() + ":" + EntityUtils.toString(result.getEntity());
            return txt;
        }

    }

    /**
     * 获取https客户端，未指定证书时使用默认的服务端证书验证
     *
     * @return
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     * @throws KeyManagementException
     * @throws UnrecoverableKeyException
     */
    @SuppressWarnings("deprecation")
    private CloseableHttpClient getHttpsClient(String filename, String password, String storeType)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException,
            KeyManagementException, UnrecoverableKeyException {
        // An empty filename selects the library's default socket factory, which validates the
        // server against the JVM's default trust store.
        if (Beans.strUtil.isEmpty(filename)) {// 使用默认ssl认证
            if (defaultHttpsClient == null) {
                defaultHttpsClient = HttpClients.custom()
                        .setSSLSocketFactory(SSLConnectionSocketFactory.getSocketFactory())
                        .build();
            }
            return defaultHttpsClient;
        } else {// 使用客户证书方式

            CloseableHttpClient httpclient = httpsClient.get(filename);
            if (httpclient == null) {
                // The keystore is loaded as a classpath resource resolved against this class; a
                // relative name is looked up in this class's package. A null password throws
                // NullPointerException.
                KeyStore keyStore = KeyStore.getInstance(storeType);
                keyStore.load(HttpUtilImpl.class.getResourceAsStream(filename), password.toCharArray());
                // The same keystore supplies both the client's own key and the trusted
                // certificates, so the server's certificate must chain to an entry in it.
                SSLContext sslcontext = SSLContexts.custom()
                        .loadKeyMaterial(keyStore, password.toCharArray()) // 加载自己的证书
                        .loadTrustMaterial(keyStore) // 加载需要被信任的证书
                        .build();
                // 主机名按默认规则校验
                SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext);
                // 创建http连接实例
                httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
                // Stored under filename so later calls with that name reuse this client and its
                // connections.
                httpsClient.put(filename, httpclient);
            }
            return httpclient;
        }
    }

}
