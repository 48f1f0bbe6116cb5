package cn.com.ralvazo.utility.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.vcode.impl.producers.google.GoogleVcodeConfigVo;
import cn.com.ralvazo.utility.app.vcode.impl.view.VcodeServletImpl;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;
import cn.com.ralvazo.utility.file.XmlConfig;

/**
 * VcodeServlet (load-on-startup) in Jetty with the shipped config/utility_cfg.xml (program
 * "vcode"), the tables eu_vcode_server_config / eu_vcode_prog on MariaDB and the program's global
 * parameters; answers are checked by the application's page through
 * AppBeans.getVcodeCenter().getRunInfo().getInputChecker().
 */
public class VcodeJobsTest {
    private static final String KEY = "vc0de-K3y";
    private static final String[] PROGS = { "/vcode/db/", "/vcode/config/cookies/", "/vcode/config/file_url/" };
    private static Server server;
    private static String app;
    private static File dir;

    /** The using application's page: checks the field "vcode" of the form against the cookies. */
    public static class CheckServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            try {
                VcodeRunInfo info = AppBeans.getVcodeCenter().getRunInfo();
                resp.getWriter().print(info.getInputChecker()
                        .checkInputVcodeByName(req, resp, req.getParameter("item_name"), "vcode", req.getParameter("ename"), info)
                        .getVcResult());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("vcode-jobs").toFile();
        AppJobsDb.ddl("t_global_param.sql");
        AppJobsDb.ddl("eu_vcode.sql");
        cleanRows();
        String xml = new String(Beans.xmlUtil.objectToXmlByte("google_vcode_config", new GoogleVcodeConfigVo(), new XmlConfig()), "UTF-8");
        for (String ename : new String[] { "number", "lower_number" }) {
            AppJobsDb.sql("insert into eu_vcode_server_config (ename,description,enable,visiable,java_class,create_config,use_count,"
                    + "safe_use_inteval,vcode_use_utilization_rate,min_recreate_interval,max_recreate_interval,js_filename,create_count,mod_date)"
                    + " values (?,?,1,1,?,?,100,0,80,60000,3600000,?,3,now())", ename, ename + " captcha",
                    "cn.com.ralvazo.utility.app.vcode.impl.producers.google.GoogleVcodeProducer", xml, ename + ".js");
            AppJobsDb.sql("insert into eu_vcode_prog (ename,progname,list_order) values (?,?,1)", ename, "vcode");
        }
        AppJobsDb.param(PROGS[0], "db_url", AppJobsDb.URL + "&sessionVariables=tx_isolation='READ-COMMITTED'");
        AppJobsDb.param(PROGS[0], "db_username", "ralvazo");
        AppJobsDb.param(PROGS[0], "db_password", "ralvazo");
        AppJobsDb.param(PROGS[1], "maxAge", "600");
        AppJobsDb.param(PROGS[1], "encodeKey", KEY);
        AppJobsDb.param(PROGS[2], "pubPath", new File(dir, "pub").getAbsolutePath());
        AppJobsDb.param(PROGS[2], "unPubPath", new File(dir, "unpub").getAbsolutePath());
        AppJobsDb.param(PROGS[2], "pubUrlRoot", "/vc/pub");
        AppJobsDb.param(PROGS[2], "md5Seed", "img-seed");
        AppJobsDb.param(PROGS[2], "servletRoot", "/vc/");
        AppBeans.getGlobalUtil().reloadGLobalParam();
        for (String old : new String[] { "pub/image/old/a.jpg", "unpub/image_xml/old/a.xml" }) { // left by an earlier run
            new File(dir, old).getParentFile().mkdirs();
            Files.write(new File(dir, old).toPath(), new byte[1]);
        }
        server = ExampleWebApp.start(0, ExampleWebApp.webApp("/vc", VcodeJobsTest.class.getResource("/webapp-vcode/web.xml").toString()));
        app = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/vc";
    }

    private static void cleanRows() throws Exception {
        AppJobsDb.sql("delete from eu_vcode_server_config where ename in ('number','lower_number')");
        AppJobsDb.sql("delete from eu_vcode_prog where progname='vcode'");
        for (String p : PROGS) {
            AppJobsDb.sql("delete from t_global_param where prog_name=?", p);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        cleanRows();
        Beans.fileUtil.deleteDirectory(dir.getAbsolutePath());
    }

    /** GET url with the cookies; returns the body, and the cookies set by the reply replace those given. */
    private static String get(String url, Map<String, String> cookies) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        }
        if (cookie.length() > 0) {
            c.setRequestProperty("Cookie", cookie.toString());
        }
        assertEquals(200, c.getResponseCode());
        List<String> set = c.getHeaderFields().get("Set-Cookie");
        cookies.clear();
        if (set != null) {
            for (String s : set) {
                String[] nv = s.split(";")[0].split("=", 2);
                cookies.put(nv[0], nv[1]);
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0;) {
                b.write(n);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String answer(Map<String, String> cookies, String ename, String item) throws Exception {
        String vr = cookies.get("_vck_" + ename + "_" + item + "_vr");
        return new String(Beans.des.doDecrypt(Beans.des.getKey(KEY), Beans.convertUtil.hexStrToBytes(vr)));
    }

    private static String captcha(String ename, String item, Map<String, String> cookies) throws Exception {
        return get(app + "/VcodeServlet?ename=" + ename + "&item_name=" + item + "&imgDiv=img1&tipDiv=tip1&jsoncallback=show", cookies);
    }

    @Test
    public void captchaServedWrittenAndChecked() throws Exception {
        for (String ename : new String[] { "number", "lower_number" }) {
            Map<String, String> cookies = new LinkedHashMap<>();
            String body = captcha(ename, "login", cookies);
            Matcher m = Pattern.compile("show\\(\\[\\{\"url\":\"/vc/pub(/image/" + ename + "/\\w{32}\\.jpg)\\?s=\\d+\",\"tips\":\"\"\\}\\],img1,tip1\\)").matcher(body);
            assertTrue(body, m.matches());
            BufferedImage img = ImageIO.read(new File(dir, "pub" + m.group(1)));
            assertEquals(200, img.getWidth());
            assertEquals(50, img.getHeight());
            String js = new String(Files.readAllBytes(new File(dir, "pub/js/" + ename + ".js").toPath()), "GBK");
            assertTrue(js.contains("\"/vc/VcodeServlet?ename=\""));
            assertEquals(4, cookies.size());
            String right = answer(cookies, ename, "login");
            assertTrue(right, right.matches(ename.equals("number") ? "[3-9]{5}" : "[a-z3-9]{5}"));
            // a wrong answer fails (and the cookies are expired), the right one on a new captcha passes
            assertEquals("vcodeError", get(app + "/check?ename=" + ename + "&item_name=login&vcode=x" + right, cookies));
            captcha(ename, "login", cookies);
            String check = app + "/check?ename=" + ename + "&item_name=login&vcode=" + answer(cookies, ename, "login").toUpperCase();
            Map<String, String> again = new LinkedHashMap<>(cookies);
            assertEquals("ok", get(check, cookies));
            // the same captcha cannot be used twice
            assertEquals("vcodeIsUsed", get(check, again));
        }
    }

    @Test
    public void startClearsOldImages() {
        assertFalse(new File(dir, "pub/image/old").exists());
        assertFalse(new File(dir, "unpub/image_xml/old").exists());
    }

    @Test
    public void checkerRefusesTamperedCookiesAndServletRefusesBadParameters() throws Exception {
        Map<String, String> cookies = new LinkedHashMap<>();
        captcha("number", "pay", cookies);
        String right = answer(cookies, "number", "pay");
        // an answer cookie made for another value does not match the checksum
        Map<String, String> forged = new LinkedHashMap<>(cookies);
        forged.put("_vck_number_pay_vr", Beans.convertUtil.bytesToHexStr(Beans.des.doEncrypt(Beans.des.getKey(KEY), "77777".getBytes())));
        assertEquals("vcodeSumError", get(app + "/check?ename=number&item_name=pay&vcode=77777", forged));
        // no answer, and no cookies, are refused
        assertEquals("unFoundValueFromRequest", get(app + "/check?ename=number&item_name=pay", new LinkedHashMap<>(cookies)));
        assertEquals("cookiesIsNull", get(app + "/check?ename=number&item_name=pay&vcode=" + right, new LinkedHashMap<String, String>()));
        // after a restart the checker may run before any captcha is served: cookies made before still pass
        captcha("number", "pay", cookies);
        VcodeServletImpl.SEED = null;
        assertEquals("ok", get(app + "/check?ename=number&item_name=pay&vcode=" + answer(cookies, "number", "pay"), cookies));
        // parameters that would be written into the script are refused, and so is a missing ename: nothing is answered
        assertEquals("", get(app + "/VcodeServlet?ename=number&imgDiv=a-b&tipDiv=t&jsoncallback=f", new LinkedHashMap<String, String>()));
        assertEquals("", get(app + "/VcodeServlet?ename=number&imgDiv=i&tipDiv=t&jsoncallback=alert(1)//", new LinkedHashMap<String, String>()));
        assertEquals("", get(app + "/VcodeServlet?imgDiv=i&tipDiv=t&jsoncallback=f", new LinkedHashMap<String, String>()));
    }
}
