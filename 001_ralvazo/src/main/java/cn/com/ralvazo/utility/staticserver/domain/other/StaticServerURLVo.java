/*
 * Carries the parts of one incoming request: client IP, port, URL with and without the query
 * string, domain, virtual host, URIs, context-relative path, user agent, protocol, method and file
 * name. Apart from the port, which starts at 80, every value is whatever a caller stored, null by
 * default. getRequestFullURL derives the full URL from the stored URL and query string, and
 * toString renders every property, the derived full URL included, as a multi-line text block for
 * logging or inspection.
 */
package cn.com.ralvazo.utility.staticserver.domain.other;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;
import cn.com.ralvazo.utility.staticserver.support.StaticServerConstants;
import cn.com.ralvazo.utility.staticserver.support.StaticServerUtil;

/**
 * URL地址(对象)
 * 
 */

public class StaticServerURLVo extends AbstractStaticServerVo {

	/**
	 * 版本化
	 */
	private static final long serialVersionUID = -5131920932262658618L;

	/**
	 * 客户端IP
	 */
	private String clientIp = null;

	/**
	 * 端口
	 */
	private Integer port = 80;

	/**
	 * 请求URL(不包含QueryString)
	 */
	private String requestURL = null;

	/**
	 * 请求URL扩展名
	 */
	private String fileExtension = null;

	/**
	 * 请求域名(取自请求URL)
	 */
	private String domainName = null;

	/**
	 * 虚拟主机名称
	 */
	private String virtualHostName = null;

	/**
	 * 请求URI
	 */
	private String requestURI = null;

	/**
	 * 真实URI
	 */
	private String realURI = null;

	/**
	 * 系统ContextPath部分
	 */
	private String contextPath = null;

	/**
	 * 相对ContextPath的请求URI
	 */
	private String requestPath = null;

	/**
	 * 查询字符串
	 */
	private String queryString = null;

	/**
	 * 用户代理
	 */
	private String userAgent = null;

	/**
	 * 协议
	 */
	private String protocol = null;

	/**
	 * 请求方法
	 */
	private String method = null;

	/**
	 * 请求文件名称(url中存在文件名称的才会填充该属性,否则该属性返回null)
	 */
	private String fileName = null;

	/**
	 * 获取客户端IP
	 * 
	 * @return
	 */
	public String getClientIp() {

		return clientIp;
	}

	/**
	 * 设置客户端IP
	 * 
	 * @param clientIp
	 */
	public void setClientIp(String clientIp) {

		this.clientIp = clientIp;
	}

	/**
	 * 获取端口
	 * 
	 * @return
	 */
	public Integer getPort() {

		// Starts at 80 rather than null, so toString shows 80 until setPort is called.
		// setPort(null) still stores null.
		return port;
	}

	/**
	 * 设置端口
	 * 
	 * @param port
	 */
	public void setPort(Integer port) {

		this.port = port;
	}

	/**
	 * 获取请求URL
	 * 
	 * @return
	 */
	public String getRequestURL() {

		return requestURL;
	}

	/**
	 * 设置请求URL
	 * 
	 * @param requestURL
	 */
	public void setRequestURL(String requestURL) {

		this.requestURL = requestURL;
	}

	/**
	 * 获取请求URL扩展名
	 * 
	 * @return
	 */
	public String getFileExtension() {

		return fileExtension;
	}

	/**
	 * 设置请求URL扩展名
	 * 
	 * @param fileExtension
	 */
	public void setFileExtension(String fileExtension) {

		this.fileExtension = fileExtension;
	}

	/**
	 * 获取请求域名
	 * 
	 * @return
	 */
	public String getDomainName() {

		return domainName;
	}

	/**
	 * 设置请求域名
	 * 
	 * @param domainName
	 */
	public void setDomainName(String domainName) {

		this.domainName = domainName;
	}

	/**
	 * 获取虚拟主机名称
	 * 
	 * @return
	 */
	public String getVirtualHostName() {

		return virtualHostName;
	}

	/**
	 * 设置虚拟主机名称
	 * 
	 * @param virtualHostName
	 */
	public void setVirtualHostName(String virtualHostName) {

		this.virtualHostName = virtualHostName;
	}

	/**
	 * 获取请求URI
	 * 
	 * @return
	 */
	public String getRequestURI() {

		return requestURI;
	}

	/**
	 * 设置请求URI
	 * 
	 * @param requestURI
	 */
	public void setRequestURI(String requestURI) {

		this.requestURI = requestURI;
	}

	/**
	 * 获取真实URI
	 * 
	 * @return
	 */
	public String getRealURI() {

		return realURI;
	}

	/**
	 * 设置真实URI
	 * 
	 * @param realURI
	 */
	public void setRealURI(String realURI) {

		this.realURI = realURI;
	}

	/**
	 * 获取模块路径
	 * 
	 * @return
	 */
	public String getContextPath() {

		return contextPath;
	}

	/**
	 * 设置模块路径
	 * 
	 * @param contextPath
	 */
	public void setContextPath(String contextPath) {

		this.contextPath = contextPath;
	}

	/**
	 * 获取相对ContextPath的请求URI
	 * 
	 * @return
	 */
	public String getRequestPath() {

		return requestPath;
	}

	/**
	 * 设置相对ContextPath的请求URI
	 * 
	 * @param requestPath
	 */
	public void setRequestPath(String requestPath) {

		this.requestPath = requestPath;
	}

	/**
	 * 获取查询字符串
	 * 
	 * @return
	 */
	public String getQueryString() {

		return queryString;
	}

	/**
	 * 设置查询字符串
	 * 
	 * @param queryString
	 */
	public void setQueryString(String queryString) {

		this.queryString = queryString;
	}

	/**
	 * 获取请求完整URL(包含QueryString)
	 * 
	 * @return
	 */
	public String getRequestFullURL() {

		// Starts from requestURL as stored and adds the query only when present. For requestURL
		// "/css/a.css" and queryString "v=2" the result is "/css/a.css?v=2"; with a blank query it
		// is requestURL unchanged, null included.
		String fullURL = getRequestURL();

		// Blankness is judged by StaticServerUtil.isBlank, so whatever it treats as blank adds no
		// "?" separator.
		if (!StaticServerUtil.isBlank(getQueryString())) {

			// concat is called on requestURL, so requestURL must be non-null whenever a non-blank
			// query string is set, or this throws NullPointerException.
			fullURL = fullURL.concat("?").concat(getQueryString());
		}

		return fullURL;
	}

	/**
	 * 获取user-agent
	 * 
	 * @return
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * 设置user-agent
	 * 
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * 获取协议
	 * 
	 * @return
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * 设置协议
	 * 
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * 获取请求方法
	 * 
	 * @return
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * 设置请求方法
	 * 
	 * @param method
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * 获取请求文件名称(url中存在文件名称的才会填充该属性,否则该属性返回null)
	 * 
	 * @return
	 */
	public String getFileName() {
		// Nothing in this class checks that the URL has a file name; the value is whatever the
		// caller stored, null by default.
		return fileName;
	}

	/**
	 * 设置请求文件名称(url中存在文件名称的才会填充该属性,否则该属性返回null)
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {

		// Builds a header with the runtime class name, then one tab-indented Name(value) line per
		// property, each ended by StaticServerConstants.TEXT_LINE_BREAK, then a closing bracket.
		StringBuffer sb = new StringBuffer();
		// getClass() yields the runtime class, so a subclass prints its own name here.
		sb.append(getClass().getName()).append(":[").append(StaticServerConstants.TEXT_LINE_BREAK);
		// StringBuffer.append writes a null value as the text null, so unset properties show as
		// ClientIp(null) rather than failing.
		sb.append("\t").append("ClientIp(").append(getClientIp()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("Port(").append(getPort()).append(")").append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("RequestURL(").append(getRequestURL()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("FileExtension(").append(getFileExtension()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("DomainName(").append(getDomainName()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("VirtualHostName(").append(getVirtualHostName()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("RequestURI(").append(getRequestURI()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("RealURI(").append(getRealURI()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("ContextPath(").append(getContextPath()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("RequestPath(").append(getRequestPath()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("QueryString(").append(getQueryString()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		// RequestFullURL is derived, not stored: it calls getRequestFullURL, so toString carries
		// that method's non-null requestURL rule whenever a query string is set.
		sb.append("\t").append("RequestFullURL(").append(getRequestFullURL()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("UserAgent(").append(getUserAgent()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("Protocol(").append(getProtocol()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("Method(").append(getMethod()).append(")").append(StaticServerConstants.TEXT_LINE_BREAK);
		sb.append("\t").append("FileName(").append(getFileName()).append(")")
				.append(StaticServerConstants.TEXT_LINE_BREAK);
		// The closing bracket has no line break after it, so the result ends in ].
		sb.append("]");

		return sb.toString();
	}
}
