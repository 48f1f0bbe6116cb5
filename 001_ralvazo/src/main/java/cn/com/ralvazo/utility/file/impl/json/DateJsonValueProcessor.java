/*
 * A json-lib value processor that turns Date values into strings with the SimpleDateFormat pattern
 * given to the constructor. It handles both array elements and object properties. Any other
 * non-null value becomes its toString(), and null stays null.
 */
package cn.com.ralvazo.utility.file.impl.json;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * <p>
 * json-lib 日期转换处理器：将 Date 按指定格式输出为字符串
 * </p>
 */
public class DateJsonValueProcessor implements JsonValueProcessor
{
	/**
	 * 日期格式
	 */
	private String format;

	public DateJsonValueProcessor(String format)
	{
		this.format = format;
	}

	@Override
	public Object processArrayValue(Object value, JsonConfig jsonConfig)
	{
		return process(value);
	}

	@Override
	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig)
	{
		return process(value);
	}

	private Object process(Object value)
	{
		if (value instanceof Date)
		{
			// SimpleDateFormat 非线程安全，每次新建
			return new SimpleDateFormat(format).format((Date) value);
		}
		// For example, an Integer 5 is emitted as the string "5", not as a number.
		return value == null ? null : value.toString();
	}
}
