/*
 * Checks string, HTML and value conversion helpers through the Beans singletons, plus static name
 * builders of MakeClassCode. One test covers typical input, and the other covers regex groups,
 * nested marks and input that must throw.
 */
package cn.com.ralvazo.utility.str;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;

/** strUtil, htmlUtil, convertUtil and MakeClassCode as a user reaches them. */
public class StrJobsTest {

    @Test
    public void stringsHtmlAndConversionsThroughBeans() throws Exception {
        // The number is left-padded with zeros to width 5.
        assertEquals("00042", Beans.strUtil.expandLongToStr(42, 5));
        // Matching ignores case, so "Abc", "abc" and "ABC" are all replaced.
        assertEquals("x x x", Beans.strUtil.replaceAll("Abc abc ABC", "abc", "x"));
        // replace changes only the first case-insensitive match, leaving the second "abc".
        assertEquals("x abc", Beans.strUtil.replace("Abc abc", "abc", "x"));
        // The empty pieces from ",," and from the trailing comma are dropped.
        assertArrayEquals(new String[] { "a", "b", "c" }, Beans.strUtil.splitStr("a,,b,c,", ","));
        // Each name between the marks appears once, in first-seen order, so the repeated a is not
        // listed twice.
        assertArrayEquals(new String[] { "a", "b" }, Beans.strUtil.findMarks("x${a}y${b}z${a}", "${", "}", 10));
        // Each whole mark, from "<ImgMap" through the next ">", is replaced, attributes included.
        assertEquals("hi <imgpic and <img", Beans.strUtil.replaceMarks("hi <ImgMap x=1>pic and <ImgMap y>", "<ImgMap", ">", 100, "<img"));
        assertEquals("<img, <img", Beans.strUtil.replaceMarks("<ImgMap y>, <ImgMap y>", "<ImgMap", ">", 100, "<img")); // a repeated mark
        // Tags and script content are removed, and entities are dropped rather than decoded, as
        // the missing space after Hello and the two spaces around "&amp;" show.
        assertEquals("HelloWorld\n\rTwo  more", Beans.htmlUtil.htmlToText(
                "<html><body><p>Hello&nbsp;<b>World</b></p><script>var x=1;</script>\n<div>Two &amp; more</div></body></html>"));
        assertEquals("&lt;a&gt;&amp;", Beans.htmlUtil.escapeHtml("<a>&"));

        assertEquals(12, Beans.convertUtil.valueOf(Integer.class, "12", null));
        // An empty string gives null even for the primitive int target.
        assertNull(Beans.convertUtil.valueOf(int.class, "", null));
        Timestamp ts = (Timestamp) Beans.convertUtil.valueOf(Timestamp.class, "2024-02-29 10:11:12", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2024-02-29 10:11:12", Beans.convertUtil.dateToStr(ts, "yyyy-MM-dd HH:mm:ss"));
        // String and numeric elements both convert, and "" becomes null.
        assertArrayEquals(new Long[] { 1L, 2L, null }, Beans.convertUtil.arrayValueOf(Long.class, new Object[] { "1", 2, "" }, null));
        assertArrayEquals(new byte[] { 1, -1, 16 }, (byte[]) Beans.convertUtil.valueOf(byte[].class, new byte[] { 1, -1, 16 }, null));
        assertEquals("", Beans.strUtil.subStringByBytes("", 4));

        // Each part split at '_' is capitalized, the first included.
        assertEquals("TUserInfo", MakeClassCode.upperFirstWord("t_user_info", '_'));
        // The first part is lowercased and each later part capitalized.
        assertEquals("userName", MakeClassCode.upperFirstWordExcludeFirestChar("USER_NAME", '_'));
        // A boolean property gets the "is" getter prefix.
        assertEquals("isActive", MakeClassCode.parGetName("active", boolean.class));
        assertEquals("setUserName", MakeClassCode.parSetName("userName"));
    }

    @Test
    public void regexGroupsNestedMarksAndBadInput() throws Exception {
        // each match gives the whole match and every group, the last one included
        List<String[]> groups = Beans.strUtil.getRegExpGroups("a1b22", "([a-z])(\\d+)");
        // There are two matches, "a1" and "b22".
        assertEquals(2, groups.size());
        assertArrayEquals(new String[] { "b22", "b", "22" }, groups.get(1));
        // With the extra flag, nested marks are found innermost first, so "b" comes before
        // "a[b]c".
        assertArrayEquals(new String[] { "b", "a[b]c" }, Beans.strUtil.findMarks("[a[b]c]", "[", "]", 10, true));
        try {
            // A width of 0, shorter than the input, throws IndexOutOfBoundsException.
            Beans.strUtil.expandStrToStr("1", 0);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            // A plain Object cannot be converted to Integer, so IllegalArgumentException is
            // thrown.
            Beans.convertUtil.valueOf(Integer.class, new Object(), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
