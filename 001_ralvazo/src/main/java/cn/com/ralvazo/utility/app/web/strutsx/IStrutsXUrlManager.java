/*
 * Declares URL handling for the strutsx layer. Either a servlet request, or a request URI together
 * with a request type, resolves to a StrutsXResolveUrlResult. getRedirectUrl then works from such
 * a result, and getUrlType reports which URL style is in use.
 */
package cn.com.ralvazo.utility.app.web.strutsx;

import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXException;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionRequestType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXResolveUrlResult;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletRequest;

/**
 * 对一个URL路径做处理，判断是否规则满足，调用结果
 */
public interface IStrutsXUrlManager {

    /**
     * 根据传递过来的request获取访问的包名和方法名
     * @param request
     * @return
     */
    public StrutsXResolveUrlResult resolveAccess(ServletRequest request) throws Exception;

    /**
     * 根据传递过来的requestUri('updateUser.j')等 获取访问的包名和方法名
     * @param requestUri
     * @param actionRequestType
     * @return
     * @throws Exception
     */
    public StrutsXResolveUrlResult resolveAccess(String requestUri, EnumStrutsXActionRequestType actionRequestType) throws Exception;

    /**
     * Builds a redirect target from an action, an already resolved URL result and a method name.
     * Its checked exceptions include reflection errors, FreeMarker TemplateException and
     * IOException, as well as StrutsXException.
     */
    public String getRedirectUrl(IStrutsXAction action, StrutsXResolveUrlResult resolveUrlResult, String methodName) throws IOException, TemplateException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, StrutsXException;
    
    /**
     * 获取 URL类型.jx|j
     * @return
     * @throws Exception
     */
    public EnumStrutsxUrlType getUrlType() throws Exception;
}
