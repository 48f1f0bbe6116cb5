/*
 * Implements IDateUtil's date arithmetic, formatting and text descriptions on java.util.Calendar
 * in the JVM default time zone. All the addXxx methods go through add, which shifts one Calendar
 * field. The floorXxx methods clear every field below the named one, and ceilXxx reuses floor,
 * steps one unit forward and takes off one millisecond. dateDiff divides the millisecond gap by a
 * unit constant, except for months and years, which go through monthDiff so that months of
 * different length are measured on the calendar. No state is kept between calls, because each
 * method builds its own Calendar or SimpleDateFormat.
 */
package cn.com.ralvazo.utility.date.impl;

import cn.com.ralvazo.utility.date.IDateUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具实现
 * <p>floorXxx取所在年/月/日/时/分的起始时刻，ceilXxx取其最后一毫秒。
 */
public class DateUtilImpl implements IDateUtil {

	/**
	 * Calendar.add carries overflow into higher fields and clamps the day, so adding one month to
	 * the 31st of January lands on the last day of February.
	 */
	private Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	@Override
	public Date addDay(Date date, int amount) {
		return add(date, Calendar.DAY_OF_MONTH, amount);
	}

	@Override
	public Date addHour(Date date, int amount) {
		return add(date, Calendar.HOUR_OF_DAY, amount);
	}

	@Override
	public Date addMinute(Date date, int amount) {
		return add(date, Calendar.MINUTE, amount);
	}

	@Override
	public Date addMonth(Date date, int amount) {
		return add(date, Calendar.MONTH, amount);
	}

	@Override
	public Date addSecond(Date date, int amount) {
		return add(date, Calendar.SECOND, amount);
	}

	@Override
	public Date addYear(Date date, int amount) {
		return add(date, Calendar.YEAR, amount);
	}

	/**
	 * 将field以下的各字段清零，得到该时段的起始时刻
	 */
	private Calendar floor(Date date, int field) {
		// Fields are cleared from the smallest upward, and the method returns once the named field
		// is reached. A field not tested here, such as SECOND, matches no branch and falls through
		// to the start of the year.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		if (field == Calendar.MINUTE) {
			return c;
		}
		c.set(Calendar.MINUTE, 0);
		if (field == Calendar.HOUR_OF_DAY) {
			return c;
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		if (field == Calendar.DAY_OF_MONTH) {
			return c;
		}
		c.set(Calendar.DAY_OF_MONTH, 1);
		if (field == Calendar.MONTH) {
			return c;
		}
		c.set(Calendar.MONTH, Calendar.JANUARY);
		return c;
	}

	/**
	 * 该时段的最后一毫秒：下一时段的起始时刻减1毫秒
	 */
	private Date ceil(Date date, int field) {
		// Example with HOUR_OF_DAY: 15:42:10.500 floors to 15:00:00.000, one hour later is
		// 16:00:00.000, and one millisecond less gives 15:59:59.999. Because the next period is
		// computed through Calendar, month and year ends come out right.
		Calendar c = floor(date, field);
		c.add(field, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c.getTime();
	}

	@Override
	public Date ceilDay(Date date) {
		return ceil(date, Calendar.DAY_OF_MONTH);
	}

	@Override
	public Date ceilHour(Date date) {
		return ceil(date, Calendar.HOUR_OF_DAY);
	}

	@Override
	public Date ceilMinute(Date date) {
		return ceil(date, Calendar.MINUTE);
	}

	@Override
	public Date ceilMonth(Date date) {
		return ceil(date, Calendar.MONTH);
	}

	@Override
	public Date ceilYear(Date date) {
		return ceil(date, Calendar.YEAR);
	}

	@Override
	public String dateToStr(Date date, String pattern) {
		return dateToStr(date, pattern, TimeZone.getDefault());
	}

	@Override
	public String dateToStr(Date date, String pattern, TimeZone timezone) {
		// A null date formats to an empty string. A new SimpleDateFormat is made on each call
		// because that class keeps mutable state while formatting.
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(timezone);
		return sdf.format(date);
	}

	@Override
	public Timestamp dateToTimestamp(Date date) {
		// A null date maps to a null Timestamp, which keeps the same millisecond instant.
		if (date == null) {
			return null;
		}
		return new Timestamp(date.getTime());
	}

	@Override
	public Date floorDay(Date date) {
		return floor(date, Calendar.DAY_OF_MONTH).getTime();
	}

	@Override
	public Date floorHour(Date date) {
		return floor(date, Calendar.HOUR_OF_DAY).getTime();
	}

	@Override
	public Date floorMinute(Date date) {
		return floor(date, Calendar.MINUTE).getTime();
	}

	@Override
	public Date floorMonth(Date date) {
		return floor(date, Calendar.MONTH).getTime();
	}

	@Override
	public Date floorYear(Date date) {
		return floor(date, Calendar.YEAR).getTime();
	}

	/**
	 * 到今天为止的周岁
	 */
	@Override
	public int getAge(Date birthday) {
		// Subtracts the calendar years, then takes one off if this year's birthday is still ahead.
		// For example, someone born on the 20th of a month is still one year younger on the 19th
		// of that month.
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	@Override
	public Date strToDate(String dateStr, String pattern) throws ParseException {
		// Uses SimpleDateFormat's default lenient mode, so out-of-range parts roll over instead of
		// failing. Text that does not match the pattern throws ParseException.
		return new SimpleDateFormat(pattern).parse(dateStr);
	}

	/**
	 * date1-date2，单位由Calendar的字段指定：MILLISECOND、SECOND、MINUTE、HOUR(_OF_DAY)、
	 * DATE(DAY_OF_MONTH/DAY_OF_YEAR/DAY_OF_WEEK)、WEEK_OF_YEAR(WEEK_OF_MONTH)、MONTH、YEAR
	 */
	@Override
	public float dateDiff(Date date1, Date date2, int type) {
		// The result is positive when date1 is later. Units other than MONTH and YEAR divide the
		// raw millisecond gap by a fixed unit length, so calendar month lengths play no part in
		// them.
		long diff = date1.getTime() - date2.getTime();
		switch (type) {
		case Calendar.MILLISECOND:
			return diff;
		case Calendar.SECOND:
			return (float) diff / SECOND;
		case Calendar.MINUTE:
			return (float) diff / MINUTE;
		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
			return (float) diff / HOUR;
		case Calendar.DAY_OF_MONTH:
		case Calendar.DAY_OF_YEAR:
		case Calendar.DAY_OF_WEEK:
			return (float) diff / DAY;
		case Calendar.WEEK_OF_YEAR:
		case Calendar.WEEK_OF_MONTH:
			return (float) diff / (7 * DAY);
		case Calendar.MONTH:
			return monthDiff(date1, date2);
		case Calendar.YEAR:
			// Years are the month count divided by 12 as a float, so 18 months gives 1.5.
			return monthDiff(date1, date2) / 12;
		default:
			throw new IllegalArgumentException("unsupported date diff type: " + type);
		}
	}

	/**
	 * date1-date2的月数：整月数加上剩余部分占下一个月长度的比例
	 */
	private float monthDiff(Date date1, Date date2) {
		// A negative span is computed the other way round and negated, so the rest of the method
		// can assume date1 is not before date2.
		if (date1.before(date2)) {
			return -monthDiff(date2, date1);
		}
		Calendar from = Calendar.getInstance();
		from.setTime(date2);
		// year*12+month on each side gives the calendar-month distance. It is one too many when
		// date1's day or time of month falls before date2's.
		int months = (from.get(Calendar.YEAR) * 12 + from.get(Calendar.MONTH));
		Calendar to = Calendar.getInstance();
		to.setTime(date1);
		months = to.get(Calendar.YEAR) * 12 + to.get(Calendar.MONTH) - months;
		Date start = addMonth(date2, months);
		// Example: date2 is the 20th at noon and date1 is the 5th two months later. The estimate
		// is 2, but date2 plus 2 months lies after date1, so months drops to 1.
		if (start.after(date1)) {
			months--;
			start = addMonth(date2, months);
		}
		// The remainder is a fraction of the month that follows start, so being 15 days into a
		// 30-day month adds 0.5.
		Date end = addMonth(date2, months + 1);
		return months + (float) (date1.getTime() - start.getTime()) / (end.getTime() - start.getTime());
	}

	/**
	 * 时长（毫秒）的中文描述，如：1天2小时3分4秒5毫秒，为0的部分省略
	 */
	@Override
	public String getTimeDes(long time) {
		// A negative duration gets a leading minus and is then described by its absolute value.
		// Each part is the remainder below the next larger unit, and zero parts are skipped.
		StringBuilder sb = new StringBuilder();
		if (time < 0) {
			sb.append("-");
			time = -time;
		}
		long day = time / DAY;
		long hour = time % DAY / HOUR;
		long minute = time % HOUR / MINUTE;
		long second = time % MINUTE / SECOND;
		long millis = time % SECOND;
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (hour > 0) {
			sb.append(hour).append("小时");
		}
		if (minute > 0) {
			sb.append(minute).append("分");
		}
		if (second > 0) {
			sb.append(second).append("秒");
		}
		// A zero total still prints its millisecond part, so the result is never empty.
		if (millis > 0 || time == 0) {
			sb.append(millis).append("毫秒");
		}
		return sb.toString();
	}

	/**
	 * 与当前时间相比的近似描述，如：刚刚、5分钟前、3小时前、2天前、4个月前、1年前（将来的时间用“后”）
	 */
	@Override
	public String getTimeDesSimilar(Date date) {
		// A future date flips the sign and uses 后 instead of 前. Each bucket drops its remainder,
		// with months counted as 30 days and years as 365, so 45 days reads as 1个月.
		long diff = System.currentTimeMillis() - date.getTime();
		String suffix = "前";
		if (diff < 0) {
			diff = -diff;
			suffix = "后";
		}
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟" + suffix;
		} else if (diff < DAY) {
			return diff / HOUR + "小时" + suffix;
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天" + suffix;
		} else if (diff < 365 * DAY) {
			return diff / (30 * DAY) + "个月" + suffix;
		} else {
			return diff / (365 * DAY) + "年" + suffix;
		}
	}

	@Override
	public Date getGMT0Date(Date date) {
		return getGMT0DateByTimeZone(date, TimeZone.getDefault());
	}

	@Override
	public Date getGMT0DateByTimeZone(Date date, TimeZone timezone) {
		// Subtracts the zone's offset at that instant. With a +8 hour offset the result is 8 hours
		// earlier, so its local fields read as the GMT time.
		return new Date(date.getTime() - timezone.getOffset(date.getTime()));
	}

	@Override
	public Date getDateByGMT0(Date date) {
		return getTimeZoneDateByGMT0(date, TimeZone.getDefault());
	}

	@Override
	public Date getTimeZoneDateByGMT0(Date date, TimeZone timezone) {
		// The inverse shift adds the offset, which is looked up at the given instant rather than
		// at the shifted one.
		return new Date(date.getTime() + timezone.getOffset(date.getTime()));
	}

}
