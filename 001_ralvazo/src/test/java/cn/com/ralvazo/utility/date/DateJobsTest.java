/*
 * Checks the IDateUtil members the library relies on: parse and format, adding days, hours and
 * seconds, float differences in a chosen unit, and Timestamp conversion. The start date,
 * 2024-02-28 23:30:15, sits next to a leap day and near midnight, so carries across days and
 * months are tested.
 */
package cn.com.ralvazo.utility.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;

/** The IDateUtil members the library calls (dateToStr, strToDate, addDay/addHour/addSecond, dateDiff, dateToTimestamp). */
public class DateJobsTest {

    @Test
    public void membersTheLibraryCalls() throws Exception {
        IDateUtil du = Beans.dateUtil;
        String f = "yyyy-MM-dd HH:mm:ss";
        Date d = du.strToDate("2024-02-28 23:30:15", f);
        // Brackets, quotes and commas are not pattern letters, so they pass through as literal
        // text.
        assertEquals("[\"23\",\"30\"]", du.dateToStr(d, "[\"HH\",\"mm\"]"));
        assertEquals("2024-02-29 23:30:15", du.dateToStr(du.addDay(d, 1), f));
        // 2024 is a leap year, so two days after Feb 28 is Mar 1.
        assertEquals("2024-03-01 23:30:15", du.dateToStr(du.addDay(d, 2), f));
        assertEquals("2024-02-29 00:30:15", du.dateToStr(du.addHour(d, 1), f));
        // 15 s + 50 s = 65 s, which carries into the next minute: 23:31:05.
        assertEquals("2024-02-28 23:31:05", du.dateToStr(du.addSecond(d, 50), f));
        assertEquals("", du.dateToStr(null, f));
        TimeZone utc = TimeZone.getTimeZone("UTC");
        assertEquals("1970-01-01 00:00", du.dateToStr(new Date(0), "yyyy-MM-dd HH:mm", utc));

        Date later = new Date(d.getTime() + 1500);
        // The difference is later minus earlier in the requested unit, as a float: 1500 ms is 1.5
        // s.
        assertEquals(1500f, du.dateDiff(later, d, Calendar.MILLISECOND), 0);
        assertEquals(1.5f, du.dateDiff(later, d, Calendar.SECOND), 0);
        // Argument order matters: the earlier date first gives a negative result, here -6 hours.
        assertEquals(-6f, du.dateDiff(d, du.addHour(d, 6), Calendar.HOUR), 0);
        assertEquals(later.getTime(), du.dateToTimestamp(later).getTime());
        assertNull(du.dateToTimestamp(null));

        try {
            du.strToDate("28/02/2024", "yyyy-MM-dd");
            fail();
        } catch (ParseException expected) {
        }
    }
}
