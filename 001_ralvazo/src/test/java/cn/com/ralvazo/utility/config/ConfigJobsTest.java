/*
 * Round-trips the public static fields of a config class through XML files. First the current
 * values are written under config/ and a user variant under user_config/ in the test class path.
 * Then the fields are cleared and filled back from each file. A second test writes the template
 * for a shipped const class into a temporary directory and checks one field's element. Files
 * written are deleted in finally blocks.
 */
package cn.com.ralvazo.utility.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.file.impl.json.JsonUtilConfigConst;
import cn.com.ralvazo.utility.str.config.ConfigConvertUtilConst;

/** Config* classes filled from config/ (and user_config/) on the class path, and their template written. */
public class ConfigJobsTest {

    public static class ConfigDemo {
        @Comment(cname = "主机")
        public static String HOST = "localhost";
        public static int PORT = 80;
        public static List<String> NAMES = new ArrayList<String>();
        public static Date SINCE = null;
    }

    @Test
    public void configClassFilledFromItsFileAndUserConfig() throws Exception {
        // a shipped config file fills its class when the class loads
        assertEquals("yyyy-MM-dd HH:mm:ss", JsonUtilConfigConst.JSON_DEFAULT_DATE_FORMAT);

        // Writing under the compiled test classes puts the files on the class path, where the
        // set... calls look them up.
        File root = new File(ConfigJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()); // test class path
        String name = Beans.configUtil.getClassConfigFileName(ConfigDemo.class);
        // Package dots become underscores, the nested class keeps its "$", and ".xml" is appended.
        assertEquals("cn_com_ralvazo_utility_config_ConfigJobsTest$ConfigDemo.xml", name);
        try {
            ConfigDemo.HOST = "db.local";
            ConfigDemo.PORT = 3306;
            ConfigDemo.NAMES.addAll(Arrays.asList("n1", "n2"));
            ConfigDemo.SINCE = new Date(1700000000000L);
            Beans.configUtil.saveToFileAllStaticFiledName(ConfigDemo.class, root.getPath());
            ConfigDemo.HOST = "user.local";
            // HOST is changed first so the user file holds a different value from the main file.
            Beans.configUtil.saveToFileUserConfigAllStaticFiledName(ConfigDemo.class, root.getPath());

            // Clearing every field, including the list reference, proves the values below come
            // back from the file.
            ConfigDemo.HOST = null;
            ConfigDemo.PORT = 0;
            ConfigDemo.NAMES = null;
            ConfigDemo.SINCE = null;
            Beans.configUtil.setAllStaticFiledName(ConfigDemo.class);
            assertEquals("db.local", ConfigDemo.HOST);
            assertEquals(3306, ConfigDemo.PORT);
            // The list and the Date survive the round trip, not just strings and ints.
            assertEquals(Arrays.asList("n1", "n2"), ConfigDemo.NAMES);
            assertEquals(new Date(1700000000000L), ConfigDemo.SINCE);

            // the user config is read from user_config/, where saveToFileUserConfig... wrote it
            Beans.configUtil.setUserConfigAllStaticFiledName(ConfigDemo.class);
            assertEquals("user.local", ConfigDemo.HOST);
        } finally {
            // Both generated files are removed even if an assertion fails.
            new File(root, "config/" + name).delete();
            new File(root, "user_config/" + name).delete();
        }
    }

    @Test
    public void templateWrittenAsConfigMainDoes() throws Exception {
        // nanoTime keeps the directory name unique between runs.
        File dir = new File(System.getProperty("java.io.tmpdir"), "configjobs" + System.nanoTime());
        try {
            Beans.configUtil.saveToFileAllStaticFiledName(ConfigConvertUtilConst.class, dir.getPath());
            String xml = Beans.fileUtil.readTextFile(dir + "/config/cn_com_ralvazo_utility_str_config_ConfigConvertUtilConst.xml", "UTF-8");
            // Each static field is written as an element named after it, with its class name and
            // comment text as attributes.
            assertTrue(xml, xml.contains("<BUFSIZE class=\"java.lang.Integer\" comment=\"处理流的缓存大小\">" + ConfigConvertUtilConst.BUFSIZE + "</BUFSIZE>"));
        } finally {
            Beans.fileUtil.deleteDirectory(dir.getPath());
        }
    }
}
