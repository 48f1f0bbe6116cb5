/*
 * Declares date helpers: adding units, rounding up or down to a unit, converting between strings,
 * Timestamp and time zones, ages, differences and time descriptions, plus millisecond unit
 * constants.
 */
package cn.com.ralvazo.utility.date;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具
 *
 */
@JavaDoc(make=true)
public interface IDateUtil {
	/**
	 * Millisecond units: SECOND 1000, MINUTE 60000, HOUR 3600000, DAY 86400000. Because they are
	 * long, an expression such as 30 * DAY stays in long arithmetic, and its value of
	 * 2,592,000,000 would overflow an int.
	 */
	long SECOND = 1000;
	long MINUTE = 60*SECOND;
	long HOUR = 60 * MINUTE;
	long DAY = 24 * HOUR;
	
	Date addDay(Date date, int amount);
	Date addHour(Date date, int amount);
	Date addMinute(Date date, int amount);
	Date addMonth(Date date, int amount);
	Date addSecond(Date date, int amount);
	Date addYear(Date date, int amount);
	Date ceilDay(Date date);
	Date ceilHour(Date date);
	Date ceilMinute(Date date);
	Date ceilMonth(Date date);
	Date ceilYear(Date date);
	String dateToStr(Date date,String pattern);
	String dateToStr(Date date, String pattern, TimeZone timezone);
	Timestamp dateToTimestamp(Date date);
	Date floorDay(Date date);
	Date floorHour(Date date);
	Date floorMinute(Date date);
	Date floorMonth(Date date);
	Date floorYear(Date date);
	public int getAge(Date birthday);
	Date strToDate(String dateStr,String pattern) throws ParseException;
	
	/**
	 * 返回两个日期的差值，由type指定具体的数制。
	 * @param date1 日期1
	 * @param date2 日期2
	 * @param type 差值的单位
	 * @return float 
	 */
	public float dateDiff(Date date1, Date date2, int type);
	
	public String getTimeDes(long time);
	
	public String getTimeDesSimilar(Date date);
	
	/**
	 * 将当前默认时区的date对象转换为GMT0时区的date对象。
	 * 如果需要传递东0区的date数据，需要使用本方法转换。
	 * @param date
	 * @return
	 */
	public Date getGMT0Date(Date date);
	
	/**
	 * 当其传递的date数据是timezone时区时，使用此方法才能准确的数据转换。
	 * @param date
	 * @param timezone
	 * @return
	 */
	public Date getGMT0DateByTimeZone(Date date, TimeZone timezone);
	
	/**
	 * 将GMT0时区的date对象转换为当前默认时区的date对象。
	 * @param date
	 * @return
	 */
	public Date getDateByGMT0(Date date);
	
	public Date getTimeZoneDateByGMT0(Date date, TimeZone timezone);

}
