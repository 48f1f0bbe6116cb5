/*
 * Declares typed reads of request parameters, each offered with and without a caller-supplied
 * default, plus a cookie lookup and details about the client such as address, referer and user
 * agent.
 */
package cn.com.ralvazo.utility.net.http;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.Cookie;

@JavaDoc(make = true)
public interface IRequestUtil {
	public boolean getParamBoolean(String name);

	public boolean getParamBoolean(String name, boolean v);

	/**
	 * Date reads take a format pattern fmt used to parse the raw parameter text and may throw
	 * ParseException.
	 */
	public Date getParamDate(String name, String fmt) throws ParseException;

	public Date getParamDate(String name, String fmt, Date v) throws ParseException;

	public int getParamInt(String name);

	public int getParamInt(String name, int v);

	public long getParamLong(String name);

	public long getParamLong(String name, long v);

	public String getParamString(String name);

	public String getParamString(String name, String v);

	public String getCookiesValue(Cookie[] cookies, String key);

	public String getIp();

	public String getReferer();

	public String getUserAgent();

	public int getScreenWidth();

	public int getScreenHeigh();

	public String getBrowserType();
	public String getOsType();

}
