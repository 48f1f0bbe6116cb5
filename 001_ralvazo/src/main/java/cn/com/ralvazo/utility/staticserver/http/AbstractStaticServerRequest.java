package cn.com.ralvazo.utility.staticserver.http;

/**
 * 请求(重写方式兼容不同的运行环境，方法与 HttpServletRequest 同义)
 * 
 */

public abstract class AbstractStaticServerRequest {

	/**
	 * 获取请求方法，如 GET、POST
	 * 
	 * @return
	 */
	public abstract String getMethod();

	/**
	 * 获取客户端IP
	 * 
	 * @return
	 */
	public abstract String getRemoteAddr();

	/**
	 * 获取协议，如 HTTP/1.1
	 * 
	 * @return
	 */
	public abstract String getProtocol();

	/**
	 * 获取服务端口
	 * 
	 * @return
	 */
	public abstract int getServerPort();

	/**
	 * 获取请求的完整URL(不含查询串)
	 * 
	 * @return
	 */
	public abstract StringBuffer getRequestURL();

	/**
	 * 获取请求URI(含上下文路径，不含查询串)
	 * 
	 * @return
	 */
	public abstract String getRequestURI();

	/**
	 * 获取上下文路径
	 * 
	 * @return
	 */
	public abstract String getContextPath();

	/**
	 * 获取Servlet路径
	 * 
	 * @return
	 */
	public abstract String getServletPath();

	/**
	 * 获取服务器名称(域名)
	 * 
	 * @return
	 */
	public abstract String getServerName();

	/**
	 * 获取查询串
	 * 
	 * @return
	 */
	public abstract String getQueryString();

	/**
	 * 获取请求头
	 * 
	 * @param name
	 * @return
	 */
	public abstract String getHeader(String name);
}
