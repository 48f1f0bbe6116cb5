package cn.com.ralvazo.utility.app.web;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;

import cn.com.ralvazo.utility.app.web.tagx.Tagx;

/**
 * Starts Jetty with the example web application in examples/webapp (its web.xml, strutsx.xml,
 * DemoAction and demo.jsp) under /example, on loopback. Run by the README's command and by the
 * web tests.
 */
public final class ExampleWebApp {

    public static final String WEBAPP_DIR = "examples/webapp";
    public static final String CONTEXT_PATH = "/example";

    private ExampleWebApp() {
    }

    /**
     * A web application over examples/webapp; descriptor null means its WEB-INF/web.xml. The
     * library's own classes (tagx TLD under META-INF) are scanned like a jar in WEB-INF/lib.
     */
    public static WebAppContext webApp(String contextPath, String descriptor) {
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath(contextPath);
        // Relative to the working directory, so the server must be started from the module
        // directory.
        ctx.setResourceBase(new File(WEBAPP_DIR).getAbsolutePath());
        if (descriptor != null) {
            ctx.setDescriptor(descriptor);
        }
        // Classes come from the test class path first, so the webapp shares the same library
        // classes and singletons.
        ctx.setParentLoaderPriority(true);
        String library = Tagx.class.getProtectionDomain().getCodeSource().getLocation().toString();
        // Jetty scans only jars matching this pattern for TLDs; quoting keeps the dots and slashes
        // of the location literal.
        ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*" + Pattern.quote(library) + ".*");
        // Jasper needs an InstanceManager in the context to create tag handlers for the JSPs.
        ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        ctx.addBean(new ServletContextHandler.Initializer(ctx, new JettyJasperInitializer()));
        return ctx;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the given handlers. */
    public static Server start(int port, Handler... handlers) throws Exception {
        // Bound to loopback only.
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        HandlerList list = new HandlerList();
        for (Handler h : handlers) {
            list.addHandler(h);
        }
        server.setHandler(list);
        server.start();
        return server;
    }

    public static int port(Server server) {
        // The only connector is the one made in start(); getLocalPort gives the real port when 0
        // was asked for.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        // The first argument sets the port, 8080 by default.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = start(port, webApp(CONTEXT_PATH, null));
        System.out.println("Example web application: http://127.0.0.1:" + port(server) + CONTEXT_PATH + "/demo/demo!list.do");
        server.join();
    }
}
