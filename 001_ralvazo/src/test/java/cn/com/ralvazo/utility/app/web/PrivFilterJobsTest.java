/*
 * Runs the application's privilege filter inside Jetty against real tpriv tables and checks that
 * each access check mode lets requests through or refuses them. The class setup builds the schema,
 * inserts one tpriv_page_define row per mode, and stores database parameters under PROG. It then
 * reloads the global parameters and starts the server, whose filter init reads PROG. AppPrivFilter
 * and the Pages servlet share the static USERS, GRANTS and TOKENS maps: Pages logs users in and
 * issues tokens, and the filter consumes them. The tests only send HTTP requests and compare the
 * plain text bodies; the class teardown deletes every row the setup added.
 */
package cn.com.ralvazo.utility.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.filter.priv.consts.PrivPageDefineConst;
import cn.com.ralvazo.utility.app.filter.priv.impl.common.PrivException;
import cn.com.ralvazo.utility.app.filter.priv.impl.db.PrivDb;
import cn.com.ralvazo.utility.app.filter.priv.impl.filter.AbstractPrivFilter;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageDefineVo;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.vo.Result;

/**
 * The application's AbstractPrivFilter subclass in Jetty with AppBeans.getPrivCheckCenter().init(progname),
 * the shipped page_filter_config.xml and tpriv_page_define rows on MariaDB, one page per access check mode.
 */
public class PrivFilterJobsTest {
    /**
     * Program name that keys the t_global_param rows, the PrivDb and check center initialisation,
     * and the teardown's parameter delete.
     */
    static final String PROG = "/app_priv/";
    /**
     * Started once for the class; the setup asks for port 0, so app holds the base URL with the
     * port actually bound.
     */
    private static Server server;
    private static String app;

    /** The using application's filter: users in the HTTP session, one-time tokens, privileges by user. */
    public static class AppPrivFilter extends AbstractPrivFilter {
        /**
         * Login name to user id; Pages looks up ?user= here, so an unknown or absent name gives a
         * null id.
         */
        static final Map<String, Integer> USERS = new HashMap<>();
        /**
         * Per-user id list of "object:operation" strings: ann (1) may do news:edit and bob (2) may
         * do nothing.
         */
        static final Map<Integer, List<String>> GRANTS = new HashMap<>();
        /**
         * Concurrent because the token page adds entries and the filter removes them on separate
         * request threads; each token maps to the id of the user who asked for it.
         */
        static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
        static {
            USERS.put("ann", 1);
            USERS.put("bob", 2);
            GRANTS.put(1, Arrays.asList("news:edit"));
            GRANTS.put(2, Collections.<String>emptyList());
        }

        /**
         * PrivDb is initialised before the check center. The sign key is "key-" plus the request's
         * app parameter, so app=k gives "key-k", the key the test signs with.
         */
        public void init(FilterConfig config) throws ServletException {
            try {
                PrivDb.init(PROG);
                AppBeans.getPrivCheckCenter().init(PROG);
                AppBeans.getPrivCheckCenter().setGetAccessCheckSingKey((req, define) -> "key-" + req.getParameter("app"));
            } catch (Exception e) {
                throw new ServletException(e);
            }
        }

        /**
         * The request attribute comes first because isToken stores the token's user there, and the
         * session is only the fallback. getSession(false) creates no session, and the result is 0
         * when neither source holds an id.
         */
        public int getUserId(HttpServletRequest req) {
            Object uid = req.getAttribute("uid");
            HttpSession s = req.getSession(false);
            if (uid == null && s != null) {
                uid = s.getAttribute("uid");
            }
            return uid == null ? 0 : (Integer) uid;
        }

        /**
         * The request and values are ignored; for example, user 1 asking for object news and
         * operation edit matches "news:edit". A user missing from GRANTS has no privilege.
         */
        public boolean hasPriv(HttpServletRequest req, int userId, List<String> values, String objName, String operName) {
            return GRANTS.containsKey(userId) && GRANTS.get(userId).contains(objName + ":" + operName);
        }

        /**
         * On refusal the message placeholders {1} and {2} take the user id and "object:operation",
         * which the test reads back as "用户2没有news:edit的权限". On success, values are put on the
         * request so Pages can print them.
         */
        public void confirmPriv(HttpServletRequest req, int userId, List<String> values, String objName, String operName) throws Exception {
            if (!hasPriv(req, userId, values, objName, operName)) {
                throw new PrivException("用户{1}没有{2}的权限", String.valueOf(userId), objName + ":" + operName);
            }
            req.setAttribute("values", values);
        }

        public void confirmPkPriv(HttpServletRequest req, int userId, List<String> values, TprivPageDefineVo pageVo) {
        }

        /**
         * An empty string means logged in; only an id above 0 counts.
         */
        public String isLogin(HttpServletRequest req) {
            return getUserId(req) > 0 ? "" : LOGIN_FAIL_NO_SESSION;
        }

        /**
         * The token is removed on lookup, so it works once, and a second use finds nothing. Code 0
         * with an empty result means valid, and code 1 with "token无效" means invalid. The uid
         * attribute is set even when null, and getUserId then falls back to the session.
         */
        public Result<String> isToken(HttpServletRequest req, TprivPageDefineVo pageVo) {
            Result<String> r = new Result<>();
            String token = req.getParameter(PrivPageDefineConst.API_TOKEN);
            Integer uid = token == null ? null : TOKENS.remove(token);
            r.setCode(uid == null ? 1 : 0);
            r.setResult(uid == null ? "token无效" : "");
            req.setAttribute("uid", uid);
            return r;
        }

        public String getResultVo(int connectFlag) {
            return "";
        }

        public void addCmsRequest(HttpServletRequest request) {
        }

        public String doHttpSession(HttpServletRequest req, HttpServletResponse res, String servletPath) {
            return "";
        }
    }

    /** The application's pages: /login?user=, /token?user= (a one-time token), the error pages, and *.do. */
    public static class Pages extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // Plain text in UTF-8, so the Chinese filter messages compare exactly in the
            // assertions.
            resp.setContentType("text/plain;charset=UTF-8");
            String path = req.getServletPath();
            Integer uid = AppPrivFilter.USERS.get(req.getParameter("user"));
            if ("/login".equals(path)) {
                // getSession() creates the session if needed, and the stored id is what getUserId
                // later reads back.
                req.getSession().setAttribute("uid", uid);
                resp.getWriter().print("login " + uid);
            } else if ("/token".equals(path)) {
                // A random UUID per request, so every token issued is a distinct one-time key.
                String token = UUID.randomUUID().toString();
                AppPrivFilter.TOKENS.put(token, uid);
                resp.getWriter().print(token);
            } else if (path.startsWith("/error/")) {
                Exception e = (Exception) req.getAttribute(ConfigStrutsX.REQUEST_ATT_NAME_EXCEPTION);
                resp.getWriter().print(path.substring(7, path.indexOf('_')) + ": " + e.getMessage());
            } else {
                // Any other page echoes its path, the user resolved from this request (getUserId
                // uses only the request, so a new filter instance works) and any values
                // confirmPriv left.
                resp.getWriter().print("page " + path + " user " + new AppPrivFilter().getUserId(req)
                        + (req.getAttribute("values") == null ? "" : " values " + req.getAttribute("values")));
            }
        }
    }

    /** Runs a shipped MySQL DDL file with its DELIMITER lines. */
    static void ddl(String name) throws Exception {
        String text = new String(Beans.fileUtil.readFile(Beans.fileUtil.getResourceFileName("ddl/mysql/" + name)), "UTF-8");
        // The delimiter starts as ";" and is switched by DELIMITER lines, so bodies that contain
        // ";" stay one statement.
        String delim = ";";
        StringBuilder sql = new StringBuilder();
        // One connection and one statement serve every statement in the file.
        try (Connection c = AppJobsDb.connect(); Statement st = c.createStatement()) {
            for (String line : text.split("\n")) {
                String t = line.trim();
                // "DELIMITER " is 10 characters long, so "DELIMITER $$" sets the delimiter to
                // "$$".
                if (t.toUpperCase().startsWith("DELIMITER ")) {
                    delim = t.substring(10).trim();
                } else if (!t.isEmpty() && !t.startsWith("--")) {
                    sql.append(line).append('\n');
                    // A statement ends at a line whose trimmed text ends with the current
                    // delimiter. The delimiter is cut off before execution and the buffer is then
                    // cleared for the next statement.
                    if (t.endsWith(delim)) {
                        String s = sql.toString().trim();
                        st.execute(s.substring(0, s.length() - delim.length()));
                        sql.setLength(0);
                    }
                }
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // The parameter table is created first, then the tpriv tables, then tpriv_page_define is
        // emptied so that only the rows below exist.
        AppJobsDb.ddl("t_global_param.sql");
        ddl("tpriv.sql");
        AppJobsDb.sql("delete from tpriv_page_define");
        String insert = "insert into tpriv_page_define (page_id,page_name,match_pattern,check_access,access_check_mode,check_priv,"
                + "obj_name,oper_name,object_name_1,check_fields,list_order,mod_date) values (?,?,?,?,?,?,?,?,?,?,?,now())";
        // Row 2 needs login and the news:edit privilege, with object value fields "id;newsId". The
        // test expects values [7, , ] for newsId=7.
        AppJobsDb.sql(insert, 1, "/news/list.do", "equals", 1, "session", 0, null, null, null, null, 0);
        AppJobsDb.sql(insert, 2, "/news/edit.do", "equals", 1, "session", 1, "news", "edit", "id;newsId", null, 0);
        // Rows 3 and 4 overlap on /api/open.do; the test expects the equals row with check_access
        // 0 to win, so open.do needs no token.
        AppJobsDb.sql(insert, 3, "/api/", "start_with", 1, "token", 0, null, null, null, null, 0);
        AppJobsDb.sql(insert, 4, "/api/open.do", "equals", 0, null, 0, null, null, null, null, 0);
        AppJobsDb.sql(insert, 5, "/mix/", "start_with", 1, "session_token", 0, null, null, null, null, 0);
        // Row 6 signs the fields a and b, in the order that sign() sums them.
        AppJobsDb.sql(insert, 6, "/sign/", "start_with", 1, "sign", 0, null, null, null, "a,b", 0);
        AppJobsDb.sql(insert, 7, ".custom.do", "end_with", 1, "custom", 0, null, null, null, null, 0);
        // Row 8 uses token_if_exist, a mode this filter does not handle, so the test expects a
        // refusal.
        AppJobsDb.sql(insert, 8, "/tie/", "contains", 1, "token_if_exist", 0, null, null, null, null, 0);
        AppJobsDb.sql("delete from tpriv_module_oper where obj_name='news'");
        AppJobsDb.sql("insert into tpriv_module_oper (obj_name,oper_name,mod_date,list_order) values ('news','edit',now(),1)");
        // Database settings for PROG, with READ-COMMITTED session isolation added to the URL. They
        // are reloaded before the server starts, when the filter's init reads PROG.
        AppJobsDb.param(PROG, "db_url", AppJobsDb.URL + "&sessionVariables=tx_isolation='READ-COMMITTED'");
        AppJobsDb.param(PROG, "db_username", "ralvazo");
        AppJobsDb.param(PROG, "db_password", "ralvazo");
        AppBeans.getGlobalUtil().reloadGLobalParam();
        server = ExampleWebApp.start(0, ExampleWebApp.webApp("/pv", PrivFilterJobsTest.class.getResource("/webapp-priv/web.xml").toString()));
        app = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/pv";
    }

    @AfterClass
    public static void stop() throws Exception {
        // The server is null if setup failed before starting it; the row cleanup still runs.
        if (server != null) {
            server.stop();
        }
        AppJobsDb.sql("delete from tpriv_page_define");
        AppJobsDb.sql("delete from tpriv_module_oper where obj_name='news'");
        AppJobsDb.sql("delete from t_global_param where prog_name=?", PROG);
    }

    /**
     * The check sum over fields a and b in that order, with the given key.
     */
    private static String sign(String key, String a, String b) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("a", a);
        data.put("b", b);
        return AppBeans.checkSumCenter().getCheckSum(Arrays.asList("a", "b"), key, data);
    }

    @Test
    public void eachCheckModeAllowsAndRefuses() throws Exception {
        WebHttp h = new WebHttp();
        // session: refused to the session error page (or the ajax answers) until logged in
        assertEquals("session: 您的未操作时间过长登录已经失效，10秒钟后将会为您自动跳转到登录页面...", h.get(app + "/news/list.do").body);
        // The noLoginErrorPage parameter changes the refusal from the session error page to a bare
        // "noLogin" text or a JSON object.
        assertEquals("noLogin", h.get(app + "/news/list.do?noLoginErrorPage=ajax").body);
        assertEquals("{\"filterMsg\":\"noLogin\"}", h.get(app + "/news/list.do?noLoginErrorPage=ajaxJson").body);
        assertEquals("login 1", h.get(app + "/login?user=ann").body);
        assertEquals("page /news/list.do user 1", h.get(app + "/news/list.do").body);
        // privilege: ann may edit news (the object value from the first parameter present), bob may not
        assertEquals("page /news/edit.do user 1 values [7, , ]", h.get(app + "/news/edit.do?newsId=7").body);
        // A second client logs bob in apart from ann's client h.
        WebHttp bob = new WebHttp();
        bob.get(app + "/login?user=bob");
        assertEquals("priv: 用户2没有news:edit的权限", bob.get(app + "/news/edit.do?id=7").body);
        // token: once only; an equals row wins over the start_with one
        String token = bob.get(app + "/token?user=bob").body;
        // A fresh client has no session, so user 2 here can only come from the token.
        assertEquals("page /api/list.do user 2", new WebHttp().get(app + "/api/list.do?api_token=" + token).body);
        // The token was removed by the first use, so the filter answers with JSON whose result is
        // the isToken message.
        WebHttp again = new WebHttp().get(app + "/api/list.do?api_token=" + token);
        assertTrue(again.contentType.startsWith("application/json"));
        assertEquals("token无效", net.sf.json.JSONObject.fromObject(again.body).getString("result"));
        assertEquals("page /api/open.do user 0", new WebHttp().get(app + "/api/open.do").body);
        // session_token: the token when api_token is given, else the session
        assertEquals("page /mix/a.do user 1", h.get(app + "/mix/a.do").body);
        // No token and no session, so the session refusal applies.
        assertTrue(new WebHttp().get(app + "/mix/a.do").body.startsWith("session: "));
        token = bob.get(app + "/token?user=bob").body;
        assertEquals("page /mix/a.do user 2", new WebHttp().get(app + "/mix/a.do?api_token=" + token).body);
        // sign: check_sum of the fields a,b and the program's key
        assertEquals("page /sign/x.do user 0", new WebHttp().get(app + "/sign/x.do?app=k&a=1&b=2&check_sum=" + sign("key-k", "1", "2")).body);
        // app=j makes the key "key-j" while the sum was made with "key-k", so the signature check
        // fails.
        assertEquals("access: 页面[/sign/x.do]签名验证不通过。",
                new WebHttp().get(app + "/sign/x.do?app=j&a=1&b=2&check_sum=" + sign("key-k", "1", "2")).body);
        // custom: no check of the filter's own; a mode the filter does not handle and an unknown page are refused
        assertEquals("page /a/b.custom.do user 0", new WebHttp().get(app + "/a/b.custom.do").body);
        // The path contains "/tie/", so it matches row 8, whose mode the filter does not handle.
        assertEquals("access: 页面[/x/tie/y.do]需要进行访问验证，但是没有对应到合适的access_check_mode", h.get(app + "/x/tie/y.do").body);
        assertEquals("access: 没有找到[/nowhere.do]，请检查此url是否正确", h.get(app + "/nowhere.do").body);
    }

    @Test
    public void unknownPathsAllowedAndRegisteredWhenConfigured() throws Exception {
        WebHttp h = new WebHttp();
        try {
            // These flags change the shared check center's config for the rest of the class. The
            // finally block deletes rows above id 1000 and re-inits the check center from PROG.
            AppBeans.getPrivCheckCenter().getConfig().setVisitUnKnowPathOnAccess(true);
            assertEquals("page /free.do user 0", h.get(app + "/free.do").body);
            AppBeans.getPrivCheckCenter().getConfig().setAutoInsertServletPathOnAccess(true);
            assertEquals("page /new/page.do user 0", h.get(app + "/new/page.do").body);
            // The second request finds the row that the first request inserted and is answered the
            // same way.
            assertEquals("page /new/page.do user 0", h.get(app + "/new/page.do").body);
            TprivPageDefineVo vo = AppBeans.getPrivCheckCenter().getPageDefine("/new/page.do");
            assertTrue(vo.getPageId() > 1000);
            assertEquals("wait_deal", vo.getOperName());
        } finally {
            AppJobsDb.sql("delete from tpriv_page_define where page_id > 1000");
            AppBeans.getPrivCheckCenter().init(PROG);
        }
    }
}
