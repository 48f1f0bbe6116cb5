/*
 * Converts loosely typed values into int, long, float, double, boolean, String, Date, Timestamp,
 * enum and array values, and keeps no instance state. valueOf is the entry point: it asks
 * ConvertInnerUtil.newObject for a placeholder of the target class, branches on that placeholder's
 * runtime type and hands the work to the single-target toXxx methods through Beans.convertUtil,
 * recursing element by element for arrays. The toXxx methods share one contract: null input gives
 * a default (0, false, "" or a null Date), the parse flag gates conversion from strings (and from
 * Long for dates, Integer and Long for booleans), and unsupported types raise
 * IllegalArgumentException.
 */
package cn.com.ralvazo.utility.str.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.str.IConvertUtil;
import cn.com.ralvazo.utility.str.config.ConfigConvertUtilConst;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConvertUtilImpl implements IConvertUtil {

	/**
	 * 将 Object对象类型转换成另一个相应的对象类型。 字符串数据为""时转换为int,long,double,float等类型将返回null
	 * 
	 * @param clazz
	 *            整体数据类型
	 * @param value
	 *            需要被转换的数据
	 * @param format
	 *            value值得格式。如果value是字符串类型的时间，且需要转换成某 个时间类型则需要指定其格式，比如yyyy-MM-dd
	 * @return 整体数据类型
	 * @throws Exception
	 *             表示转换类型的过程中有异常
	 */
	public Object valueOf(Class clazz, Object value, String format)
			throws Exception {
		// Passes null as nullValue and true for parse, so strings are always parsed and empty text
		// for a numeric target gives null.
		return valueOf(clazz, value, format, null, true);
	}

	public Object valueOf(Class clazz, Object value, String format,
			Object nullValue, boolean parse) throws Exception {
		// The placeholder only selects a branch below, except for enums, where newObject has
		// already resolved the constant from value; any other non-array class is built here with
		// its no-arg constructor before the last branch rejects it.
		Object obj = ConvertInnerUtil.newObject(clazz.getName(), value);
		if (null != value) {
			if (obj instanceof String) {
				obj = Beans.convertUtil.toString(value, format, parse);
			} else if (obj instanceof Timestamp) {
				// Checked ahead of the Date branch because a Timestamp is also a Date; in the
				// other order a Timestamp target would come back as a plain Date.
				Date date = Beans.convertUtil.toDate(value, format, parse);
				if (date == null) {
					// A null Date here comes from empty text, which toDate turns into null; a
					// Timestamp target refuses that instead of returning null.
					throw new Exception("Object类型转换成java.sql.Timestamp类型时,按["
							+ value + "]获取时间为空");
				}
				obj = new Timestamp(date.getTime());
			} else if (obj instanceof Date) {
				obj = Beans.convertUtil.toDate(value, format, parse);
			} else if (obj instanceof Integer) {
				// Empty text maps to nullValue rather than 0, e.g. valueOf(Integer.class, "",
				// null, -1, true) returns -1, while "42" goes on to toInt and yields 42.
				if (Beans.strUtil.isEmpty(value.toString())) {
					return nullValue;
				}
				obj = Beans.convertUtil.toInt(value, parse);
			} else if (obj instanceof Long) {
				if (Beans.strUtil.isEmpty(value.toString())) {
					return nullValue;
				}
				obj = Beans.convertUtil.toLong(value, parse);
			} else if (obj instanceof Float) {
				if (Beans.strUtil.isEmpty(value.toString())) {
					return nullValue;
				}
				obj = Beans.convertUtil.toFloat(value, parse);
			} else if (obj instanceof Double) {
				if (Beans.strUtil.isEmpty(value.toString())) {
					return nullValue;
				}
				obj = Beans.convertUtil.toDouble(value, parse);
			} else if (obj instanceof Boolean) {
				// Non-empty text other than true or yes gives false rather than an error, e.g.
				// "no" gives false.
				obj = Beans.convertUtil.toBoolean(value, parse);
			} else if (clazz.isArray() && clazz.isInstance(value)) {
				obj = value;
			} else if (clazz.isArray() && value.getClass().isArray()) {
				// Builds a new array of the target component type and converts each element
				// recursively with the same format, nullValue and parse, e.g. String[]{"1","2"} to
				// Integer[] gives {1, 2}.
				int len = Array.getLength(value);
				Object arr = Array.newInstance(clazz.getComponentType(), len);
				for (int i = 0; i < len; i++) {
					Array.set(arr, i, valueOf(clazz.getComponentType(),
							Array.get(value, i), format, nullValue, parse));
				}
				obj = arr;
			} else if ((!clazz.isEnum()) && (!clazz.isArray())) {
				throw new IllegalArgumentException(String.format(
						"不支持将 %s 类型转成 %s", value.getClass().getName(),
						clazz.getName()));
			}
		} else {
			// Null input skips every branch, primitives included: valueOf(int.class, null, null)
			// returns null, not 0.
			obj = nullValue;
		}
		return obj;
	}
	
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
	public String dateToStr(Date date, String pattern) {
		// The formatter is built before the null check, so a bad pattern raises
		// IllegalArgumentException even when date is null.
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		if (date != null) {
			return df.format(date);
		} else {
			throw new IllegalArgumentException("输入参数 date 不能为空。");
		}
	}

	/**
	 * 一个异常类进行输出字符串
	 * 
	 * @param t
	 *            异常类
	 * @return 输出字符串
	 */
	public String exceptionToString(Throwable t) {
		StringBuilder buf = new StringBuilder();
		// Causes are written first, so the innermost cause leads and the outermost exception comes
		// last; each block is the class name, the message if any and one stack frame per line, all
		// ending in CRLF.
		if (t.getCause() != null) {
			buf.append(exceptionToString(t.getCause()));
		}
		buf.append("Exception class : " + t.getClass().getName());
		buf.append("\r\n");
		if (Beans.strUtil.isNotEmpty(t.getMessage())) {
			buf.append(t.getMessage());
			buf.append("\r\n");
		}
		for (int i = 0; i < t.getStackTrace().length; i++) {
			buf.append(t.getStackTrace()[i].toString()).append("\r\n");
		}
		return buf.toString();
	}

	/**
	 * Prints a hex round trip of a fixed ASCII string and whether decoding restores it; both
	 * directions use the platform default charset.
	 */
	public static void main(String[] args) {
		String srcs = "abcdefghijklmn";
		String hexs = Beans.convertUtil.bytesToHexStr(srcs.getBytes());
		System.out.println(hexs);
		byte[] orgs = Beans.convertUtil.hexStrToBytes(hexs);
		System.out.println(new String(orgs));
		System.out.println((new String(orgs)).equals(srcs));
	}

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
	public Date strToDate(String date, String pattern) throws ParseException {
		// A new SimpleDateFormat per call keeps formatter state out of reach of other callers,
		// since SimpleDateFormat instances are not thread-safe; parse reads from the start and may
		// ignore trailing text.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		Date outDate = formatter.parse(date);
		return outDate;
	}

	public boolean toBoolean(Object obj, boolean parse) {
		Boolean result = false;
		if (obj == null) {
			return false;
		} else if ((obj instanceof String) && parse) {
			// Text is trimmed and compared ignoring case, so " Yes " is true and "1" is false;
			// Integer and Long are true when non-zero.
			String temp = (String) obj;
			temp = temp.trim();
			result = temp.equalsIgnoreCase("true")
					|| temp.equalsIgnoreCase("yes");
		} else if ((obj instanceof Integer) && parse) {
			Integer temp = (Integer) obj;
			result = temp.intValue() != 0;
		} else if ((obj instanceof Long) && parse) {
			Long temp = (Long) obj;
			result = temp.longValue() != 0;
		} else if (obj instanceof Boolean) {
			Boolean temp = (Boolean) obj;
			result = temp;
		} else {
			// Other Number types such as Short or Double land here, as do strings, Integers and
			// Longs when parse is false.
			throw new IllegalArgumentException(String.format(
					"不支持将 %s 类型转成布尔型", obj.getClass().getName()));
		}
		return result;
	}

	public Date toDate(Object obj, String format, boolean parse)
			throws ParseException {
		Date result = null;
		if (obj == null) {
			return null;
		} else if (obj instanceof Date) {
			result = (Date) obj;
		} else if ((obj instanceof String) && parse) {
			// The format is checked before the text, so toDate("", null, true) throws instead of
			// returning null; with a format present, empty text gives null.
			if (Beans.strUtil.isNotEmpty(format)) {
				if (Beans.strUtil.isNotEmpty((String) obj)) {
					result = strToDate((String) obj, format);
				} else {
					result = null;
				}
			} else {
				throw new IllegalArgumentException(
						"调用toDate方法时，需要将字符串类型转换成日期类型，但是日期格式为空。");
			}
		} else if ((obj instanceof Long) && parse) {
			// A Long is read as milliseconds since the Unix epoch, so 86400000L is one day after
			// it.
			result = new Date();
			result.setTime((Long) obj);
		} else {
			throw new IllegalArgumentException(String.format("不支持将 %s 类型转成日期",
					obj.getClass().getName()));
		}
		return result;
	}

	public double toDouble(Object obj, boolean parse) {
		Double result = (double) 0;
		if (obj == null) {
			return 0;
		} else if ((obj instanceof String) && parse) {
			// Empty text gives 0 instead of a NumberFormatException; other text goes to
			// Double.valueOf, which throws on input such as "abc".
			if (Beans.strUtil.isEmpty((String) obj)) {
				return 0;
			}
			result = Double.valueOf((String) obj);
		} else if (obj instanceof Number) {
			result = ((Number) obj).doubleValue();
		} else {
			throw new IllegalArgumentException(String.format(
					"不支持将 %s 类型转成小数", obj.getClass().getName()));
		}
		return result;
	}

	public float toFloat(Object obj, boolean parse) {
		Float result = (float) 0;
		if (obj == null) {
			return 0;
		} else if ((obj instanceof String) && parse) {
			if (Beans.strUtil.isEmpty((String) obj)) {
				return 0;
			}
			result = Float.valueOf((String) obj);
		} else if (obj instanceof Number) {
			// floatValue can lose precision, e.g. Long 16777217 becomes 16777216.0f.
			result = ((Number) obj).floatValue();
		} else {
			throw new IllegalArgumentException(String.format(
					"不支持将 %s 类型转成小数", obj.getClass().getName()));
		}
		return result;
	}

	public int toInt(Object obj, boolean parse) {
		Integer result = 0;
		if (obj == null) {
			return 0;
		} else if ((obj instanceof String) && parse) {
			if (Beans.strUtil.isEmpty((String) obj)) {
				return 0;
			}
			// Integer.valueOf accepts only whole decimal text without trimming, so "3.5" or " 7"
			// throws NumberFormatException.
			result = Integer.valueOf((String) obj);
		} else if (obj instanceof Number) {
			// intValue narrows without a range check: 3000000000L gives 3000000000 - 4294967296 =
			// -1294967296, and 3.9 gives 3.
			result = ((Number) obj).intValue();
		} else {
			throw new IllegalArgumentException(String.format(
					"不支持将 %s 类型转成整形", obj.getClass().getName()));
		}
		return result;
	}

	public long toLong(Object obj, boolean parse) {
		Long result = (long) 0;
		if (obj == null) {
			return 0;
		} else if ((obj instanceof String) && parse) {
			if (Beans.strUtil.isEmpty((String) obj)) {
				return 0;
			}
			// Long.valueOf needs whole decimal text within the long range and does no trimming.
			result = Long.valueOf((String) obj);
		} else if (obj instanceof Number) {
			result = ((Number) obj).longValue();
		} else {
			throw new IllegalArgumentException(String.format(
					"不支持将 %s 类型转成长整形", obj.getClass().getName()));
		}
		return result;
	}

	public String toString(Object obj, String format, boolean parse) {
		String result = "";
		if (obj == null) {
			return "";
		} else if ((obj instanceof Date) && parse) {
			result = dateToStr((Date) obj, format);
		} else if (obj.getClass().isArray()) {
			// Only byte[] is supported, written as lowercase hex, e.g. {10, -1} gives "0aff"; any
			// other array type is refused.
			if (obj.getClass().getComponentType() == byte.class) {
				result = bytesToHexStr((byte[]) obj);
			} else {
				throw new IllegalArgumentException("不支持的数组类型 "
						+ obj.getClass().getComponentType());
			}
		} else {
			result = obj.toString();
		}
		return result;
	}

	public byte[] hexStrToBytes(String hexStr) {

		if (hexStr == null) {
			return null;
		}

		// Empty input gives null, like null input, not an empty array.
		if (hexStr.length() < 1) {
			return null;
		}

		// Two characters form one byte and an odd trailing character is dropped, e.g. "abc" yields
		// one byte from "ab".
		byte[] result = new byte[hexStr.length() / 2];

		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer
					.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			// Values above 127 wrap when cast: "ff" is 15*16+15 = 255, stored as -1; a non-hex
			// character makes parseInt throw NumberFormatException.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public String bytesToHexStr(byte[] buf) {
		if (buf == null) {
			return null;
		}

		if (buf.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF drops sign extension, so -1 becomes 255 and prints "ff" rather
			// than "ffffffff".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			// Single digits are padded so every byte takes two characters, 10 printing "0a";
			// hexStrToBytes depends on that fixed width.
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toLowerCase());
		}

		return sb.toString();
	}
	
	public byte[] inputStreamToByte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		// Reads chunks of BUFSIZE bytes, taken at call time, until read returns -1, so the call
		// blocks until end of stream; the stream is left open for the caller.
		byte[] buff = new byte[ConfigConvertUtilConst.BUFSIZE];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, ConfigConvertUtilConst.BUFSIZE)) >= 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in2b = swapStream.toByteArray();
		return in2b;
	}

	@SuppressWarnings("unchecked")
	public <T> T[] arrayValueOf(Class<T> clazz, Object[] value,
			String dateFormat) throws Exception {
		List<T> objList = new ArrayList<T>();
		if (value != null) {
			// Primitive element classes are refused because Array.newInstance would build an
			// int[], long[] or boolean[], which cannot be cast to the Object-based T[] used below.
			if (clazz.equals(int.class)) {
				throw new IllegalArgumentException(
						"arrayValueOf函数不支持将数组转换至int[]。请使用Integer[]来替换int[]定义数组。");
			}
			if (clazz.equals(long.class)) {
				throw new IllegalArgumentException(
						"arrayValueOf函数不支持将数组转换至long[]。请使用Long[]来替换long[]定义数组。");
			}
			if (clazz.equals(boolean.class)) {
				throw new IllegalArgumentException(
						"arrayValueOf函数不支持将数组转换至boolean[]。请使用Boolean[]来替换boolean[]定义数组。");
			}
			T[] result = (T[]) Array.newInstance(clazz, value.length);

			for (int i = 0; i < value.length; i++) {
				// Each element goes through the three-argument valueOf, so null elements stay null
				// and empty text for numeric classes becomes null, e.g. {"1", ""} to Integer gives
				// {1, null}.
				objList.add((T) (valueOf(clazz, value[i], dateFormat)));
			}
			// The list holds exactly value.length elements, so toArray fills result in place and
			// its return value is not needed.
			objList.toArray(result);
			return result;
		} else {
			return null;
		}
	}
}
