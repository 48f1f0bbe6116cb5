/*
 * Keeps one HttpServletRequest per thread, so tagx code can read back the request that was stored
 * earlier on the same thread.
 */
package cn.com.ralvazo.utility.app.web.tagx.tools;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description : tagx框架用于获取request
 */
public class TagxRequestThreadLocal {
	private static ThreadLocal<HttpServletRequest>  requestThreadLocal = new ThreadLocal<HttpServletRequest>();

	public static void setRequestThreadLocal(HttpServletRequest request) {
		requestThreadLocal.set(request);
	}
	
	/**
	 * Returns null on any thread that has not called setRequestThreadLocal yet.
	 */
	public static HttpServletRequest get(){
		return TagxRequestThreadLocal.requestThreadLocal.get();
	}
	
}
