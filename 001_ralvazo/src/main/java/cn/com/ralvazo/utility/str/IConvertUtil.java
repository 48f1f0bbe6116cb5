package cn.com.ralvazo.utility.str;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;

/**
 * Contract for turning loosely typed values into basic Java types and back; the implementation
 * rejects unsupported source types with IllegalArgumentException rather than returning null.
 */
@JavaDoc(make = true)
public interface IConvertUtil {
	/**
	 * 将对象转换成另外一个对象，包括int,long,double,float,String等基本类型、String类型、javax.sql.TimeStamp
	 * 等类型。只是针对基本类型，或者基本类对象。不再扩展为自定义Java对象。
	 * 
	 * @param clazz
	 *            要转换成的类型。
	 * @param value
	 *            传过来的参数值，有可能是字符串类型，或者其它类型。
	 * @param format
	 *            如果传过来的参数值是日期，这里应该为String日期的格式。如果类型转换过程中不需要这个参数，这个值可以为null。
	 * @return 转换后的值
	 * @throws Exception
	 *             如果转换过程中，发生异常，则抛出
	 */
	public Object valueOf(Class clazz, Object value, String format)
			throws Exception;

	/**
	 * 将对象转换成另外一个对象，包括int,long,double,float,String等基本类型、String类型、javax.sql.TimeStamp
	 * 等类型。只是针对基本类型，或者基本类对象。不再扩展为自定义Java对象。
	 * 
	 * @param clazz
	 *            要转换成的类型。
	 * @param value
	 *            传过来的参数值，有可能是字符串类型，或者其它类型。
	 * @param format
	 *            如果传过来的参数值是日期，这里应该为String日期的格式。如果类型转换过程中不需要这个参数，这个值可以为null。
	 * @param nullValue
	 *            如果value为null时，返回nullValue的内容。nullValue必须和clazz指定的类型一致。
	 * @param parse
	 *            如果value的值为String时，是否转换成目标的值类型。例如：如果value都是String类型，而clazz指定的是int类型，
	 *            如果parse为true，则转换成int类型值，否则抛出异常。
	 * @return 转换后的值
	 * @throws Exception
	 *             如果转换过程中，发生异常，则抛出
	 */
	public Object valueOf(Class clazz, Object value, String format,
			Object nullValue, boolean parse) throws Exception;

	/**
	 * 将一个 Date 类型转换为一个 String类型。
	 * 
	 * @param date
	 *            Date 类型的时间值
	 * @param pattern
	 *            指定将 Date 类型的时间值按照指定的 Pattern 转换成 String类型, 具体的pattern 请参考
	 *            "java.text.SimpleDateFormat" 的 Pattern 定义。
	 * @return 已经被转换好的字符串
	 * @throws IllegalArgumentException
	 *             如果参数date 输入参数为空。
	 */
	public String dateToStr(Date date, String pattern);

	/**
	 * 一个异常类进行输出字符串
	 * 
	 * @param t
	 *            异常类
	 * @return 输出字符串
	 */
	public String exceptionToString(Throwable t);

	/**
	 * 将一个String 类型转换为一个 Date类型。
	 * 
	 * @param date
	 *            String类型的时间值
	 * @param pattern
	 *            指定将 String 类型的时间值按照指定的 Pattern 转换成 Date类型, 具体的pattern 请参考
	 *            "java.text.SimpleDateFormat" 的 Pattern 定义。
	 * @return 已经被转换好的 Date
	 * @throws ParseException
	 *             如果参数不能被 pattern指定的格式正确的转换为时间类型，抛出此异常。
	 */
	public Date strToDate(String date, String pattern) throws ParseException;

	/**
	 * <p>
	 * 将当前对象转换成boolean基本类型值。当前对象支持类型有：
	 * <ul>
	 * <li>java.lang.String String类型，当等于true或者yes（忽略大小写）时，返回真</li>
	 * <li>java.lang.Integer 当值不为0时返回真</li>
	 * <li>java.lang.Long 当值不为0时返回真</li>
	 * <li>java.lang.Boolean</li>
	 * </ul>
	 * </p>
	 * 
	 * @param obj
	 *            当前对象
	 * @param parseString
	 *            当前对象如果传过来的是String类型时，是否格式化成boolean值。如果不转换，则会抛出类型转换异常。
	 * @return 转换后的boolean基本类型值。
	 * @throws 如果转换过程中出现异常，或者传入的对象不支持转换成boolean则抛出异常
	 */
	public boolean toBoolean(Object obj, boolean parseString);

	/**
	 * <p>
	 * 将当前对象转换成java.util.Date类型值。当前对象支持类型有：
	 * <ul>
	 * <li>java.util.Date 直接返回</li>
	 * <li>java.lang.String String类型，当值不为空字符串时，按照format指定类型将值转成日期值</li>
	 * <li>java.lang.Long 作为毫秒数转成日期值</li>
	 * </ul>
	 * 
	 * @param obj
	 *            当前对象
	 * @param format
	 *            当前对象如果传过来的是String类型时，转换时需要指定日期格式。具体格式请参照java.text.SimpleDateFormat
	 *            中的模式定义。
	 * @param parseString
	 *            当前对象如果传过来的是String类型时，是否格式化成Date类型。如果不转换，则会抛出类型转换异常。
	 * @return 转换后的Date基本类型值。
	 * @throws 如果转换过程中出现异常，或者传入的对象不支持转换成Date则抛出异常
	 */
	public Date toDate(Object obj, String format, boolean parseString)
			throws ParseException;

	/**
	 * <p>
	 * 将当前对象转换成double基本类型值。当前对象支持类型有：
	 * <ul>
	 * <li>java.lang.String 将当前对象转换成double值</li>
	 * <li>所有扩展自java.lang.Number类</li>
	 * </ul>
	 * </p>
	 * 
	 * @param obj
	 *            当前对象
	 * @param parseString
	 *            当前对象如果传过来的是String类型时，是否格式化成double值。如果不转换，则会抛出类型转换异常。
	 * @return 转换后的double基本类型值。
	 * @throws 如果转换过程中出现异常，或者传入的对象不支持转换成double则抛出异常
	 */
	public double toDouble(Object obj, boolean parseString);

	/**
	 * <p>
	 * 将当前对象转换成float基本类型值。当前对象支持类型有：
	 * <ul>
	 * <li>java.lang.String 将当前对象转换成float值</li>
	 * <li>所有扩展自java.lang.Number类</li>
	 * </ul>
	 * </p>
	 * 
	 * @param obj
	 *            当前对象
	 * @param parseString
	 *            当前对象如果传过来的是String类型时，是否格式化成float值。如果不转换，则会抛出类型转换异常。
	 * @return 转换后的float基本类型值。
	 * @throws 如果转换过程中出现异常，或者传入的对象不支持转换成float则抛出异常
	 */
	public float toFloat(Object obj, boolean parseString);

	/**
	 * <p>
	 * 将当前对象转换成int基本类型值。当前对象支持类型有：
	 * <ul>
	 * <li>java.lang.String 将当前对象转换成int值</li>
	 * <li>所有扩展自java.lang.Number类</li>
	 * </ul>
	 * </p>
	 * 
	 * @param obj
	 *            当前对象
	 * @param parseString
	 *            当前对象如果传过来的是String类型时，是否格式化成int值。如果不转换，则会抛出类型转换异常。
	 * @return 转换后的int基本类型值。
	 * @throws 如果转换过程中出现异常，或者传入的对象不支持转换成int则抛出异常
	 */
	public int toInt(Object obj, boolean parseString);

	/**
	 * <p>
	 * 将当前对象转换成long基本类型值。当前对象支持类型有：
	 * <ul>
	 * <li>java.lang.String 将当前对象转换成long值</li>
	 * <li>所有扩展自java.lang.Number类</li>
	 * </ul>
	 * </p>
	 * 
	 * @param obj
	 *            当前对象
	 * @param parseString
	 *            当前对象如果传过来的是String类型时，是否格式化成long值。如果不转换，则会抛出类型转换异常。
	 * @return 转换后的long基本类型值。
	 * @throws 如果转换过程中出现异常，或者传入的对象不支持转换成long则抛出异常
	 */
	public long toLong(Object obj, boolean parseString);

	/**
	 * <p>
	 * 将当前对象转换成String基本类型值。当前对象支持类型有：
	 * <ul>
	 * <li>所有的基本类型对象，如Integer,String,Long等。</li>
	 * <li>java.util.Date 将Date类型转成字符串时，需要指定format格式</li>
	 * <li>byte[] 当byte数组转成字符串时，将直接转成16进制字符串形式。</li>
	 * </ul>
	 * </p>
	 * 
	 * @param obj
	 *            当前对象
	 * @param format
	 *            当前对象如果传过来的是Date类型时，转换时需要指定日期格式。具体格式请参照java.text.SimpleDateFormat
	 *            中的模式定义。
	 * @param parseString
	 *            当前对象如果传过来的是Date类型时，是否按format格式化成String值。
	 * @return 转换后的String基本类型值。
	 * @throws 如果转换过程中出现异常，或者传入的对象不支持转换成String则抛出异常
	 */
	public String toString(Object obj, String format, boolean parseString);

	/**
	 * 将16进制的字符串转成byte数据。
	 * 
	 * @param hexStr
	 *            16进制字符串集合
	 * @return byte 数据
	 */
	public byte[] hexStrToBytes(String hexStr);

	/**
	 * 将16进制的源数据转换成字符串形式
	 * 
	 * @param buf
	 *            16进制将进数据的byte[]数据
	 * @return byte数据转换成的字符串形式
	 */
	public String bytesToHexStr(byte[] buf);

	/**
	 * 将 InputStream 流中的数据送入到byte数组中。
	 * 
	 * @param inStream
	 *            InputStream流文件
	 * @return byte[] 输出的字节数组
	 * @throws IOException
	 *             如果流传送过程中发生错误
	 */
	public byte[] inputStreamToByte(InputStream inStream) throws IOException;

	/**
	 * 将Object 数组转换成 调用方指定元素的数组。
	 * 
	 * @param <T>
	 *            数组元素的类型
	 * @param clazz
	 *            数组元素的类型
	 * @param value
	 *            要被转换的Object对象数组
	 * @param dateFormat
	 *            如果元素是日期类型时，其日期的格式。
	 * @return T[] 转换元素的数组, 当value为null时，将返回null
	 * @throws Exception
	 *             如果传过来的元素转换元素数组类型错误时出现此异常
	 */
	public <T> T[] arrayValueOf(Class<T> clazz, Object[] value, String dateFormat)
			throws Exception;
}
