package cn.com.ralvazo.utility.date;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

/**
 * 类名：IDateParseUtil
 * 功能：日期转换类
 * 
 */
public interface IDateParseUtil {
	
	/**
	 * 世标日期格式
	 */	
	public static final String PATTERN_GLOBAL = "yyyyMMdd HH:mm:ss";

    /**
     * RFC 1123 format. (preferred) Mon, 07 Nov 2008 09:58:56 GMT
     */
    public static final String PATTERN_RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /**
     * RFC 1036 format Saturday, 08-Nov-08 10:01:45 GMT
     */
    public static final String PATTERN_RFC1036 = "EEEE, dd-MMM-yy HH:mm:ss zzz";

    /**
     * asctime format. Mon Nov 07 09:58:56
     */
    public static final String PATTERN_ASCTIME = "EEE MMM d HH:mm:ss yyyy";
    
   /**
    * 格式化为标准日期格式
    * @param date Date类型日期
    * @return String类型日期
    */
    public String format(Date date);
    
    /**
     * 根据指定的格式转换日期格式
     * @param str 日期字符串
     * @param pattern 日期格式
     * @return 日期
     * @throws ParseException 可能抛出异常
     */
    public Date parseDate(String str,String pattern) throws ParseException;
    
    /**
     * 根据标准日期格式转换日期格式
     * @param str 日期字符串
     * @return 日期
     * @throws ParseException 可能抛出异常
     */
    public Date parseDate(String str) throws ParseException;
    
    /**
     * 批量格式转换
     * @param str 日期字符串
     * @param patterns 日期格式集合
     * @return 日期
     * @throws ParseException 可能抛出异常
     */
    @SuppressWarnings("unchecked")
	public Date parseDate(String str, Collection patterns) throws ParseException; 
    
    /**
     * 得到日期的上中下旬情况
     * @param date 日期
     * @return 对应上中下旬的年、月、日、旬信息
     */
	public int [] getDateTimeSegment(Date date);
		
}
