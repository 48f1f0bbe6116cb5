package cn.com.ralvazo.utility.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.file.impl.FileChecker;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.FileChangeMonitor;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.IFileChangeMonitorEvent;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.FileChangeInfoVo;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.FileChangeMonitorConfigVo;

/** xmlUtil, jsonUtil, iniFactory, fileUtil with FileChecker and FileChangeMonitor. */
public class FileJobsTest {

    public static class Line {
        private String sku;
        private Double rate;
        private Date at;
        public String getSku() { return sku; }
        public void setSku(String v) { sku = v; }
        public Double getRate() { return rate; }
        public void setRate(Double v) { rate = v; }
        public Date getAt() { return at; }
        public void setAt(Date v) { at = v; }
    }

    public static class Order {
        private String no;
        private Date created;
        private Line main;
        private List<Object> items = new ArrayList<Object>();
        private Map<String, Object> extra = new LinkedHashMap<String, Object>();
        private byte[] data;
        private Thread.State state;
        public String getNo() { return no; }
        public void setNo(String v) { no = v; }
        public Date getCreated() { return created; }
        public void setCreated(Date v) { created = v; }
        public Line getMain() { return main; }
        public void setMain(Line v) { main = v; }
        public List<Object> getItems() { return items; }
        public void setItems(List<Object> v) { items = v; }
        public Map<String, Object> getExtra() { return extra; }
        public void setExtra(Map<String, Object> v) { extra = v; }
        public byte[] getData() { return data; }
        public void setData(byte[] v) { data = v; }
        public Thread.State getState() { return state; }
        public void setState(Thread.State v) { state = v; }
    }

    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("filejobs").toFile();
    }

    @After
    public void tearDown() {
        Beans.fileUtil.deleteDirectory(dir.getPath());
    }

    private static Line line(String sku, Double rate, Date at) {
        Line l = new Line();
        l.setSku(sku);
        l.setRate(rate);
        l.setAt(at);
        return l;
    }

    @Test
    public void xmlNestedBeanNullsCollectionsAndFile() throws Exception {
        Order o = new Order();
        o.setNo("x ]]> y\u0001 <&> 中");
        o.setCreated(new Date(1700000000000L));
        o.setMain(line("m", 2.5, null));
        o.getItems().add("s");
        o.getItems().add(3);
        o.getItems().add(line("i", null, new Date(0)));
        o.getItems().add(null);
        o.getExtra().put("d", new Date(0));
        o.getExtra().put("l", new ArrayList<String>(Arrays.asList("p", "q")));
        o.setData(new byte[] { 1, -1, 16 });
        o.setState(Thread.State.BLOCKED);

        File f = new File(dir, "order.xml");
        Beans.fileUtil.writeFile(f.getPath(), Beans.xmlUtil.objectToXmlByte("order", o, new XmlConfig()), false);
        Order b = (Order) Beans.xmlUtil.xmlToObject(f, "/root/order");

        assertEquals("x ]]> y <&> 中", b.getNo()); // the control character is dropped
        assertEquals(o.getCreated(), b.getCreated());
        assertEquals(2.5, b.getMain().getRate(), 0);
        assertNull(b.getMain().getAt());
        assertEquals(4, b.getItems().size());
        assertEquals(Arrays.asList("s", 3), b.getItems().subList(0, 2));
        assertEquals(new Date(0), ((Line) b.getItems().get(2)).getAt());
        assertNull(b.getItems().get(3));
        assertEquals(o.getExtra(), b.getExtra());
        assertArrayEquals(o.getData(), b.getData());
        assertEquals(Thread.State.BLOCKED, b.getState());

        // the date format written at the root is the one read back
        XmlConfig gbk = new XmlConfig();
        gbk.setCharset("GBK");
        gbk.setDateFormat("yyyy/MM/dd");
        String xml = Beans.xmlUtil.objectToXml("d", Beans.dateUtil.strToDate("2023-11-14 10:00", "yyyy-MM-dd HH:mm"), gbk);
        assertTrue(xml.contains("2023/11/14"));
        assertEquals(Beans.dateUtil.strToDate("2023/11/14", "yyyy/MM/dd"), Beans.xmlUtil.xmlToObject(xml, "GBK", "/root/d"));
        // a null value in a key map is written as a null element
        Map<String, Object> keys = new LinkedHashMap<String, Object>();
        keys.put("a", "1");
        keys.put("n", null);
        xml = Beans.xmlUtil.objectToXmlByKeyHash(keys, new XmlConfig());
        assertEquals("1", Beans.xmlUtil.xmlToObject(xml, "UTF-8", "/root/a"));
        assertNull(Beans.xmlUtil.xmlToObject(xml, "UTF-8", "/root/n"));
        try {
            Beans.xmlUtil.xmlToObject("<root driver='x' version='1'><a class='java.lang.String'>1</a></root>".getBytes(), "/root/a");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void jsonBeansListsMapsAndDates() throws Exception {
        assertEquals("yyyy-MM-dd HH:mm:ss", new JsonUtilConfig().getDateFormat()); // from its shipped config file
        Order o = new Order();
        o.setNo("A1");
        o.setCreated(Beans.dateUtil.strToDate("2023-11-14 22:13:20", "yyyy-MM-dd HH:mm:ss"));
        o.getItems().add(line("p1", 1.5, o.getCreated()));
        o.getItems().add(line("p2", null, null));
        String json = Beans.jsonUtil.objectToJson(o);
        assertTrue(json, json.contains("\"created\":\"2023-11-14 22:13:20\""));

        JsonUtilConfig config = new JsonUtilConfig();
        config.getClassMap().put("items", Line.class);
        Order back = Beans.jsonUtil.jsonToObject(json, Order.class, config);
        assertEquals(o.getCreated(), back.getCreated());
        assertEquals(o.getCreated(), ((Line) back.getItems().get(0)).getAt());

        String list = Beans.jsonUtil.listToJson(o.getItems());
        List<Line> lines = Beans.jsonUtil.jsonToList(list, Line.class);
        assertEquals("p2", lines.get(1).getSku());
        Map<String, Line> map = Beans.jsonUtil.jsonToMap("{\"x\":" + Beans.jsonUtil.objectToJson(o.getItems().get(0)) + "}", Line.class);
        assertEquals(o.getCreated(), map.get("x").getAt());
        assertEquals(2, Beans.jsonUtil.jsonToMapList("{\"g\":" + list + "}", Line.class).get("g").size());

        JsonUtilConfig other = new JsonUtilConfig();
        other.setDateFormat("yyyy/MM/dd");
        assertEquals("[\"2023/11/14\"]", Beans.jsonUtil.arrayToJson(new Date[] { o.getCreated() }, other));
        // a later call with another date format parses with that format
        assertEquals(Beans.dateUtil.strToDate("2023/11/14", "yyyy/MM/dd"),
                Beans.jsonUtil.jsonToObject("{\"at\":\"2023/11/14\"}", Line.class, other).getAt());
        try {
            Beans.jsonUtil.jsonToObject("[1,2]", Line.class);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void iniLoadChangeSaveLoad() throws Exception {
        File ini = new File(dir, "app.ini");
        Beans.fileUtil.writeTextFile(ini.getPath(), "[db]\nhost = 127.0.0.1\nport:3306\n; note\n[app]\nname=demo\n", "UTF-8", false);
        IIniUtil u = Beans.iniFactory.newIniUtil(ini, "UTF-8");
        assertEquals(Arrays.asList("db", "app"), u.sectionNames());
        assertEquals("3306", u.get("db", "port"));
        u.addSection("新");
        u.set("新", "键", "值");
        u.set("db", "port", "3307");
        u.set("app", "mode", "on");
        File saved = new File(dir, "sub/out.ini");
        u.save(saved, "GBK");

        IIniUtil again = Beans.iniFactory.newIniUtil(saved, "GBK");
        assertEquals(Arrays.asList("db", "app", "新"), again.sectionNames());
        assertEquals("值", again.get("新", "键"));
        assertEquals("3307", again.get("db", "port"));
        assertEquals(Arrays.asList("name", "mode"), again.optionNames("app"));
        assertTrue(Beans.fileUtil.readTextFile(saved.getPath(), "GBK").contains("; note"));

        Beans.fileUtil.writeTextFile(ini.getPath(), "orphan=1\n[s]\n", "UTF-8", false);
        try {
            Beans.iniFactory.newIniUtil(ini, "UTF-8");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void filesResourcesContentTypesAndChecker() throws Exception {
        String one = dir + "/a/b/one.txt";
        Beans.fileUtil.writeTextFile(one, "hello ", "UTF-8", false);
        Beans.fileUtil.writeFile(one, "world".getBytes("UTF-8"), true);
        Beans.fileUtil.copyFile(one, dir + "/c/two.txt");
        assertEquals("hello world", Beans.fileUtil.readTextFile(dir + "/c/two.txt", "UTF-8"));
        assertEquals("GZ", Beans.fileUtil.getFileExt("/x/y.tar.GZ"));
        assertEquals("", Beans.fileUtil.getFileExt("/x.d/noext"));
        assertEquals("/x/y", Beans.fileUtil.getFileDirName("/x/y/z.txt"));
        assertTrue(Beans.fileUtil.deleteFile(dir + "/c/two.txt"));
        assertTrue(Beans.fileUtil.deleteDirectory(dir + "/a"));
        assertFalse(new File(dir, "a").exists());

        assertTrue(new File(Beans.fileUtil.getResourceFileName("/contentType.properties")).isFile());
        try {
            Beans.fileUtil.getResourceFileName("config/absent.xml");
            fail();
        } catch (RuntimeException expected) {
        }
        assertEquals("text/html", Beans.fileUtil.getContentType("html"));
        assertEquals("image/jpeg", Beans.fileUtil.getContentType("JPG"));
        assertEquals("application/octet-stream", Beans.fileUtil.getContentType("zzz"));

        assertEquals("", FileChecker.checkPathFileName("up/a.txt"));
        assertEquals("the file name cannot be included[..]", FileChecker.checkPathFileName("../etc/passwd"));
        assertEquals("file extensions that are not used", FileChecker.checkPathFileName("x/shell.JSP"));
        try {
            FileChecker.validPathFileName("");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void resourcesInsideAJarAreCopiedOut() throws Exception {
        File jar = new File(dir, "res.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        for (String name : new String[] {"jar_res/", "jar_res/one.txt", "jar_res/sub/", "jar_res/sub/two.txt"}) {
            out.putNextEntry(new JarEntry(name));
            out.write(name.endsWith("/") ? new byte[0] : name.getBytes("UTF-8"));
        }
        out.close();
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {jar.toURI().toURL()}, old));
        try {
            String one = Beans.fileUtil.getResourceFileName("/jar_res/one.txt");
            assertEquals("jar_res/one.txt", Beans.fileUtil.readTextFile(one, "UTF-8"));
            File folder = new File(Beans.fileUtil.getResourceFileName("jar_res"));
            assertTrue(folder.isDirectory());
            assertEquals("jar_res/sub/two.txt", Beans.fileUtil.readTextFile(folder + "/sub/two.txt", "UTF-8"));
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    @Test
    public void changeMonitorSeesNewFilesAndSkipsExcludedPaths() throws Exception {
        final File watched = new File(dir, "w");
        new File(watched, "skip").mkdirs();
        FileChangeMonitorConfigVo<String> config = new FileChangeMonitorConfigVo<String>();
        config.getPaths().add(watched.getPath());
        config.getNoMonitorPaths().add(watched.getPath() + "/skip/");
        config.setTargetObj("T");
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        IFileChangeMonitorEvent<String> event = new IFileChangeMonitorEvent<String>() {
            public void onInitBegin() { }
            public void onInitEnd() { }
            public void onFileChange(FileChangeInfoVo<String> info) {
                events.add(info.getOpKind() + " " + info.getFilename().substring(watched.getPath().length()) + " " + info.getTargetObj());
            }
            public FileVisitResult onRegPathFailed(Path d, BasicFileAttributes a, Throwable t) { return FileVisitResult.CONTINUE; }
            public FileVisitResult onAutoAddNewPathError(IOException x) { return FileVisitResult.CONTINUE; }
            public void onWatchTakeError(InterruptedException e) { }
            public FileVisitResult onVisitFileFailed(Path f, IOException e) { return FileVisitResult.CONTINUE; }
            public void excuteSleep(int count) { }
        };
        FileChangeMonitor<String> monitor = new FileChangeMonitor<String>(event, config);
        assertEquals(1, monitor.getMonitorCount());
        Thread t = new Thread(monitor);
        t.setDaemon(true);
        t.start();

        Beans.fileUtil.writeTextFile(watched + "/skip/hidden.txt", "x", "UTF-8", false);
        new File(watched, "d2").mkdir();
        assertEquals("ENTRY_CREATE /d2 T", events.poll(20, TimeUnit.SECONDS));
        for (int i = 0; i < 200 && monitor.getMonitorCount() < 2; i++) {
            Thread.sleep(50); // the monitor registers the new folder after reporting it
        }
        Beans.fileUtil.writeTextFile(watched + "/d2/deep.txt", "x", "UTF-8", false);
        String seen = events.poll(20, TimeUnit.SECONDS);
        assertNotNull(seen);
        assertTrue(seen, seen.endsWith("/d2/deep.txt T"));

        FileChangeMonitorConfigVo<String> missing = new FileChangeMonitorConfigVo<String>();
        missing.getPaths().add(dir + "/missing");
        try {
            new FileChangeMonitor<String>(event, missing);
            fail();
        } catch (IOException expected) {
        }
        Beans.fileUtil.deleteDirectory(watched.getPath()); // invalidates the keys, so run() ends
        t.join(10000);
    }
}
