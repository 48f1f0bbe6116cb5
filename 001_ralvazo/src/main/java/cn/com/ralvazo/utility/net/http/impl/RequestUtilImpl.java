/*
 * Implements those reads as a wrapper around an HttpServletRequest, so getParameter, getHeader and
 * getRemoteAddr go to the wrapped request. Each one-argument getter calls its two-argument form
 * with a fixed default (false, null, 0 or the empty string). That default is returned when
 * Beans.strUtil finds the raw parameter empty; otherwise the text goes to a Beans converter.
 */
package cn.com.ralvazo.utility.net.http.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.http.IRequestUtil;

import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 请求工具(包装器)
 */
public class RequestUtilImpl extends HttpServletRequestWrapper implements IRequestUtil {
	public RequestUtilImpl(HttpServletRequest request) {
		super(request);
	}

	public boolean getParamBoolean(String name) {
		return getParamBoolean(name, false);
	}

	public boolean getParamBoolean(String name, boolean v) {
		String temp = getParameter(name);
		// A missing or empty parameter yields v, e.g. no "debug" parameter with v=false returns
		// false, while a present value is handed to convertUtil.toBoolean.
		return Beans.strUtil.isEmpty(temp) ? v : Beans.convertUtil.toBoolean(temp, true);
	}

	public Date getParamDate(String name, String fmt) throws ParseException {
		return getParamDate(name, fmt, null);
	}

	public Date getParamDate(String name, String fmt, Date v) throws ParseException {
		String temp = getParameter(name);
		// An empty parameter returns v without parsing, so the one-argument form yields null
		// instead of throwing.
		if (Beans.strUtil.isEmpty(temp))
			return v;
		return Beans.dateUtil.strToDate(temp, fmt);
	}

	public int getParamInt(String name) {
		return getParamInt(name, 0);
	}

	public int getParamInt(String name, int v) {
		return Beans.strUtil.isEmpty(getParameter(name)) ? v : Beans.convertUtil.toInt(getParameter(name), true);
	}

	public long getParamLong(String name) {
		return getParamLong(name, 0);
	}

	public long getParamLong(String name, long v) {
		return Beans.strUtil.isEmpty(getParameter(name)) ? v : Beans.convertUtil.toLong(getParameter(name), true);
	}

	public String getParamString(String name) {
		return getParamString(name, "");
	}

	public String getParamString(String name, String v) {
		return Beans.strUtil.isEmpty(getParameter(name)) ? v : getParameter(name);
	}

	public String getCookiesValue(Cookie[] cookies, String key) {
		if (cookies == null)
			return null;
		// Returns the value of the first cookie whose name equals key; key must be non-null
		// because equals is called on it.
		for (Cookie cookie : cookies)
			if (key.equals(cookie.getName()))
				return cookie.getValue();
		return null;
	}

	public String getIp() {
		return getRemoteAddr();
	}

	public String getReferer() {
		// The header may be absent, so convertUtil.toString is given an empty-string default for
		// that case.
		String result = this.getHeader("Referer");
		return Beans.convertUtil.toString(result, "", false);
	}

	public String getUserAgent() {
		String result = this.getHeader("User-Agent");
		return Beans.convertUtil.toString(result, "", false);
	}

	public int getScreenWidth() {
		return 0;
	}

	public int getScreenHeigh() {
		return 0;
	}

	public String getBrowserType() {
		return null;
	}

	public String getOsType() {
		return null;
	}
}
