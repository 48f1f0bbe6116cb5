package cn.com.ralvazo.utility.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * demo.jsp of the example application uses every tagx tag (TLD META-INF/tagx.tld, templates
 * config/ftl/default_style/) with the data DemoAction puts in the request.
 */
public class TagxJobsTest {
    private static Server server;
    private static String app;

    @BeforeClass
    public static void start() throws Exception {
        server = ExampleWebApp.start(0, ExampleWebApp.webApp("/example", null));
        app = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/example";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static void has(String body, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in\n" + body, body.contains(part));
        }
    }

    @Test
    public void jspPageRendersEveryTag() throws Exception {
        WebHttp h = new WebHttp().get(app + "/demo/demo!list.do");
        assertEquals(200, h.status);
        has(h.body,
                "<div class=\"breadcrumb\" id=\"crumbs\"><a href=\"/example/\">Home</a> &gt; <span>Demo</span></div>",
                "<div class=\"breadcrumb\" id=\"crumbMap\"><a href=\"/example/\">Home</a> &gt; <span>Greet</span></div>",
                "<input type=\"checkbox\" id=\"agree\" name=\"agree\" value=\"yes\" checked=\"checked\" />I agree</label>",
                "<input type=\"checkbox\" name=\"tags\" value=\"red\" />red</label><label><input type=\"checkbox\" name=\"tags\" value=\"green\" checked=\"checked\" />green",
                "<input type=\"checkbox\" name=\"sizes\" value=\"m\" checked=\"checked\" />Medium",
                "<input type=\"radio\" name=\"color\" value=\"2\" checked=\"checked\" />Green",
                "<input type=\"radio\" name=\"size\" value=\"l\" checked=\"checked\" />Large",
                "name=\"day\" value=\"2024-03-05\" class=\"datetimepicker\" data-format=\"yyyy-MM-dd\" data-min-date=\"2024-01-01\"",
                "name=\"at\" value=\"09:30\" class=\"timepicker\" data-min-hour=\"0\" data-max-hour=\"23\" data-step-hour=\"1\" data-step-minute=\"15\" data-init-hour=\"09\"",
                "<thead><tr><th>Name</th><th>Age</th></tr></thead>",
                "<tr><td >Ann</td><td >20</td></tr>\n<tr><td >Bob</td><td >21</td></tr>\n<tr><td >Cid</td><td >22</td></tr>",
                "第1页 共3页 每页3条 共7条记录",
                "<strong>1</strong> <a href=\"demo!list.do?page=2\">2</a> <a href=\"demo!list.do?page=3\">3</a>",
                "<a href=\"demo!list.do?page=3\">末页</a>");
        assertTrue(h.body.matches("(?s).*<input type=\"hidden\" name=\"token\" value=\"\\d+\"/>.*"));
        assertTrue(h.body.matches("(?s).*id=\"fastPages\">\\s*<a href=\"demo!list.do\\?page=2\">下一页</a>.*"));
    }

    @Test
    public void pageBarsFollowThePageAndKeepParameters() throws Exception {
        WebHttp h = new WebHttp().get(app + "/demo/demo!list.do?page=3&msg=hi");
        has(h.body, "<tbody>\n<tr><td >Gus</td><td >26</td></tr>\n</tbody>",
                "第3页 共3页 每页3条 共7条记录",
                "<a href=\"demo!list.do?msg=hi&page=1\">首页</a> <a href=\"demo!list.do?msg=hi&page=2\">上一页</a>",
                "<strong>3</strong>");
        assertFalse(h.body.contains("page=4"));
        // the fast bar has no count: a short last page offers no next page
        String fast = h.body.substring(h.body.indexOf("id=\"fastPages\""));
        assertTrue(fast.contains("<a href=\"demo!list.do?msg=hi&page=2\">上一页</a>"));
        assertFalse(fast.contains("下一页"));
    }
}
