package cn.com.ralvazo.utility.app.web.strutsx;

import cn.com.ralvazo.utility.app.web.strutsx.impl.service.interceptor.StrutsXActionInvocation;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * An interceptor gets the invocation object, so it can run work around the action and return a
 * String result.
 */
public interface IStrutsXInterceptor {
	/**
	 * 拦截器执行
	 * @param request
	 * @param response
	 * @param invocation
	 * @return
	 * @throws Exception
	 */
	public String intercept(ServletRequest request,ServletResponse response,StrutsXActionInvocation invocation) throws Exception;
}
