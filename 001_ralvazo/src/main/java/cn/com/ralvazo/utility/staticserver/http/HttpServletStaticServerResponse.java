/*
 * Adapts a servlet HttpServletResponse to the static server's response type. The constructor
 * stores the wrapped response, and every override forwards its call unchanged, so status, headers,
 * errors, redirects and the body stream all go straight to the servlet container.
 */
package cn.com.ralvazo.utility.staticserver.http;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * 基于 HttpServletResponse 的响应实现
 * 
 */

public class HttpServletStaticServerResponse extends AbstractStaticServerResponse {

	/**
	 * 被包装的响应
	 */
	private HttpServletResponse response = null;

	/**
	 * The response is stored as given; a null argument is not checked here and would surface as a
	 * NullPointerException on the first forwarded call.
	 */
	public HttpServletStaticServerResponse(HttpServletResponse response) {
		this.response = response;
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		this.response.sendError(sc, msg);
	}

	@Override
	public void sendRedirect(String location) throws IOException {
		this.response.sendRedirect(location);
	}

	@Override
	public void setStatus(int sc) {
		this.response.setStatus(sc);
	}

	@Override
	public void setDateHeader(String name, long date) {
		this.response.setDateHeader(name, date);
	}

	@Override
	public void setHeader(String name, String value) {
		this.response.setHeader(name, value);
	}

	@Override
	public void setContentType(String type) {
		this.response.setContentType(type);
	}

	@Override
	public void setCharacterEncoding(String charset) {
		this.response.setCharacterEncoding(charset);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return this.response.getOutputStream();
	}
}
