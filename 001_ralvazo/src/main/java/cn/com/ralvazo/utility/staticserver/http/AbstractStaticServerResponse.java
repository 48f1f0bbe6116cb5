package cn.com.ralvazo.utility.staticserver.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 响应(重写方式兼容不同的运行环境，方法与 HttpServletResponse 同义)
 * 
 */

public abstract class AbstractStaticServerResponse {

	/**
	 * 返回错误状态码及信息
	 * 
	 * @param sc
	 * @param msg
	 * @throws IOException
	 */
	public abstract void sendError(int sc, String msg) throws IOException;

	/**
	 * 重定向到指定地址
	 * 
	 * @param location
	 * @throws IOException
	 */
	public abstract void sendRedirect(String location) throws IOException;

	/**
	 * 设置状态码
	 * 
	 * @param sc
	 */
	public abstract void setStatus(int sc);

	/**
	 * 设置日期类型的响应头
	 * 
	 * @param name
	 * @param date
	 */
	public abstract void setDateHeader(String name, long date);

	/**
	 * 设置响应头
	 * 
	 * @param name
	 * @param value
	 */
	public abstract void setHeader(String name, String value);

	/**
	 * 设置内容类型
	 * 
	 * @param type
	 */
	public abstract void setContentType(String type);

	/**
	 * 设置字符集
	 * 
	 * @param charset
	 */
	public abstract void setCharacterEncoding(String charset);

	/**
	 * 获取输出流
	 * 
	 * @return
	 * @throws IOException
	 */
	public abstract OutputStream getOutputStream() throws IOException;
}
