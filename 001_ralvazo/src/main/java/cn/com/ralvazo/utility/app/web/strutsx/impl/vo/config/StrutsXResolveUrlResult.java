/*
 * Collects what resolving a request URL produces: which action, class and method to run, its
 * package and namespace, request type, matching rules, processor, response-format settings and the
 * URL's parameters. It is a plain mutable holder with no logic; every field is set and read
 * through accessors.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionRequestType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxResponseFormat;

import java.util.HashMap;
import java.util.Map;

public class StrutsXResolveUrlResult {
	
	/** Action 类名称 */
	private String actionClassName;
	/** 方法名称 */
	private String methodName ;
	/** Action 名称 */
    private String actionName ; 
    /** 包名称 */
    private String packageName = null;
    /** 请求类型，默认GET */
    private EnumStrutsXActionRequestType requestType = EnumStrutsXActionRequestType.get;
    /**
     * Held apart from actionClassName; nothing here derives one from the other, so setting one
     * leaves the other unchanged.
     */
    private Class actionClass;
    /** 参数匹配规则 */
    private String paramRule = "";
    /** 方法匹配规则 */
    private String methodRule = "";
    /**
     * Empty by default like paramRule and methodRule, while format and namespace start null.
     */
    private String processor = "";
    /** 通用响应格式请求 */
    private boolean isResponseFormat;
    /**
     * Null until set, independent of the isResponseFormat flag.
     */
    private EnumStrutsxResponseFormat format;
    /** 请求URL上的参数对 */
    private Map<String,String> urlParams = new HashMap<String,String>();
    /**
     * Keeps every value of a parameter as an array, while urlParams holds one string per name; the
     * two maps are set separately and neither is derived from the other.
     */
    private Map<String,String[]> urlParamsOrigin = new HashMap<String,String[]>();
    
    /** 命名空间名称 */
    private String namespace;
    
    public String getActionClassName() {
        return actionClassName;
    }
    public void setActionClassName(String actionClassName) {
        this.actionClassName = actionClassName;
    }
    public String getMethodName() {
        return methodName;
    }
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
    public String getActionName() {
        return actionName;
    }
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    /**
     * Returns null, not an empty string, when no package name was set.
     */
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    /**
     * Never null unless set to null, since the field starts at the get constant.
     */
    public EnumStrutsXActionRequestType getRequestType() {
        return requestType;
    }
    public void setRequestType(EnumStrutsXActionRequestType requestType) {
        this.requestType = requestType;
    }
    public Class getActionClass() {
        return actionClass;
    }
    public void setActionClass(Class actionClass) {
        this.actionClass = actionClass;
    }
    public String getParamRule() {
        return paramRule;
    }
    public void setParamRule(String paramRule) {
        this.paramRule = paramRule;
    }
    public String getMethodRule() {
        return methodRule;
    }
    public void setMethodRule(String methodRule) {
        this.methodRule = methodRule;
    }
    public String getProcessor() {
        return processor;
    }
    public void setProcessor(String processor) {
        this.processor = processor;
    }
    /**
     * The field is named isResponseFormat, so the JavaBeans property is responseFormat, matching
     * setResponseFormat.
     */
    public boolean isResponseFormat() {
        return isResponseFormat;
    }
    public void setResponseFormat(boolean isResponseFormat) {
        this.isResponseFormat = isResponseFormat;
    }
    public EnumStrutsxResponseFormat getFormat() {
        return format;
    }
    public void setFormat(EnumStrutsxResponseFormat format) {
        this.format = format;
    }
    public Map<String, String> getUrlParams() {
        return urlParams;
    }
    public void setUrlParams(Map<String, String> urlParams) {
        this.urlParams = urlParams;
    }
    public Map<String, String[]> getUrlParamsOrigin() {
        return urlParamsOrigin;
    }
    public void setUrlParamsOrigin(Map<String, String[]> urlParamsOrigin) {
        this.urlParamsOrigin = urlParamsOrigin;
    }
    public String getNamespace() {
        return namespace;
    }
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    
    
}
