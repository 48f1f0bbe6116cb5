/*
 * Routes each request path to an action class chosen by a URL manager, creates a new action per
 * request, binds the request parameters or uploaded files to it, optionally wraps the call in a
 * package interceptor, and invokes the resolved method by reflection. Paths listed in the
 * ignoreContains init parameter go straight down the chain. The classic pipeline maps the returned
 * result name to a forward or redirect and sends failures through configured exception mappings.
 * The RESTful pipeline answers failures with HTTP status codes and can write the return value as
 * JSON. init must run first, since it loads the config center, stores the FilterConfig in a static
 * field shared by all instances, and builds the ignore list.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.filter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.filter.api.ApiFilter;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXAction;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXInterceptor;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXUrlManager;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.CheckRepeatSubmit;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXException;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionRequestType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionResultType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxResponseFormat;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.action.StrutsXActionSupport;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.interceptor.StrutsXActionInvocation;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager.BaseUrlManager;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.util.StrutsXConfigUtil;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common.StrutsXUploadResult;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionResultConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXResolveUrlResult;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXUploadConfigVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Both pipelines read the global config through StrutsXConfigCenter, which is loaded in init, so
 * no request can be served before init succeeds.
 */
public class StrutsXFilter implements Filter {
    
    /**
     * Set by init and handed to every action's init, aspect and finish calls; because it is
     * static, the last initialised filter instance wins.
     */
    private static FilterConfig config = null;
    private static FIFOLinkedHashMap<Class, Map<String, CheckRepeatSubmit>> checkRepeatSubmitAnnotationCache = new FIFOLinkedHashMap<Class, Map<String, CheckRepeatSubmit>>(ConfigStrutsX.CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE);
    
    /**
     * Nothing is released here; the static config and the annotation cache outlive the filter.
     */
    @Override
    public void destroy() {
       
    }
    
    /**
     * Returns the empty string when the package declares no interceptor, which lets the caller
     * fall back to the parent package; a declared interceptor with a blank class name is a
     * configuration error and throws.
     */
    private String getInterceptor(StrutsXPackageConfigVo cur) throws StrutsXException {
        String result = "";
        if(cur.getInterceptor()!=null) {
            String classname = cur.getInterceptor().getClassName();
            if(Beans.strUtil.isNotEmpty(classname)) {
                result = classname;
            }
            else {
                throw new StrutsXException("strutsx配置文件中"+cur.getName()+" 包定义了拦截器，但是拦截器的类名为空。");
            }
        }
        return result;
    }
    
    /**
     * 
     * @方法名称: getCheckRepeatSubmitAnnotation<br>
     * @功能描述: 获取@CheckRepeatSubmit注解内容<br>
     * @param clazz
     * @return
     */
    private Map<String, CheckRepeatSubmit> getCheckRepeatSubmitAnnotation(Class clazz){
        // Whatever the scan returned is cached under the class and returned on later hits
        // unchanged.
        if(checkRepeatSubmitAnnotationCache.containsKey(clazz)) {
            return checkRepeatSubmitAnnotationCache.get(clazz);
        }
        else {
            Map<String, CheckRepeatSubmit> temp = Beans.annotationUtil.getMethodAnnotation(clazz, CheckRepeatSubmit.class);
            checkRepeatSubmitAnnotationCache.put(clazz, temp);
            return temp;
        }

    }
    
    /**
     * 
     * @方法名称: dealSendRedirectUrl<br>
     * @功能描述: 处理sendRedirect url<br>
     * @param request
     * @param response
     * @param url
     * @return
     */
    private String dealSendRedirectUrl(ServletRequest request, ServletResponse response, String url) {
        // Only URLs that start with "/" count as context-relative: with context "/shop",
        // "/login.jsp" becomes "/shop/login.jsp", while "login.jsp" or an absolute URL is left
        // alone. encodeRedirectURL may then add the session id when the container needs it.
        String contextPath = ((HttpServletRequest)request).getContextPath();
        if(url.indexOf("/") == 0) {
            url = contextPath + url;
        }
        return ((HttpServletResponse) response).encodeRedirectURL(url);
    }
    
    /**
     * 
     * @方法名称: dealDispatcherUrl<br>
     * @功能描述: 处理 requestDispatcher url<br>
     * @param config
     * @param url
     * @return
     */
    private static String dealDispatcherUrl(StrutsXPackageConfigVo config, String url) {
        // A relative dispatcher path is placed under the package namespace. For example, namespace
        // "/admin" plus "list.jsp" gives "/admin/list.jsp", and namespace "/admin/" gives the same
        // result without a double slash. With no package the result is "/list.jsp". An empty URL,
        // or one whose trimmed form starts with "/", is returned unchanged.
        if(url.length() > 0 && !url.trim().startsWith("/")) {
            if(config != null) {
                if(config.getNamespace().endsWith("/")) {
                    url = config.getNamespace() + url;
                }
                else {
                    url = config.getNamespace() + "/" + url;
                }
            }
            else {
                url = "/" + url;
            }
        }
        return url;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        try {
            // The servlet path excludes the context path, so ignore entries must be written
            // relative to the context.
            String path = ((HttpServletRequest)request).getServletPath();       
            if(isIgnore(path)) {
                chain.doFilter(request, response);
                return;
            }
            
            IStrutsXUrlManager urlManager = BaseUrlManager.getUrlManager(path);
            // The URL manager chosen for this path decides which pipeline runs; only the restful
            // type goes to restFulFilter.
            if(urlManager.getUrlType() == EnumStrutsxUrlType.restful) {
                restFulFilter(path, request, response, urlManager);
            }
            else {
                strutsxFilter(path, request, response, urlManager);
            }
            
        }
        catch(Throwable t){
            t.printStackTrace();
            forwordToDefException(request, response, t);
        }

    }
    
    /**
     * Classic pipeline: resolve, instantiate, check for repeat submits, bind, init, invoke,
     * finish, then navigate by result name. Errors after the action is created go to dealException
     * with all the resolved config.
     */
    protected void strutsxFilter(String path, ServletRequest request, ServletResponse response, IStrutsXUrlManager urlManager) throws Exception {
        StrutsXResolveUrlResult accessType = urlManager.resolveAccess(request);       
        IStrutsXAction action = null;
        Class actionClass = null;
        String classname = accessType.getActionClassName(); 
        try {
            // Thrown inside the try so that it is rewrapped with the class name, just as a failure
            // in loading or instantiating the class would be.
            if(Beans.strUtil.isEmpty(classname)) {
                throw new ServletException("strutsX初始化 action 时出现异常：无法从:"+((HttpServletRequest)request).getServletPath()+"解析到对应的action类");
            }
            action = getStrutsXAction(classname);
            actionClass = action.getClass();
            action.initAccessInfo(accessType);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new ServletException("strutsX初始化 action:"+classname+" 时出现异常。", e);
        }
        
        Map<String, String[]> params = null;
        IStrutsXInterceptor interceptor = null;
        
        
        // The package config comes from the action instance, and the action config is looked up in
        // it by the action name taken from the URL.
        StrutsXPackageConfigVo curPackageConfig = action.getPackageConfig();
        StrutsXPackageConfigVo parentPackageConfig = null;             
        StrutsXActionConfigVo actionConfig = (StrutsXActionConfigVo) action.getPackageConfig().getActions().get(accessType.getActionName());
        
        try {  
            // 获取父节点配置
            if(Beans.strUtil.isNotEmpty(curPackageConfig.getExtendsName())) {
                // The parent is looked up by its extends name in the global package map, and only
                // this one level of inheritance is consulted.
                parentPackageConfig = (StrutsXPackageConfigVo) StrutsXConfigCenter.strutsXConfig.getPackages().get(curPackageConfig.getExtendsName());
            }        
        
            // 准备拦截器
            String interceptorClassName = getInterceptor(curPackageConfig); // 先获得当前的
            // The current package's interceptor takes precedence; the parent's interceptor is used
            // only when the current package declares none.
            if(Beans.strUtil.isEmpty(interceptorClassName) && parentPackageConfig!=null) {
                // 如果当前的为空，那么用父包的
                interceptorClassName = getInterceptor(parentPackageConfig);
            }
                   
            if(Beans.strUtil.isNotEmpty(interceptorClassName)) {
                try {
                    // A new interceptor instance is created through its no-argument constructor on
                    // every request, so interceptors keep no state between requests here.
                    interceptor = (IStrutsXInterceptor) Class.forName(interceptorClassName).newInstance();
                }
                catch(Exception e) {
                    throw new ServletException("strutsX初始化 拦截器:"+interceptorClassName+" 时出现异常。", e);
                }
                
            }
            
            // 防重复提交处理
            if(actionConfig.isCheckRepeatSubmit()) {
                // Superclass entries are merged into a new map, not the cached ones; the action
                // class's own annotation is put last and wins for the same method name.
                Map<String, CheckRepeatSubmit> crsAnno = new HashMap<String, CheckRepeatSubmit>();
                // Only the direct superclass is scanned; annotations on ancestors further up the
                // hierarchy are not seen.
                if(action.getClass().getSuperclass() != null) {
                    crsAnno.putAll(getCheckRepeatSubmitAnnotation(action.getClass().getSuperclass()));
                }
                crsAnno.putAll(getCheckRepeatSubmitAnnotation(action.getClass()));
                
                // Defaults to true, so when the action config enables the check, every method is
                // checked unless its annotation sets enable to false.
                boolean canCheckReSubmit = true;
                if(crsAnno.containsKey(accessType.getMethodName())) {
                    canCheckReSubmit = crsAnno.get(accessType.getMethodName()).enable();
                }
                
                if(canCheckReSubmit) {
                    // The session keeps the last accepted "token" parameter. For example, a first
                    // submit with token "a" stores "a"; resubmitting "a" redirects to the
                    // "invalid.token" result and stops; a new form with token "b" is accepted and
                    // "b" replaces "a".
                    if(((HttpServletRequest)request).getSession().getAttribute("check_repeat_submit_session_name") != null) {
                        String sessionValue = (String) ((HttpServletRequest)request).getSession().getAttribute("check_repeat_submit_session_name");
                        if(sessionValue.equals(request.getParameter("token"))) {
                            String url = urlManager.getRedirectUrl(action, accessType, "invalid.token");
                            ((HttpServletResponse) response).sendRedirect(dealSendRedirectUrl(request, response, url)); 
                            return;
                        }
                        else {
                           
                            ((HttpServletRequest)request).getSession().setAttribute("check_repeat_submit_session_name", request.getParameter("token"));
                        }
                    }
                    else {                 
                        ((HttpServletRequest)request).getSession().setAttribute("check_repeat_submit_session_name", request.getParameter("token"));
                    }
                }
            }
            
            // 绑定action的值
            // 先确定使用哪一个上传相关设置，如果当前包的上传设置不为空，优先使用
            StrutsXUploadConfigVo uploadConfig = curPackageConfig.getUploadConfig();
            
            // Upload settings are taken from the first non-null source in this order: the current
            // package, the parent package, then the built-in default.
            if(uploadConfig == null && parentPackageConfig != null) {
                uploadConfig = parentPackageConfig.getUploadConfig();
            }
            
            if(uploadConfig == null) {
                uploadConfig = ConfigStrutsX.UPLOAD_DEF_CONFIG;
            }
            
            // A non-upload request binds the container's parameter map with no files.
            if(accessType.getRequestType() != EnumStrutsXActionRequestType.upload) {
                params = request.getParameterMap();            
                try {
                    action.bindActionValue(params, null);
                }
                catch(Exception e) {
                    throw new ServletException("您输入了非法的参数值", e);
                }               
            }
            else {
                try {
                    StrutsXUploadResult uploadResult = StrutsXConfigCenter.fileUploadManager.doUpload(request, uploadConfig);
                    params = uploadResult.getParameters();
                    // For multipart requests the parameters exist only after doUpload has parsed
                    // the body, so the API callback check runs here, and only when the session
                    // utility is initialised. A failed check returns without invoking the action.
                    if(Beans.ralvazoSessionUtil.isHasInitialled() && 
                            !ApiFilter.callBackCheck((HttpServletRequest)request, (HttpServletResponse) response, path, params)){
                        return;
                    }
                    action.bindActionValue(params, uploadResult.getFiles());
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // Only the exception's string form is kept in the message; the outer catch
                    // then routes this through dealException.
                    throw new ServletException("strutsX 上传文件时出现异常："+e);
                }
                
            }
            
            
            // 设置包和配置信息，以供action使用
            if(action instanceof StrutsXActionSupport) {
                ((StrutsXActionSupport) action).setCurActionConfig(actionConfig);
                ((StrutsXActionSupport) action).setCurPackageConfig(curPackageConfig);
                ((StrutsXActionSupport) action).setParentPackageConfig(parentPackageConfig);       
            }
            
            // Runs after binding and after the config setters, so the action's init already sees
            // the bound values and its package settings.
            action.init(config, request);
            
            /*
             * 获取action的最终调用方法
             */
            Method method = null;
            // getMethods lists public methods, including inherited ones. The (ServletRequest,
            // ServletResponse) signature is preferred, and the Http variant is used only when the
            // first is absent.
            Method[] methods = actionClass.getMethods();
            if(Beans.reflectUtil.methedExist(methods, accessType.getMethodName(), new Class[]{ServletRequest.class, ServletResponse.class})) {
                method = actionClass.getMethod(accessType.getMethodName(), ServletRequest.class, ServletResponse.class);
            }
            else {
                if(Beans.reflectUtil.methedExist(methods, accessType.getMethodName(), new Class[]{HttpServletRequest.class, HttpServletResponse.class})) {
                    method = actionClass.getMethod(accessType.getMethodName(), HttpServletRequest.class, HttpServletResponse.class);
                }
            }
            
            // Thrown inside the outer try, so it is handled by dealException like any action
            // failure.
            if (method == null) {
                throw new RuntimeException("[" + classname + "]的[" + accessType.getMethodName() + "方法未定义，请检查URL书写是否正确");
            }
            
            String resultName = "";
            
            // An action can opt out of its package interceptor through excludeInterceptor. The
            // begin and after aspects wrap both paths, but the after aspect does not run if the
            // invocation throws.
            if(interceptor == null || actionConfig.isExcludeInterceptor()) { // 无拦截器
                action.methodBeginAspect(config, request, response, accessType.getMethodName());
                // The return value is cast to String, so the action method must return a result
                // name; a void method yields null, which counts as empty below.
                resultName = (String) method.invoke(action, request, response);
                action.methodAfterAspect(config, request, response, accessType.getMethodName());
            }
            else { // 使用拦截器
                StrutsXActionInvocation ai = new StrutsXActionInvocation();
                ai.setAction(action);
                ai.setMethod(method);
                ai.setRequest(request);
                ai.setResponse(response);
                             
                action.methodBeginAspect(config, request, response, accessType.getMethodName());
                // The interceptor receives the invocation holding the action, method, request and
                // response, and is expected to run it; its return value is used as the result
                // name.
                resultName = interceptor.intercept(request, response, ai);
                action.methodAfterAspect(config, request, response, accessType.getMethodName());
            }
            
    
            
            // The result config is resolved by name from the action and package configs, and
            // finish receives it even when it is null.
            StrutsXActionResultConfigVo resultType = StrutsXConfigUtil.findResultType(resultName, actionConfig, curPackageConfig);                   
          
           
            action.finish(config, request, response, resultType);
            
            // An empty result name means the action has already written or redirected the response
            // itself.
            if(Beans.strUtil.isEmpty(resultName)) {
                // 如果没有result名字（比如在action中改向）则直接返回，不做任何调转。
                return;
            }
            else {
                // A result name with no matching config causes no navigation.
                if(resultType!=null) {
                    String url = urlManager.getRedirectUrl(action, accessType, resultName);              
                    // Dispatcher results are forwarded inside the container after the namespace is
                    // applied; every other result type is sent as a client redirect.
                    if(resultType.getType() == EnumStrutsXActionResultType.dispatcher) { // forward
                        String finishUrl = dealDispatcherUrl(curPackageConfig, url);
                        RequestDispatcher reqDispatcher = ((HttpServletRequest)request).getRequestDispatcher(finishUrl);                     
                        try {
                            reqDispatcher.forward(request, response);
                        }
                        catch(Throwable t) {                     
                            // The target path is added to the message, and the outer catch hands
                            // the error to dealException.
                            throw new ServletException(String.format("跳转到%s时发生错误。", finishUrl), t);
                        }                    
                    }
                    else { // redirect                   
                        ((HttpServletResponse) response).sendRedirect(dealSendRedirectUrl(request, response, url));                   
                    }
                }               
            }


        }
        catch(Throwable e) {
            // action and accessType are non-null here, since a failure before they are set is
            // thrown earlier as a ServletException.
            e.printStackTrace();
            dealException(request, response, e, actionConfig, curPackageConfig, parentPackageConfig, action, accessType, urlManager);
        }  
    
    }
    
    
    /**
     * RESTful pipeline: the same steps as the classic one, but without the repeat-submit check.
     * Failures become status codes: 400 for bad input, 404 for a missing class, interceptor or
     * method or a failed upload, and 500 for anything else. Each error path sends the status and
     * returns.
     */
    protected void restFulFilter(String path, ServletRequest request, ServletResponse response, IStrutsXUrlManager urlManager) throws Exception {
        
        HttpServletResponse res = (HttpServletResponse) response;             
        
        StrutsXResolveUrlResult accessType = null;
        try{
            accessType = urlManager.resolveAccess(request);  
        }
        catch(Exception e){
            e.printStackTrace();
            // A failure in URL resolution is treated as bad client input, with the exception
            // message shown to the caller.
            res.sendError(400, "您输入了非法的参数值," + e.getMessage());
            return;
        }
       
        IStrutsXAction action = null;
        Class actionClass = null;
        String classname = accessType.getActionClassName(); 
        try {
            if(Beans.strUtil.isEmpty(classname)) {
                res.sendError(HttpServletResponse.SC_BAD_REQUEST, "无法从:"+((HttpServletRequest)request).getServletPath()+"解析到对应的action类");
                return;
            }
            action = getStrutsXAction(classname);
            actionClass = action.getClass();
            action.initAccessInfo(accessType);
        }
        catch(Exception e) {
            e.printStackTrace();
            // Any failure in loading, instantiating or initialising the action is reported as 404.
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "找不到" + classname);
            return;
        }
        
        Map<String, String[]> params = null;
        IStrutsXInterceptor interceptor = null;
        
        
        StrutsXPackageConfigVo curPackageConfig = action.getPackageConfig();
        StrutsXPackageConfigVo parentPackageConfig = null;             
        StrutsXActionConfigVo actionConfig = (StrutsXActionConfigVo) action.getPackageConfig().getActions().get(accessType.getActionName());
        
        try {  
            // 获取父节点配置
            if(Beans.strUtil.isNotEmpty(curPackageConfig.getExtendsName())) {
                parentPackageConfig = (StrutsXPackageConfigVo) StrutsXConfigCenter.strutsXConfig.getPackages().get(curPackageConfig.getExtendsName());
            }        
        
            // 准备拦截器
            String interceptorClassName = getInterceptor(curPackageConfig); // 先获得当前的
            if(Beans.strUtil.isEmpty(interceptorClassName) && parentPackageConfig!=null) {
                // 如果当前的为空，那么用父包的
                interceptorClassName = getInterceptor(parentPackageConfig);
            }
                   
            if(Beans.strUtil.isNotEmpty(interceptorClassName)) {
                try {
                    interceptor = (IStrutsXInterceptor) Class.forName(interceptorClassName).newInstance();
                }
                catch(Exception e) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, "找不到拦截器" + interceptorClassName);
                    return;
                }
                
            }
                             
            // 绑定action的值
            // 先确定使用哪一个上传相关设置，如果当前包的上传设置不为空，优先使用
            StrutsXUploadConfigVo uploadConfig = curPackageConfig.getUploadConfig();
            
            if(uploadConfig == null && parentPackageConfig != null) {
                uploadConfig = parentPackageConfig.getUploadConfig();
            }
            
            if(uploadConfig == null) {
                uploadConfig = ConfigStrutsX.UPLOAD_DEF_CONFIG;
            }
            
            if(accessType.getRequestType() != EnumStrutsXActionRequestType.upload) {
                params = request.getParameterMap();
                
                try {
                    // Request parameters are bound first, and the values taken from the URL path
                    // are bound in a second pass afterwards.
                    action.bindActionValue(params, null);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    res.sendError(HttpServletResponse.SC_BAD_REQUEST, "您输入了非法的参数值," + e.getMessage());
                    return;
                }
                
                try{
                    // getUrlParamsOrigin holds the parameters the URL manager extracted from the
                    // RESTful path.
                    action.bindActionValue(accessType.getUrlParamsOrigin(), null);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    res.sendError(HttpServletResponse.SC_BAD_REQUEST, "您输入了非法的参数值," + e.getMessage());
                    return;
                }
                
                             
            }
            else {
                try {
                    StrutsXUploadResult uploadResult = StrutsXConfigCenter.fileUploadManager.doUpload(request, uploadConfig);
                    params = uploadResult.getParameters();  
                    if(Beans.ralvazoSessionUtil.isHasInitialled() && 
                            !ApiFilter.callBackCheck((HttpServletRequest)request, (HttpServletResponse) response, path, params)){
                        return;
                    }
                    // Path parameters are merged into the upload parameter map, so by Map.putAll a
                    // path value replaces a form field of the same name before the single bind.
                    params.putAll(accessType.getUrlParamsOrigin());
                    action.bindActionValue(params, uploadResult.getFiles());
                    
                }
                catch(Exception e) {
                    e.printStackTrace();
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, "strutsX 上传文件时出现异常" + e.getMessage());
                    return;
                }
                
            }
            
            
            // 设置包和配置信息，以供action使用
            if(action instanceof StrutsXActionSupport) {
                ((StrutsXActionSupport) action).setCurActionConfig(actionConfig);
                ((StrutsXActionSupport) action).setCurPackageConfig(curPackageConfig);
                ((StrutsXActionSupport) action).setParentPackageConfig(parentPackageConfig);       
            }
            
            action.init(config, request);
            
            /*
             * 获取action的最终调用方法
             */
            Method method = null;
            Method[] methods = actionClass.getMethods();
            if(Beans.reflectUtil.methedExist(methods, accessType.getMethodName(), new Class[]{ServletRequest.class, ServletResponse.class})) {
                method = actionClass.getMethod(accessType.getMethodName(), ServletRequest.class, ServletResponse.class);
            }
            else {
                if(Beans.reflectUtil.methedExist(methods, accessType.getMethodName(), new Class[]{HttpServletRequest.class, HttpServletResponse.class})) {
                    method = actionClass.getMethod(accessType.getMethodName(), HttpServletRequest.class, HttpServletResponse.class);
                }
            }
            
            if (method == null) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "[" + classname + "]的[" + accessType.getMethodName() + "方法未定义，请检查URL书写是否正确");
                return;
            }
            
            // Kept as Object with no cast, so a REST method may return any value to be serialised.
            Object result;
            if(interceptor == null || actionConfig.isExcludeInterceptor()) { // 无拦截器
                action.methodBeginAspect(config, request, response, accessType.getMethodName());
                result =  method.invoke(action, request, response);
                action.methodAfterAspect(config, request, response, accessType.getMethodName());
            }
            else { // 使用拦截器
                StrutsXActionInvocation ai = new StrutsXActionInvocation();
                ai.setAction(action);
                ai.setMethod(method);
                ai.setRequest(request);
                ai.setResponse(response);
                             
                action.methodBeginAspect(config, request, response, accessType.getMethodName());
                result = interceptor.intercept(request, response, ai);
                action.methodAfterAspect(config, request, response, accessType.getMethodName());
            }

            // REST calls have no result mapping, so finish always receives a null result config.
            action.finish(config, request, response, null);
            
            // JSON is written only when the URL asked for a response format and that format is
            // json; otherwise the action must write the response itself. Closing the writer ends
            // the response.
            if(accessType.isResponseFormat() && accessType.getFormat() == EnumStrutsxResponseFormat.json) {
                
                response.setContentType("application/json");
                response.getWriter().write(Beans.jsonUtil.objectToJson(result));
                response.getWriter().flush();
                response.getWriter().close();
            }
 

        }
        catch(Throwable e) {
            // Unexpected failures, including reflection errors from the method call, become 500
            // with the exception message.
            e.printStackTrace();
            res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "服务端发生未知错误：" + e.getMessage());
            return;
        }
        
    }
    
    /**
     * Maps an action failure to a configured exception result and forwards to its page. If no
     * result is configured, or the result has no URL, control falls back to the default exception
     * mapping.
     */
    public static void dealException(ServletRequest request, ServletResponse response, Throwable t, StrutsXActionConfigVo actionConfig, StrutsXPackageConfigVo curPackageConfig, StrutsXPackageConfigVo parentPackageConfig, IStrutsXAction action, 
            StrutsXResolveUrlResult accessType, IStrutsXUrlManager urlManager) throws Exception{
        String fResult = "";
        // Method.invoke wraps whatever the action throws. For example, an IllegalStateException
        // raised in the action arrives as an InvocationTargetException and is unwrapped one level,
        // so that the mapping is matched against the action's own exception class.
        if(t instanceof InvocationTargetException) {
            if(t.getCause()!=null) {
                t = (Throwable) t.getCause();
            }
        }
        
        // 对异常的结果名称进行查找
        fResult = StrutsXConfigUtil.findExceptionResult(t.getClass(), actionConfig, curPackageConfig);
        

        // findExceptionResult looks up the exception class in the action and package configs; an
        // empty name means no mapping applies.
        if(Beans.strUtil.isEmpty(fResult)) {
            // 未配置异常结果则转到默认异常处理
            forwordToDefException(request, response, t);   
            return;
        }  
        
        String url = urlManager.getRedirectUrl(action, accessType, fResult);  
        
        // The exception is stored as a request attribute for the error page. The forward goes
        // through the servlet context's dispatcher, so the path is resolved from the context root
        // after the namespace is applied.
        if(Beans.strUtil.isNotEmpty(url)) {
            request.setAttribute(ConfigStrutsX.REQUEST_ATT_NAME_EXCEPTION, t);     
            
            ((HttpServletRequest) request).getSession().getServletContext().getRequestDispatcher(dealDispatcherUrl(curPackageConfig, url)).forward(request, response);
        }
        else {
            forwordToDefException(request, response, t);     
        } 

    }
    
    /**
     * With no default exception mapping configured, the failure is rethrown to the container.
     * Otherwise the filter forwards to the mapping, and a relative value such as "error.jsp"
     * becomes "/error.jsp" because no package namespace is passed.
     */
    private static void forwordToDefException(ServletRequest request, ServletResponse response, Throwable t) throws ServletException, IOException{
        if(Beans.strUtil.isEmpty(StrutsXConfigCenter.strutsXConfig.getDefaultExceptionMapping())) {
            throw new ServletException(t);
        }
        else { 
            request.setAttribute(ConfigStrutsX.REQUEST_ATT_NAME_EXCEPTION, t);
            
            ((HttpServletRequest) request).getSession().getServletContext().getRequestDispatcher(dealDispatcherUrl(null,StrutsXConfigCenter.strutsXConfig.getDefaultExceptionMapping())).forward(request, response);
        }
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        // Stored before the config center loads, so the static config is set even if loading
        // fails.
        StrutsXFilter.config = config;
        try{
            StrutsXConfigCenter.init();
        }
        catch(Exception e) {
            e.printStackTrace();
            // A config load failure aborts filter startup, so no request is served with a partial
            // configuration.
            throw new ServletException(e);
        }
        // ignores
        String str = config.getInitParameter("ignoreContains");
        // ignoreContains is a comma-separated list; when it is absent or empty, the ignore list is
        // empty and no path is skipped.
        if (Beans.strUtil.isEmpty(str)) {
            this.ignore = Collections.emptyList();
            return;
        }

        this.ignore = new ArrayList<String>();
        // Each entry is trimmed, so "/a.jsp, /b.jsp" yields "/a.jsp" and "/b.jsp".
        for (String p : str.split(",")) {
            if (Beans.strUtil.isNotEmpty(p)) {
                this.ignore.add(p.trim());
            }
        }

        // The list is made read-only once built, so it cannot change while requests read it.
        this.ignore = Collections.unmodifiableList(this.ignore);
    }
    
    /**
     * Built in init; isIgnore reads it for every request.
     */
    protected List<String> ignore;

    protected boolean isIgnore(String path) {
        // List.contains compares whole strings, so the entry "/static" does not match the path
        // "/static/a.js".
        return this.ignore.contains(path);
    }
    
    /**
     * Creates a new action through its no-argument constructor on every request, so each request
     * gets its own action object; subclasses may override this to obtain actions another way.
     */
    protected IStrutsXAction getStrutsXAction(String classname) throws Exception {
        Class<?> actionClass = Class.forName(classname);
        return (IStrutsXAction) actionClass.newInstance();
    }

}
