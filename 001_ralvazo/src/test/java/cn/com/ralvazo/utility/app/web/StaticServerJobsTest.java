/*
 * Runs the static file servlet in Jetty with StaticServerManager and the test's handler, which
 * turns /files/<host>/<path> into <root>/<host>/<path>. The class setup writes a small file tree
 * into a temporary root, then starts the server. The handler reads the static root, so it only
 * works after the setup has assigned it. The tests send requests through WebHttp or raw
 * HttpURLConnection and check status codes, content types, include expansion, the login redirect
 * and the parsed IP lists. The teardown deletes the root.
 */
package cn.com.ralvazo.utility.app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.staticserver.StaticServerManager;
import cn.com.ralvazo.utility.staticserver.StaticServerParam;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerIpVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerFileVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerURLVo;
import cn.com.ralvazo.utility.staticserver.domain.user.UserInfoVo;
import cn.com.ralvazo.utility.staticserver.domain.user.UserPermissionVo;
import cn.com.ralvazo.utility.staticserver.exception.StaticServerException;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerRequest;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerResponse;
import cn.com.ralvazo.utility.staticserver.spi.handler.IStaticServerHandler;

/**
 * StaticServerServlet (/files/*) in Jetty with StaticServerManager, the test's
 * static_server_config.properties and the application's handler below: /files/&lt;host&gt;/&lt;path&gt; is the
 * file &lt;root&gt;/&lt;host&gt;/&lt;path&gt;.
 */
public class StaticServerJobsTest {
    private static Server server;
    private static String app;
    private static File root;

    /** The using application's handler: virtual host from the first path part, files under root. */
    public static class Handler implements IStaticServerHandler {
        public StaticServerURLVo analysisURL(StaticServerParam p, AbstractStaticServerRequest req, AbstractStaticServerResponse res,
                StaticServerURLVo url) {
            // Takes the part of the URI after the context path and the servlet's request path, for
            // example "/site/index.shtml".
            String path = url.getRequestURI().substring(url.getContextPath().length() + url.getRequestPath().length());
            // The search starts at index 1 to skip the leading slash. "/site/index.shtml" gives
            // host "site" and real URI "/index.shtml".
            int slash = path.indexOf('/', 1);
            // A one-part path without a dot, such as "/nohost", returns null, and the test expects
            // 403. One with a dot, such as "/top.html", keeps the URL without a host, and the test
            // expects 404.
            if (slash < 0) {
                return path.indexOf('.') < 0 ? null : url; // a file at the top is left without a virtual host
            }
            url.setVirtualHostName(path.substring(1, slash));
            url.setRealURI(path.substring(slash));
            return url;
        }

        public Boolean hasDenyIpList(StaticServerParam p, AbstractStaticServerRequest req, AbstractStaticServerResponse res, StaticServerURLVo url) {
            return null;
        }

        public Boolean hasAllowIpList(StaticServerParam p, AbstractStaticServerRequest req, AbstractStaticServerResponse res, StaticServerURLVo url) {
            return null;
        }

        /**
         * The user is always "ann" but counts as logged in only when the X-User header is "ann".
         */
        public UserInfoVo getLoginUserInfo(StaticServerParam p, AbstractStaticServerRequest req, AbstractStaticServerResponse res) {
            UserInfoVo user = new UserInfoVo();
            user.setUsername("ann");
            user.setIsLogin("ann".equals(req.getHeader("X-User")));
            return user;
        }

        /**
         * Built from the context path, so the test expects it to end with
         * "/st/login?back=/st/files/members/page.html".
         */
        public String getLoginUrl(StaticServerParam p, StaticServerURLVo url) {
            return url.getContextPath() + "/login?back=" + url.getRequestURI();
        }

        public UserPermissionVo getUserPermission(StaticServerParam p, AbstractStaticServerRequest req, AbstractStaticServerResponse res,
                StaticServerURLVo url, UserInfoVo user) {
            return null;
        }

        public StaticServerFileVo analysisFile(StaticServerParam p, AbstractStaticServerRequest req, AbstractStaticServerResponse res,
                StaticServerURLVo url) throws StaticServerException {
            // The file lies under root/<host>/<realURI>; a real URI with "/.." is not stopped
            // here.
            File hostDir = new File(root, url.getVirtualHostName());
            File file = new File(hostDir, url.getRealURI());
            StaticServerFileVo vo = new StaticServerFileVo();
            vo.setVirtualHostName(url.getVirtualHostName());
            vo.setVirtualHostLocalPath(hostDir.getAbsolutePath());
            vo.setFilePath(file.getAbsolutePath());
            vo.setFileName(file.getName());
            vo.setFileExtension(url.getFileExtension());
            vo.setContentType(p.getContentType().get(url.getFileExtension()));
            vo.setCharset(p.getContentCharset(url.getVirtualHostName()));
            // For a missing file, length() and lastModified() give 0, but the vo is discarded when
            // opening the file fails.
            vo.setFileLength(file.length());
            vo.setLastModified(file.lastModified());
            try {
                vo.setInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                // A missing file returns null, and the test expects 404 for it.
                return null;
            }
            return vo;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // A new temporary directory per run, so files from earlier runs cannot affect results.
        root = Files.createTempDirectory("static-jobs").toFile();
        // The page includes head.html by virtual path and a file path that climbs out of host
        // "site" into "closed". The test expects the second include to be replaced by "SSI 不存在！".
        write("site/index.shtml", "<h1>Start</h1><!--#include virtual=\"/inc/head.html\"--><p>body</p><!--#include file=\"/../closed/secret.txt\"-->");
        // head.html includes deeper.html, to check nested expansion; "ä" checks UTF-8 handling.
        write("site/inc/head.html", "<nav>menu ä</nav><!--#include virtual=\"/inc/deeper.html\"-->");
        write("site/inc/deeper.html", "deeper");
        write("site/style.css", "body { color: red }");
        // Raw PNG bytes, later compared byte for byte with the response body.
        Files.write(new File(root, "site/logo.png").toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3 });
        write("closed/secret.txt", "secret");
        write("members/page.html", "<p>members</p>");
        // The web.xml comes from test resources, and app points at the servlet's /files mapping.
        server = ExampleWebApp.start(0, ExampleWebApp.webApp("/st", StaticServerJobsTest.class.getResource("/webapp-static/web.xml").toString()));
        app = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/st/files";
    }

    private static void write(String name, String text) throws Exception {
        File f = new File(root, name);
        // Parent folders are created so that nested names such as site/inc/head.html can be
        // written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        Beans.fileUtil.deleteDirectory(root.getAbsolutePath());
    }

    private static HttpURLConnection open(String url, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 and its target stay visible; X-User is sent only
        // when a user is given.
        c.setInstanceFollowRedirects(false);
        if (user != null) {
            c.setRequestProperty("X-User", user);
        }
        return c;
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        // Asserts 200 before reading, because an error status would make getInputStream throw
        // instead of giving a body.
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0;) {
                b.write(n);
            }
        }
        return b.toByteArray();
    }

    @Test
    public void filesServedWithTypeIncludesExpandedDeniedAndMissing() throws Exception {
        WebHttp h = new WebHttp().get(app + "/site/index.shtml");
        assertEquals(200, h.status);
        assertEquals("text/html;charset=utf-8", h.contentType.replace(" ", "").toLowerCase());
        // includes are expanded in included files too; a path out of the host's folder is not read
        assertEquals("<h1>Start</h1><!-- SSI_START filePath=/inc/head.html --><nav>menu ä</nav><!-- SSI_START filePath=/inc/deeper.html -->"
                + "deeper<!-- SSI_END filePath=/inc/deeper.html --><!-- SSI_END filePath=/inc/head.html --><p>body</p>"
                + "<!-- SSI_START filePath=/../closed/secret.txt -->SSI 不存在！<!-- SSI_END filePath=/../closed/secret.txt -->", h.body);
        // a character of an include that straddles the 1024-byte read buffer stays whole
        String longText = new String(new char[1023]).replace('\0', 'a') + "ä";
        // 1023 'a' bytes followed by the two UTF-8 bytes of "ä" make 1025 bytes, so the character
        // spans bytes 1023 and 1024, across the first 1024-byte boundary.
        write("site/inc/long.html", longText);
        write("site/long.shtml", "<!--#include virtual=\"/inc/long.html\"-->");
        assertEquals("<!-- SSI_START filePath=/inc/long.html -->" + longText + "<!-- SSI_END filePath=/inc/long.html -->",
                h.get(app + "/site/long.shtml").body);
        assertEquals("text/css;charset=utf-8", h.get(app + "/site/style.css").contentType.replace(" ", "").toLowerCase());
        HttpURLConnection png = open(app + "/site/logo.png", null);
        assertTrue(png.getContentType().startsWith("image/png"));
        assertArrayEquals(Files.readAllBytes(new File(root, "site/logo.png").toPath()), read(png));
        assertEquals(404, h.get(app + "/site/missing.html").status);
        // loopback is on the deny list of host "closed" (given with a dotted mask)
        assertEquals(401, h.get(app + "/closed/secret.txt").status);
    }

    @Test
    public void methodsLoginAndUrlRules() throws Exception {
        WebHttp h = new WebHttp();
        // POST is refused with 405, while HEAD on the same file gives 200.
        assertEquals(405, h.post(app + "/site/style.css", "a=1").status);
        assertEquals(200, h.send(app + "/site/style.css", "HEAD", null, null).status);
        // host "members": loopback is not on its allow list, so the handler's login decides
        assertEquals(302, h.get(app + "/members/page.html").status);
        assertTrue(h.location, h.location.endsWith("/st/login?back=/st/files/members/page.html"));
        // With X-User "ann", the handler's login lets the members page through.
        assertEquals("<p>members</p>", new String(read(open(app + "/members/page.html", "ann")), StandardCharsets.UTF_8));
        // "/nohost" makes analysisURL return null.
        assertEquals(403, h.get(app + "/nohost").status);
        // IP lists: address and mask after "/" (prefix length or dotted)
        StaticServerIpVo[] deny = StaticServerManager.getInstance().getParam().getDenyIpList("closed");
        assertEquals("10.0.0.0", deny[0].getIpAddress());
        assertEquals("8", deny[0].getSubnetMask());
        assertTrue(deny[0].ifInNetwork("10.200.1.1"));
        assertFalse(deny[0].ifInNetwork("11.0.0.1"));
        assertTrue(deny[1].ifInNetwork("127.1.2.3"));
        assertFalse(StaticServerManager.getInstance().getParam().getAllowIpList("members")[0].ifInNetwork("192.0.3.1"));
    }

    @Test
    public void fileLeftWithoutVirtualHostIsNotFound() throws Exception {
        // analysisURL returns the URL with no virtual host set, and the test expects the servlet
        // to answer 404.
        assertEquals(404, new WebHttp().get(app + "/top.html").status);
    }
}
