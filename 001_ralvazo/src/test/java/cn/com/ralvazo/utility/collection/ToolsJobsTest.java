/*
 * Exercises Beans.bitUtil on longs and on "0"/"1" strings, Beans.treeUtil on level-coded node ids,
 * collection joining and the nested map dump. Each assertion pins one worked value or one rejected
 * input.
 */
package cn.com.ralvazo.utility.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;

/** Beans.bitUtil, treeUtil, collectionUtil and debugUtil.showMap. */
public class ToolsJobsTest {

    @Test
    public void bitsTreeIdsJoinsAndMapDump() {
        // Bits 0 and 63 give 1 + 2^63, which wraps to Long.MIN_VALUE + 1.
        long v = Beans.bitUtil.setBitOn(Beans.bitUtil.setBitOn(0L, 0), 63);
        assertEquals(Long.MIN_VALUE + 1, v);
        assertTrue(Beans.bitUtil.checkBit(v, 63));
        assertFalse(Beans.bitUtil.checkBit(v, 1));
        assertEquals(1L, Beans.bitUtil.setBitOff(v, 63));
        // Toggling bit 1 of 1 (binary 01) gives binary 11, which is 3.
        assertEquals(3L, Beans.bitUtil.toggleBit(1L, 1));
        // String positions count from the left: setting index 1 of "0000" gives "0100", and
        // toggling index 3 gives "0101".
        assertEquals("0101", Beans.bitUtil.toggleBit(Beans.bitUtil.setBitOn("0000", 1), 3));
        assertEquals("1000", Beans.bitUtil.andString("1100", "1010"));
        assertEquals("1110", Beans.bitUtil.orString("1100", "1010"));
        // Each must throw IllegalArgumentException: bit 64 is past the 0..63 range, the strings
        // differ in length, and the string is empty.
        for (Runnable bad : new Runnable[] { () -> Beans.bitUtil.checkBit(1L, 64), () -> Beans.bitUtil.andString("1", "10"),
                () -> Beans.bitUtil.setBitOn("", 0) }) {
            try {
                bad.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }

        // 3 levels, 2 digits a level: 123|04|05
        assertEquals(3, Beans.treeUtil.getNodeLevel(1230405L, 3, 2));
        // The parent id zeroes the last level's two digits: 1230405 becomes 1230400.
        assertEquals(1230400L, Beans.treeUtil.getParentId(1230405L, 3, 2));
        // A top-level node has parent 0.
        assertEquals(0L, Beans.treeUtil.getParentId(1230000L, 3, 2));
        assertEquals(1230000L, Beans.treeUtil.getTopLevelNodeId(1230405L, 3, 2));
        // The upper bound of node 1230400's range is the next sibling at its level, 1230500.
        assertEquals(1230500L, Beans.treeUtil.getNodeIdUpRange(1230400L, 3, 2));
        assertEquals(20000000L, Beans.treeUtil.getNodeIdUpRange(0L, 3, 2));

        assertEquals("a,b,3", Beans.collectionUtil.collectionToString(Arrays.asList("a", "b", 3)));
        assertEquals("a;;b", Beans.collectionUtil.collectionToString(Arrays.asList("a", "b"), ";;"));
        // An empty collection joins to "".
        assertEquals("", Beans.collectionUtil.collectionToString(new ArrayList<Object>()));

        Map<String, Object> inner = new LinkedHashMap<String, Object>();
        inner.put("x", null);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", 1);
        m.put("sub", inner);
        // Each nesting level is indented four more spaces, and null values print as "null".
        assertEquals("{\n    id=1\n    sub={\n        x=null\n    }\n}", Beans.debugUtil.showMap(m, 0));
    }
}
