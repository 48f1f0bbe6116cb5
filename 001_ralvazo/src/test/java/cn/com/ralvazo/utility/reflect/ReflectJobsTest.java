/*
 * Exercises Beans.reflectUtil and Beans.annotationUtil on small nested beans. The first test fills
 * an empty Person through string paths that name a field, a nested bean field, a list index or a
 * map key. Every value is passed as strings, which setValue converts to the target type, and the
 * results are read back through getFieldValue, the getters and obj2Map before the field and class
 * annotations are read. The second test shows which malformed paths and unknown names are
 * rejected.
 */
package cn.com.ralvazo.utility.reflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;

/** reflectUtil paths and obj2Map, annotationUtil. */
public class ReflectJobsTest {

    public static class Addr {
        @Comment(cname = "城市")
        private String city;
        private int zip;
        public String getCity() { return city; }
        public void setCity(String v) { city = v; }
        public int getZip() { return zip; }
        public void setZip(int v) { zip = v; }
    }

    public static class Item {
        private String x;
        private Long n;
        public String getX() { return x; }
        public void setX(String v) { x = v; }
        public Long getN() { return n; }
        public void setN(Long v) { n = v; }
    }

    @JavaDoc(make = true)
    public static class Person {
        @Comment(cname = "姓名", listOrder = 1)
        private String name;
        private boolean vip;
        private Date born;
        private Addr a;
        private List<Item> l;
        private Map<String, String> m;
        private Map<String, List<Integer>> scores;
        private Integer[] nums;
        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public boolean isVip() { return vip; }
        public void setVip(boolean v) { vip = v; }
        public Date getBorn() { return born; }
        public void setBorn(Date v) { born = v; }
        public Addr getA() { return a; }
        public void setA(Addr v) { a = v; }
        public List<Item> getL() { return l; }
        public void setL(List<Item> v) { l = v; }
        public Map<String, String> getM() { return m; }
        public void setM(Map<String, String> v) { m = v; }
        public Map<String, List<Integer>> getScores() { return scores; }
        public void setScores(Map<String, List<Integer>> v) { scores = v; }
        public Integer[] getNums() { return nums; }
        public void setNums(Integer[] v) { nums = v; }
    }

    /**
     * Every write goes through here with one date pattern, which setValue needs to turn the born
     * string into a Date. The varargs become the String array, so a multi-valued field such as
     * scores or nums receives all of them.
     */
    private static void set(Object o, String path, String... values) throws Exception {
        Beans.reflectUtil.setValue(o, path, values, "yyyy-MM-dd");
    }

    @Test
    public void pathsObj2MapAndAnnotationsThroughBeans() throws Exception {
        Person p = new Person();
        set(p, "name", "Ann");
        set(p, "vip", "true");
        set(p, "born", "2001-02-03");
        set(p, "a.city", "Hangzhou");
        set(p, "a.zip", "310000");
        set(p, "l[1].x", "second");
        set(p, "l[0].n", "9");
        set(p, "m['k']", "v");
        set(p, "scores['math']", "90", "85");
        set(p, "nums", "1", "2");
        set(p, "nosuch", "ignored");

        // The earlier set of "nosuch" threw nothing, so setValue skips an unknown name, while
        // getFieldValue throws for one (see badPathsAreRefused).
        assertEquals("Ann", Beans.reflectUtil.getFieldValue(p, "name"));
        assertEquals(true, Beans.reflectUtil.getFieldValue(p, "vip"));
        assertEquals(Beans.dateUtil.strToDate("2001-02-03", "yyyy-MM-dd"), p.getBorn());
        assertEquals("Hangzhou", Beans.reflectUtil.getFieldValue(p.getA(), "city"));
        assertEquals(310000, p.getA().getZip());
        // l[1] was set before l[0], yet the list ends with exactly two elements: writing index 1
        // grew the list from nothing, and the later l[0] wrote into the first element rather than
        // adding a third.
        assertEquals(2, p.getL().size());
        assertEquals(Long.valueOf(9), p.getL().get(0).getN());
        assertEquals("second", p.getL().get(1).getX());
        assertEquals("v", p.getM().get("k"));
        // The map's value type is List<Integer>, so the two strings become the integers 90 and 85,
        // in the order given.
        assertEquals(Arrays.asList(90, 85), p.getScores().get("math"));
        assertArrayEquals(new Integer[] { 1, 2 }, p.getNums());

        Map<?, ?> map = Beans.reflectUtil.obj2Map(p.getA());
        assertEquals("Hangzhou", map.get("city"));
        // obj2Map keeps the field's int type, so zip comes back as 310000 and not as a string.
        assertEquals(310000, map.get("zip"));
        assertTrue(Beans.reflectUtil.obj2Map(p).containsKey("scores"));

        Map<String, Comment> comments = Beans.annotationUtil.getFieldAnnotation(Person.class, Comment.class);
        // Only name is returned: Addr's annotated city is not a field of Person, and the map is
        // keyed by field name.
        assertEquals(Arrays.asList("name"), Arrays.asList(comments.keySet().toArray()));
        assertEquals("姓名", comments.get("name").cname());
        assertEquals(1, comments.get("name").listOrder());
        assertTrue(Beans.annotationUtil.getClassAnnotation(Person.class, JavaDoc.class).make());
        assertNull(Beans.annotationUtil.getClassAnnotation(Addr.class, JavaDoc.class));
    }

    @Test
    public void badPathsAreRefused() throws Exception {
        Person p = new Person();
        try {
            set(p, "name[0]", "x"); // a [] on a field that is neither List nor Map
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A non-numeric list index is refused the same way as [] on a plain field.
        try {
            set(p, "l[x].x", "x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Beans.reflectUtil.getFieldValue(p, "nosuch");
            fail();
        } catch (NoSuchFieldException expected) {
        }
    }
}
