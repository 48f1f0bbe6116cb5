package cn.com.ralvazo.utility.staticserver.http;

/**
 * Cookie(重写方式兼容不同版本的Cookie)
 * 
 */

public abstract class AbstractStaticServerCookie {

	/**
	 * 设置注释
	 * 
	 * @param purpose
	 */
	public abstract void setComment(String purpose);

	/**
	 * 获取注释
	 * 
	 * @return
	 */
	public abstract String getComment();

	/**
	 * 设置域名
	 * 
	 * @param pattern
	 */
	public abstract void setDomain(String pattern);

	/**
	 * 获取域名
	 * 
	 * @return
	 */
	public abstract String getDomain();

	/**
	 * 设置最大存活时间
	 * 
	 * @param expiry
	 */
	public abstract void setMaxAge(int expiry);

	/**
	 * 获取最大存活时间
	 * 
	 * @return
	 */
	public abstract int getMaxAge();

	/**
	 * 设置path
	 * 
	 * @param uri
	 */
	public abstract void setPath(String uri);

	/**
	 * 获取path
	 * 
	 * @return
	 */
	public abstract String getPath();

	/**
	 * 设置安全性(https有效性)
	 * 
	 * @param flag
	 */
	public abstract void setSecure(boolean flag);

	/**
	 * 获取安全性(https有效性)
	 * 
	 * @return
	 */
	public abstract boolean getSecure();

	/**
	 * 获取名称
	 * 
	 * @return
	 */
	public abstract String getName();

	/**
	 * 设置data
	 * 
	 * @param newValue
	 */
	public abstract void setValue(String newValue);

	/**
	 * 获取data
	 * 
	 * @return
	 */
	public abstract String getValue();

	/**
	 * 获取cookie协议版本
	 * 
	 * @return
	 */
	public abstract int getVersion();

	/**
	 * 设置cookie协议版本
	 * 
	 * @param v
	 */
	public abstract void setVersion(int v);

	/**
	 * 设置HttpOnly
	 * 
	 * @param isHttpOnly
	 */
	public abstract void setHttpOnly(boolean isHttpOnly);

	/**
	 * 获取HttpOnly状态
	 * 
	 * @return
	 */
	public abstract boolean isHttpOnly();
}
