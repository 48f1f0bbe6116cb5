/*
 * Tests ApiFilter in Jetty against four tapi_page_define rows written by start(). The shared
 * Beans.ralvazoSessionUtil holds the filter's settings and sessions. Each test resets it through
 * Startup first: easy check with sessions in memory, or strict check with sessions in Redis.
 * Responses that pass the filter come from Pages and carry "page" and the caller's session, while
 * refusals come back as JSON with a result code. call() needs HTTP 200 either way. loginSumAndRate
 * runs the same login, check sum and rate-limit steps under both configurations.
 */
package cn.com.ralvazo.utility.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.filter.api.consts.ApiFilterResultConst;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumCheckMode;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumDBSessionMode;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumSeedMode;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumSessionMode;
import cn.com.ralvazo.utility.app.filter.api.timer.CleanRalvazoSessionTimerTask;
import cn.com.ralvazo.utility.app.filter.api.util.RalvazoSessionUtil;
import cn.com.ralvazo.utility.app.filter.api.vo.util.RalvazoSession;
import cn.com.ralvazo.utility.app.filter.config.ConfigApiFilter;
import redis.clients.jedis.Jedis;

/**
 * ApiFilter in Jetty over tapi_page_define rows on MariaDB, started by the application's listener
 * with Beans.ralvazoSessionUtil.init(conn) (shipped ConfigApiFilter settings: easy check, sessions in
 * memory), and in Redis (127.0.0.1 from the shipped config) with the strict check.
 */
public class ApiFilterJobsTest {
    private static Server server;
    /**
     * Base URL of the API pages under the /ap context, to which a page name and query are
     * appended.
     */
    private static String app;

    /** The using application's start: loads the page rules once the context starts. */
    public static class Startup implements ServletContextListener {
        public void contextInitialized(ServletContextEvent e) {
            // The connection is only needed while init loads the page rules and is closed after; a
            // failure becomes an IllegalStateException, which stops the context from starting.
            try (Connection c = AppJobsDb.connect()) {
                Beans.ralvazoSessionUtil.init(c);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }

        public void contextDestroyed(ServletContextEvent e) {
        }
    }

    /** The application's API pages: /api/login marks the caller's session as logged in; each page answers its session. */
    public static class Pages extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            try {
                // The login flag is set on the looked-up session and put back, so the change
                // reaches the store the filter reads, memory or Redis.
                RalvazoSession s = Beans.ralvazoSessionUtil.getRalvazoSession(req);
                if ("/api/login".equals(req.getServletPath())) {
                    s.setLogin(true);
                    Beans.ralvazoSessionUtil.putRalvazoSession(s);
                }
                JSONObject jo = new JSONObject();
                jo.put("page", req.getServletPath());
                if (s != null) { // none on a page without a row in the easy check
                    jo.put("ralvazoSessionId", s.getRalvazoSessionId());
                    jo.put("seed", s.getSeed());
                }
                resp.getWriter().print(jo.toString());
            } catch (Exception e) {
                // Any failure is rethrown as IOException, the only checked exception service may
                // declare besides ServletException.
                throw new IOException(e);
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        AppJobsDb.ddl("tapi_page_define.sql");
        // The table is emptied first so page ids 1 to 4 cannot clash with rows left by an earlier
        // run.
        AppJobsDb.sql("delete from tapi_page_define");
        String insert = "insert into tapi_page_define (page_id,page_name,match_pattern,check_access,check_login,check_param,check_fields,"
                + "time_step,access_frequency) values (?,?,?,?,?,?,?,?,?)";
        // Columns after match_pattern: check_access, check_login, check_param, check_fields,
        // time_step, access_frequency; login is open, echo needs a login, /rate is limited over
        // 3600000 ms, and sum checks a check sum over fields a and b.
        AppJobsDb.sql(insert, 1, "/api/login", "equals", 0, 0, 0, null, 0, 0);
        AppJobsDb.sql(insert, 2, "/api/echo", "equals", 1, 1, 0, null, 0, 0);
        AppJobsDb.sql(insert, 3, "/rate", "contains", 1, 0, 0, null, 3600000, 2);
        AppJobsDb.sql(insert, 4, "/api/sum", "equals", 1, 0, 1, "a;b", 0, 0);
        server = ExampleWebApp.start(0, ExampleWebApp.webApp("/ap", ApiFilterJobsTest.class.getResource("/webapp-api/web.xml").toString()));
        app = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/ap/api/";
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        AppJobsDb.sql("delete from tapi_page_define");
    }

    private static JSONObject call(String pageAndQuery) throws Exception {
        // Refusals are answered with status 200 and a JSON code too, so every call must get 200.
        WebHttp h = new WebHttp().get(app + pageAndQuery);
        assertEquals(200, h.status);
        return JSONObject.fromObject(h.body);
    }

    private static String checkSum(String seed, String a, String b) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("a", a);
        data.put("b", b);
        // The sum is made over fields a then b with the session's seed, as the sum page's
        // check_fields "a;b" names them.
        return AppBeans.checkSumCenter().getCheckSum(Arrays.asList("a", "b"), seed, data);
    }

    /** Login, check sum and rate limit on the pages, for a session id first handed out by a refusal. */
    private static String loginSumAndRate(String sid, String seed) throws Exception {
        JSONObject r = call("echo?ralvazoSessionId=" + sid);
        assertEquals(r.toString(), ApiFilterResultConst.RESULT_CODE_FAIL_NOT_LOGIN, r.getInt("code"));
        r = call("login?ralvazoSessionId=" + sid);
        assertEquals(sid, r.getString("ralvazoSessionId"));
        seed = r.getString("seed");
        assertEquals("/api/echo", call("echo?ralvazoSessionId=" + sid).getString("page"));
        // "x+y" in the query decodes to "x y", which is why the sum is computed over "x y".
        assertEquals("/api/sum", call("sum?ralvazoSessionId=" + sid + "&a=1&b=x+y&check_sum=" + checkSum(seed, "1", "x y")).getString("page"));
        // The sum made for a=1 is sent with a=2, so the filter must report a mismatch.
        r = call("sum?ralvazoSessionId=" + sid + "&a=2&b=x+y&check_sum=" + checkSum(seed, "1", "x y"));
        assertEquals(ApiFilterResultConst.RESULT_CODE_CHECK_SUM_MISMATCH, r.getInt("code"));
        // Three calls to the rate page pass and the fourth is refused.
        for (int i = 0; i < 3; i++) {
            assertEquals("/api/rate", call("rate?ralvazoSessionId=" + sid).getString("page"));
        }
        assertEquals(ApiFilterResultConst.RESULT_CODE_FAIL_ACCESS_TOO_MUCH, call("rate?ralvazoSessionId=" + sid).getInt("code"));
        return seed;
    }

    @Test
    public void pagesGuardedWithSessionsInMemory() throws Exception {
        // Re-running the start restores the shipped settings, which the Redis test replaces while
        // it runs.
        new Startup().contextInitialized(null);
        JSONObject r = call("echo");
        // A call with no session id is refused as timed out, and the result hands out a new
        // session id and seed.
        assertEquals(ApiFilterResultConst.RESULT_CODE_FAIL_SESSION_TIME_OUT, r.getInt("code"));
        String sid = r.getJSONObject("result").getString("ralvazoSessionId");
        String seed = r.getJSONObject("result").getString("seed");
        assertEquals(ConfigApiFilter.DEF_SEED, seed);
        assertEquals(seed, loginSumAndRate(sid, seed));
        assertTrue(Beans.ralvazoSessionUtil.getRalvazoSessions().get(sid).isLogin());
        // a page without a row passes in the easy check
        assertEquals("/api/other", call("other").getString("page"));
        // idle sessions that never logged in are cleaned too
        RalvazoSession idle = Beans.ralvazoSessionUtil.createRalvazoSession();
        // Access time 0 makes the session older than any timeout, so the clean task must remove
        // it.
        idle.setLastAccessTime(0);
        new CleanRalvazoSessionTimerTask().run();
        assertNull(Beans.ralvazoSessionUtil.getRalvazoSessions().get(idle.getRalvazoSessionId()));
        assertTrue(Beans.ralvazoSessionUtil.getRalvazoSessions().containsKey(sid));
        // a session made before any lookup in a new util in cache mode
        RalvazoSessionUtil fresh = new RalvazoSessionUtil();
        fresh.setSessionMode(EnumSessionMode.cache);
        assertEquals(fresh.createRalvazoSession(), fresh.getRalvazoSessions().values().iterator().next());
    }

    @Test
    public void timedOutLoginInMemoryNeedsNewLogin() throws Exception {
        new Startup().contextInitialized(null);
        String sid = call("echo").getJSONObject("result").getString("ralvazoSessionId");
        call("login?ralvazoSessionId=" + sid);
        // Access time 0 expires the logged-in session, so echo reports a time-out.
        Beans.ralvazoSessionUtil.getRalvazoSessions().get(sid).setLastAccessTime(0);
        assertEquals(ApiFilterResultConst.RESULT_CODE_FAIL_SESSION_TIME_OUT, call("echo?ralvazoSessionId=" + sid).getInt("code"));
        // an open page refreshes the access time, but not the login
        assertEquals("/api/rate", call("rate?ralvazoSessionId=" + sid).getString("page"));
        JSONObject r = call("echo?ralvazoSessionId=" + sid);
        assertEquals(r.toString(), ApiFilterResultConst.RESULT_CODE_FAIL_NOT_LOGIN, r.optInt("code"));
    }

    @Test
    public void strictCheckSessionsInRedisAndNotInitialised() throws Exception {
        try (Jedis jedis = new Jedis("127.0.0.1", 6379); Connection c = AppJobsDb.connect()) {
            // Strict check, default seed mode, sessions kept in Redis.
            Beans.ralvazoSessionUtil.init(c, EnumCheckMode.strict, EnumSeedMode.def, EnumSessionMode.redis, EnumDBSessionMode.direct);
            String sid = null;
            try {
                JSONObject r = call("other");
                assertEquals(ApiFilterResultConst.RESULT_CODE_FAIL_PAGE_DEFINE_NOT_FOUND, r.getInt("code"));
                // A page with no row is refused in the strict check before any session is given
                // out, so the id is empty.
                assertEquals("", r.getJSONObject("result").getString("ralvazoSessionId"));
                // a path that merely contains an old ignored page is checked; that page with a suffix is not
                assertEquals(ApiFilterResultConst.RESULT_CODE_FAIL_PAGE_DEFINE_NOT_FOUND, call("other/api/findUser").getInt("code"));
                assertEquals(404, new WebHttp().get(app + "findUser.htm").status);
                r = call("echo").getJSONObject("result");
                sid = r.getString("ralvazoSessionId");
                // the seed changes once from the default one
                String seed = loginSumAndRate(sid, r.getString("seed"));
                assertNotEquals(ConfigApiFilter.DEF_SEED, seed);
                assertTrue(Beans.ralvazoSessionUtil.getRalvazoSession(sid).isLogin());
                // Redis reports ttl in seconds, so it is bounded by the timeout in milliseconds
                // divided by 1000.
                long ttl = jedis.ttl(ConfigApiFilter.REDIS_KEY_PREFIX + sid);
                assertTrue("ttl " + ttl, ttl > 7000 && ttl <= ConfigApiFilter.RALVAZO_SESSION_TIMEOUT_DURATION / 1000);

                // With the flag off the filter answers NOT_INITED; finally sets it back, removes
                // the session's Redis key and every key starting with the session id and a colon,
                // and re-runs the start for memory sessions.
                Beans.ralvazoSessionUtil.setHasInitialled(false);
                assertEquals(ApiFilterResultConst.RESULT_CODE_FAIL_NOT_INITED, call("echo?ralvazoSessionId=" + sid).getInt("code"));
            } finally {
                Beans.ralvazoSessionUtil.setHasInitialled(true);
                if (sid != null) {
                    jedis.del(ConfigApiFilter.REDIS_KEY_PREFIX + sid);
                    for (String k : jedis.keys(sid + ":*")) {
                        jedis.del(k);
                    }
                }
                new Startup().contextInitialized(null);
            }
        }
    }
}
