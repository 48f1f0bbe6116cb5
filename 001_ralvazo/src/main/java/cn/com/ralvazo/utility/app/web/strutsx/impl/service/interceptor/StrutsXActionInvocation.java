package cn.com.ralvazo.utility.app.web.strutsx.impl.service.interceptor;

import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXAction;

import java.lang.reflect.Method;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handed to the package interceptor: holds the action, the resolved action method and the current
 * request and response; invoke() runs the action method and returns its result name.
 */
public class StrutsXActionInvocation {

    private IStrutsXAction action;
    private Method method;
    private ServletRequest request;
    private ServletResponse response;

    /**
     * 执行action方法
     * @return action方法返回的结果名称
     * @throws Exception
     */
    public String invoke() throws Exception {
        // The method must take (request, response) in that order and return a String, or this call
        // throws. Exceptions from the action arrive wrapped in InvocationTargetException.
        return (String) method.invoke(action, request, response);
    }

    public void setAction(IStrutsXAction action) {
        this.action = action;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setRequest(ServletRequest request) {
        this.request = request;
    }

    public void setResponse(ServletResponse response) {
        this.response = response;
    }

}
