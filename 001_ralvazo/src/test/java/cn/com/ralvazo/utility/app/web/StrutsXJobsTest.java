package cn.com.ralvazo.utility.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.CheckRepeatSubmit;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.RequstPath;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.ResponseFormat;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.util.StrutsXConfigUtil;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;

/**
 * StrutsXFilter in Jetty with the example application (examples/webapp), and
 * SpringSupportStrutsXFilter with a Spring context over the same application.
 */
public class StrutsXJobsTest {
    private static Server server;
    private static String app;
    private static String spring;

    @BeforeClass
    public static void start() throws Exception {
        // Two web apps share one server and port: "/example" with no web.xml given and "/spring"
        // with its own descriptor.
        server = ExampleWebApp.start(0, ExampleWebApp.webApp("/example", null),
                ExampleWebApp.webApp("/spring", StrutsXJobsTest.class.getResource("/webapp-spring/web.xml").toString()));
        app = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/example";
        spring = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/spring";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String p(String body, String id) {
        // Non-greedy and first match only. "." does not cross line breaks, so the text must sit on
        // one line; null when absent.
        Matcher m = Pattern.compile("<p id=\"" + id + "\">(.*?)</p>").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void actionsAnswerInTheThreeUrlStyles() throws Exception {
        // Three URL styles: "action!method.do" (demo!list), "action.do" (simple/greet), and
        // RESTful path values (rest/item).
        WebHttp h = new WebHttp().get(app + "/demo/demo!list.do");
        assertEquals(200, h.status);
        assertTrue(h.body, h.body.contains("<td >Ann</td>"));
        assertEquals("hello, bob", p(h.get(app + "/simple/greet.do?name=bob").body, "msg"));
        h.get(app + "/rest/item/detail/7/apple");
        assertTrue(h.contentType.startsWith("application/json"));
        assertEquals("{\"id\":7,\"name\":\"apple\",\"greeting\":\"hello\"}", h.body);
    }

    @Test
    public void urlResolutionAndBindingRules() throws Exception {
        WebHttp h = new WebHttp();
        // "+" decodes to a space, repeated "tags" fill a list, and %5B/%5D are the brackets of
        // indexed "team[0]" and keyed "scores[math]" values.
        h.get(app + "/demo/demo!bind.do?id=5&name=a+b&user.name=zed&user.age=33&tags=x&tags=y"
                + "&team%5B0%5D.name=t0&team%5B1%5D.name=t1&scores%5Bmath%5D=90");
        assertEquals("id=5 name=a b user=zed/33 tags=[x, y] team=2:t1 scores={math=90}", h.body);
        // a value that does not convert, and a path into a class not listed in allow-value-binds
        assertEquals("您输入了非法的参数值", p(h.get(app + "/demo/demo!bind.do?id=x").body, "error"));
        assertEquals("您输入了非法的参数值", p(h.get(app + "/demo/demo!bind.do?greeting.bytes=x").body, "error"));
        // the same for a field that the action inherits from StrutsXActionSupport
        assertEquals("您输入了非法的参数值", p(h.get(app + "/demo/demo!bind.do?curPackageConfig.name=x").body, "error"));
        // unknown action, method and namespace go to default-exception-mapping
        assertTrue(p(h.get(app + "/demo/nosuch!list.do").body, "error").contains("actionName:nosuch"));
        assertTrue(p(h.get(app + "/demo/demo!nosuch.do").body, "error").contains("nosuch方法未定义"));
        assertTrue(p(h.get(app + "/nons/demo!list.do").body, "error").contains("找不到对应namespace的包"));
        assertTrue(p(h.get(app + "/simple/nosuch.do").body, "error").contains("namespace:/simple"));
        assertEquals(404, h.get(app + "/demo/plain.do").status); // ignoreContains: passed to the container
        // RESTful: the method rule, the count and type of path values, the annotation, the action
        assertEquals("{\"id\":8,\"name\":\"pear\",\"greeting\":\"hello\"}", h.post(app + "/rest/item/detail/8/pear", "x=1").body);
        // A method outside the @RequstPath rule, too few path values, a non-numeric id, a method
        // without the annotation, and an unknown action each give 400.
        assertEquals(400, h.send(app + "/rest/item/detail/8/pear", "DELETE", null, null).status);
        assertEquals(400, h.get(app + "/rest/item/detail/8").status);
        assertEquals(400, h.get(app + "/rest/item/detail/x/pear").status);
        assertEquals(400, h.get(app + "/rest/item/list").status);
        assertEquals(400, h.get(app + "/rest/nosuch/detail/8/pear").status);
    }

    @Test
    public void resultsRepeatSubmitAndExceptionMapping() throws Exception {
        WebHttp h = new WebHttp().get(app + "/demo/demo!list.do");
        // The token comes from the hidden field of the list page's form.
        Matcher m = Pattern.compile("name=\"token\" value=\"(\\d+)\"").matcher(h.body);
        assertTrue(m.find());
        String token = m.group(1);
        // redirect result whose uri is a FreeMarker template over the action
        h.post(app + "/demo/form!save.do", "token=" + token + "&id=42&name=Tom+%26+Jerry");
        assertEquals(302, h.status);
        assertTrue(h.location, h.location.endsWith("/example/demo/demo!show.do?id=42&name=Tom%20%26%20Jerry"));
        // the same token again is refused with the invalid.token result
        h.post(app + "/demo/form!save.do", "token=" + token + "&id=42&name=Tom");
        assertTrue(h.location, h.location.endsWith("/example/demo/demo!list.do?msg=invalid.token"));
        // A different token value, here the old one plus "1", is accepted.
        h.post(app + "/demo/form!save.do", "token=" + token + "1&id=43&name=Tom");
        assertTrue(h.location, h.location.endsWith("/demo/demo!show.do?id=43&name=Tom"));
        // dispatcher result
        assertEquals("saved 42 Tom & Jerry", p(h.get(app + "/demo/demo!show.do?id=42&name=Tom+%26+Jerry").body, "msg"));
        // exception mapping: the action's exception reaches the mapped result
        assertEquals("failed for me", p(h.get(app + "/demo/demo!fail.do?name=me").body, "error"));
        StrutsXPackageConfigVo demo = StrutsXConfigCenter.strutsXConfig.getPackages().get("demo");
        assertEquals("error", StrutsXConfigUtil.findExceptionResult(IllegalStateException.class, demo.getActions().get("demo"), demo));
        // CancellationException extends IllegalStateException, so the lookup reaches the same
        // mapping through the superclass; IllegalArgumentException has none and gives null.
        assertEquals("error", StrutsXConfigUtil.findExceptionResult(CancellationException.class, demo.getActions().get("demo"), demo));
        assertNull(StrutsXConfigUtil.findExceptionResult(IllegalArgumentException.class, demo.getActions().get("demo"), demo));
    }

    /** An action whose annotated RESTful method is declared in its superclass. */
    public static class InheritingAction extends cn.com.ralvazo.example.webapp.DemoAction {
    }

    @Test
    public void restfulAnnotationsMayBeInherited() throws Exception {
        StrutsXActionConfigVo action = new StrutsXActionConfigVo();
        action.setActionName("item");
        action.setClassName(InheritingAction.class.getName());
        assertEquals("{\"id\":1,\"name\":\"a\",\"greeting\":\"hello\"}", getFromRestfulPackage("inherit", "/rest/inherit", action, "/rest/inherit/item/detail/1/a"));
    }

    /** Registers a RESTful package holding the action "item" while one URL is fetched, and answers the body. */
    private String getFromRestfulPackage(String name, String namespace, StrutsXActionConfigVo action, String url) throws Exception {
        StrutsXPackageConfigVo pack = new StrutsXPackageConfigVo();
        pack.setName(name);
        pack.setNamespace(namespace);
        pack.setUrlType(EnumStrutsxUrlType.restful);
        pack.getActions().put("item", action);
        // The package goes into both the name map and the namespace map, and both entries are
        // removed in finally so other tests see the shared config unchanged.
        StrutsXConfigCenter.strutsXConfig.getPackages().put(name, pack);
        StrutsXConfigCenter.strutsXConfig.getNameSpacePackages().put(namespace, pack);
        try {
            return new WebHttp().get(app + url).body;
        } finally {
            StrutsXConfigCenter.strutsXConfig.getPackages().remove(name);
            StrutsXConfigCenter.strutsXConfig.getNameSpacePackages().remove(namespace);
        }
    }

    @Test
    public void restfulPackageAtTheRootNamespace() throws Exception {
        StrutsXActionConfigVo item = StrutsXConfigCenter.strutsXConfig.getPackages().get("rest").getActions().get("item");
        // At the root namespace the ".do" stays part of the last path value, giving name "a.do".
        assertEquals("{\"id\":1,\"name\":\"a.do\",\"greeting\":\"hello\"}", getFromRestfulPackage("root", "/", item, "/item/detail/1/a.do"));
    }

    /** An action overriding annotated methods of its superclass with annotations of its own. */
    public static class OverridingAction extends cn.com.ralvazo.example.webapp.DemoAction {
        /**
         * The override's path takes one value, so "detail/2" works with name null and "detail/2/a"
         * is refused.
         */
        @Override
        @RequstPath(path = "/{id}/", method = "get")
        @ResponseFormat(type = "json")
        public Object detail(HttpServletRequest request, HttpServletResponse response) {
            return super.detail(request, response);
        }

        @Override
        @CheckRepeatSubmit(enable = false)
        public String save(HttpServletRequest request, HttpServletResponse response) {
            return null;
        }
    }

    @Test
    public void subclassAnnotationsWinOverTheSuperclass() throws Exception {
        StrutsXActionConfigVo action = new StrutsXActionConfigVo();
        action.setActionName("override");
        action.setClassName(OverridingAction.class.getName());
        // The config asks for the repeat-submit check, but the method's @CheckRepeatSubmit(enable
        // = false) takes precedence.
        action.setCheckRepeatSubmit(true);
        // Registered in both packages for the RESTful and the "!" styles, and removed in finally
        // because the config is shared by every test.
        StrutsXConfigCenter.strutsXConfig.getPackages().get("rest").getActions().put("override", action);
        StrutsXConfigCenter.strutsXConfig.getPackages().get("demo").getActions().put("override", action);
        try {
            WebHttp h = new WebHttp();
            assertEquals("{\"id\":2,\"name\":null,\"greeting\":\"hello\"}", h.get(app + "/rest/override/detail/2").body);
            assertEquals(400, h.get(app + "/rest/override/detail/2/a").status);
            assertEquals(200, h.get(app + "/rest/item/detail/2/a").status); // the superclass keeps its path
            // the override's @CheckRepeatSubmit(enable = false): the same token twice is let through
            assertEquals(200, h.post(app + "/demo/override!save.do", "token=9").status);
            assertEquals(200, h.post(app + "/demo/override!save.do", "token=9").status);
        } finally {
            StrutsXConfigCenter.strutsXConfig.getPackages().get("rest").getActions().remove("override");
            StrutsXConfigCenter.strutsXConfig.getPackages().get("demo").getActions().remove("override");
        }
    }

    @Test
    public void multipartUploadsArrive() throws Exception {
        WebHttp h = new WebHttp();
        byte[] text = "hello".getBytes(StandardCharsets.UTF_8);
        assertEquals("name=doc file=a.txt hello",
                h.multipart(app + "/demo/demo!upload.do", new String[] { "name", "doc" }, "upload", "a.txt", text).body);
        // a file input left empty sends a part with an empty name: it is dropped, not refused
        assertEquals("name=doc file=null",
                h.multipart(app + "/demo/demo!upload.do", new String[] { "name", "doc" }, "upload", "", new byte[0]).body);
        // the simple URL style binds the multipart fields too
        assertEquals("hello, bob", p(h.multipart(app + "/simple/greet.do", new String[] { "name", "bob" }, null, null, null).body, "msg"));
        // file type and size limits of the package's upload-config
        assertTrue(p(h.multipart(app + "/demo/demo!upload.do", new String[0], "upload", "a.exe", text).body, "error").contains("a.exe upload deny!"));
        // 200000 bytes is above the package's upload size limit.
        assertTrue(p(h.multipart(app + "/demo/demo!upload.do", new String[0], "upload", "big.txt", new byte[200000]).body, "error")
                .contains("FileSizeLimitExceededException"));
    }

    @Test
    public void springFilterTakesTheActionFromSpring() throws Exception {
        WebHttp h = new WebHttp();
        // The greeting differs from the plain app's, which shows the Spring bean answered.
        assertEquals("hello from spring, bob", p(h.get(spring + "/simple/greet.do?name=bob").body, "msg"));
        assertEquals("{\"id\":3,\"name\":\"kiwi\",\"greeting\":\"hello from spring\"}", h.get(spring + "/rest/item/detail/3/kiwi").body);
    }
}
