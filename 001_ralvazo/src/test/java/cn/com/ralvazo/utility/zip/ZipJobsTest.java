/*
 * Zips a small temporary site folder whose names and contents mix Chinese text in GBK and UTF-8,
 * then unzips it with each name charset. Unzipping runs with and without the leading root folder,
 * under the default, a custom and an empty extension whitelist. A second test zips several roots
 * at once, leaves names out, and checks EncodingDetect and the conversion of non-UTF-8 HTML on its
 * way into the archive.
 */
package cn.com.ralvazo.utility.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.zip.impl.EncodingDetect;
import cn.com.ralvazo.utility.zip.impl.ZipImpl;

/** Beans.zip with GBK and UTF-8 names, the extension whitelist, exclusions, EncodingDetect. */
public class ZipJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File src;

    /**
     * Each test gets a fresh tree: a text file stored as GBK bytes, an HTML page stored as UTF-8
     * that claims gbk in its meta tag, and a plain ASCII JSON file.
     */
    @Before
    public void makeFolder() throws Exception {
        src = tmp.newFolder("站点");
        new File(src, "子目录").mkdir();
        Files.write(new File(src, "说明.txt").toPath(), "中文内容".getBytes("GBK"));
        Files.write(new File(src, "子目录/页面.html").toPath(), "<meta charset=\"gbk\"/>你好".getBytes("UTF-8"));
        Files.write(new File(src, "a.json").toPath(), "{}".getBytes());
    }

    /** Files under dir, relative, sorted, with "/" between names. */
    private static String files(File dir) throws Exception {
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            // Replacing the platform separator with "/" and sorting produce one string that
            // compares the same on every system.
            return s.filter(Files::isRegularFile).map(p -> dir.toPath().relativize(p).toString().replace(File.separatorChar, '/'))
                    .sorted().collect(Collectors.joining(" "));
        }
    }

    private File out(String name) {
        return new File(tmp.getRoot(), name);
    }

    @Test
    public void zipAndUnzipWithCharsetsAndWhitelist() throws Exception {
        // The charset governs the entry names in the archive, so zipping and unzipping with the
        // same one must bring the Chinese names back intact.
        for (String cs : new String[] { "GBK", "UTF-8" }) {
            String zip = out(cs + ".zip").getPath();
            Beans.zip.zip(src.getPath(), zip, cs);
            assertTrue(Beans.zip.isZipFile(new File(zip)));
            Beans.zip.unzip(zip, out("w" + cs).getPath(), cs, false, true, null); // ConfigZip's whitelist
            assertEquals("站点/a.json 站点/子目录/页面.html 站点/说明.txt", files(out("w" + cs)));
            // The name charset does not touch contents, so the text file comes out as the same GBK
            // bytes.
            assertEquals("中文内容", new String(Files.readAllBytes(new File(out("w" + cs), "站点/说明.txt").toPath()), "GBK"));
            ((ZipImpl) Beans.zip).unzip(zip, out("n" + cs).getPath(), cs, false, false); // without the root folder
            assertEquals("a.json 子目录/页面.html 说明.txt", files(out("n" + cs)));
        }
        assertFalse(Beans.zip.isZipFile(new File(src, "a.json")));

        // The extension sh is not in the default whitelist, so zip accepts this archive but unzip
        // refuses it.
        Files.write(new File(src, "run.sh").toPath(), "echo".getBytes());
        String bad = out("bad.zip").getPath();
        Beans.zip.zip(src.getPath(), bad, "UTF-8");
        try {
            Beans.zip.unzip(bad, out("bad").getPath(), "UTF-8", false, true, null);
            fail("sh is not in the whitelist");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid ZIP entry name : 站点/run.sh"));
        }
        // A given set replaces the default list, which null selects, while an empty set refuses
        // every entry.
        Beans.zip.unzip(bad, out("own").getPath(), "UTF-8", false, true, new HashSet<String>(Arrays.asList("sh", "txt", "html", "json")));
        assertTrue(new File(out("own"), "站点/run.sh").exists());
        try {
            Beans.zip.unzip(bad, out("none").getPath(), "UTF-8", false, true, new HashSet<String>());
            fail("an empty list allows nothing");
        } catch (Exception expected) {
        }
    }

    @Test
    public void rootFilesExclusionsAndEncodingConversion() throws Exception {
        String roots = out("roots.zip").getPath();
        Beans.zip.zip(new String[] { new File(src, "a.json").getPath(), new File(src, "子目录").getPath() }, roots, "UTF-8");
        ((ZipImpl) Beans.zip).unzip(roots, out("roots").getPath(), "UTF-8", false, false);
        // Unzipped without the root folder, the given file and the contents of the given folder
        // both land at the top level.
        assertEquals("a.json 页面.html", files(out("roots")));

        // The exclusion list names a folder and a file, and both are left out with everything
        // below them, leaving only the text file.
        String ex = out("ex.zip").getPath();
        ((ZipImpl) Beans.zip).zip(src.getPath(), ex, "UTF-8", Arrays.asList("子目录", "a.json"));
        Beans.zip.unzip(ex, out("ex").getPath(), "UTF-8");
        assertEquals("站点/说明.txt", files(out("ex")));

        File gbk = new File(src, "gbk.html");
        Files.write(gbk.toPath(), "<html><meta charset=gbk><body>这是一个用GBK编码保存的中文网页文件内容</body></html>".getBytes("GBK"));
        assertEquals("GB18030", EncodingDetect.getJavaEncode(gbk.getPath()));
        // Detection goes by the bytes: this page is UTF-8 although its meta tag says gbk, and the
        // GBK page is reported under GB18030, the superset of GBK.
        assertEquals("UTF-8", EncodingDetect.getJavaEncode(new File(src, "子目录/页面.html").getPath()));
        assertEquals("ASCII", EncodingDetect.getJavaEncode(new File(src, "a.json").getPath()));
        // HTML that is not UTF-8 goes into the zip converted, with its charset rewritten
        String conv = out("conv.zip").getPath();
        Beans.zip.zip(src.getPath(), conv, "UTF-8", true, null);
        Beans.zip.unzip(conv, out("conv").getPath(), "UTF-8");
        assertEquals("<html><meta charset=UTF-8><body>这是一个用GBK编码保存的中文网页文件内容</body></html>",
                new String(Files.readAllBytes(new File(out("conv"), "站点/gbk.html").toPath()), "UTF-8"));
        // A page already in UTF-8 is stored unchanged, including its gbk meta tag.
        assertEquals("<meta charset=\"gbk\"/>你好", new String(Files.readAllBytes(new File(out("conv"), "站点/子目录/页面.html").toPath()), "UTF-8"));
    }
}
