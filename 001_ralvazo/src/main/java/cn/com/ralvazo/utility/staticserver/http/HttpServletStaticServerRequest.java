/*
 * Adapts a servlet request to the AbstractStaticServerRequest methods by forwarding each call
 * unchanged to the wrapped request. Nothing is cached, so each call reads the live request.
 */
package cn.com.ralvazo.utility.staticserver.http;

import javax.servlet.http.HttpServletRequest;

/**
 * 基于 HttpServletRequest 的请求实现
 * 
 */

public class HttpServletStaticServerRequest extends AbstractStaticServerRequest {

	/**
	 * 被包装的请求
	 */
	private HttpServletRequest request = null;

	/**
	 * No null check is done here. With a null request every method fails with NullPointerException
	 * at its first call.
	 */
	public HttpServletStaticServerRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public String getMethod() {
		return this.request.getMethod();
	}

	@Override
	public String getRemoteAddr() {
		return this.request.getRemoteAddr();
	}

	@Override
	public String getProtocol() {
		return this.request.getProtocol();
	}

	@Override
	public int getServerPort() {
		return this.request.getServerPort();
	}

	@Override
	public StringBuffer getRequestURL() {
		// Under the Servlet API this returns a fresh StringBuffer that callers may change.
		return this.request.getRequestURL();
	}

	@Override
	public String getRequestURI() {
		return this.request.getRequestURI();
	}

	@Override
	public String getContextPath() {
		return this.request.getContextPath();
	}

	@Override
	public String getServletPath() {
		return this.request.getServletPath();
	}

	@Override
	public String getServerName() {
		return this.request.getServerName();
	}

	@Override
	public String getQueryString() {
		// Under the Servlet API this is null when the URL has no query string.
		return this.request.getQueryString();
	}

	@Override
	public String getHeader(String name) {
		// Under the Servlet API this is null when the request lacks the header.
		return this.request.getHeader(name);
	}
}
