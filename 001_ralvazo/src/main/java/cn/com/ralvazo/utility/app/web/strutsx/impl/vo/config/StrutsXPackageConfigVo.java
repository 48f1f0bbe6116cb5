/*
 * Describes one package: its identity and parent name, namespace, URL type, global results and
 * exception mappings, actions, converters, interceptor and upload settings. StrutsXConfigUtil
 * reads globalResult and globalExceptionMappings after an action's own maps, then repeats the
 * lookup on the parent package named by extendsName. Getters return the live maps and setters
 * replace them whole.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;

import java.util.HashMap;
import java.util.Map;

public class StrutsXPackageConfigVo {
    /**包名称*/
    private String name = "";  
    /**父类的包名称*/
    private String extendsName="";
    /** 命名空间 */
    private String namespace= "" ; 
    /**
     * 全局Id，默认为*
     */
    private String globalId="*";
    /**URL类型*/
    private EnumStrutsxUrlType urlType = EnumStrutsxUrlType.default_url_type;
    
    /**
     * Searched second by findResultType, between the action's own results and the parent package's
     * global results.
     */
    private Map<String, StrutsXActionResultConfigVo> globalResult = new HashMap<String, StrutsXActionResultConfigVo>(); //包结果集，相同名称结果集互相覆盖
    /**
     * Keys must be fully qualified exception class names from Class.getName() for
     * findExceptionResult to match them.
     */
    private Map<String, StrutsXExceptionMappingVo> globalExceptionMappings = new HashMap<String, StrutsXExceptionMappingVo>(); //包异常映射，相同名称的异常互相覆盖
    private Map<String, StrutsXActionConfigVo> actions = new HashMap<String, StrutsXActionConfigVo>();  
    /**
     * Both this and uploadConfig start null, so readers must handle a package with neither
     * configured.
     */
    private StrutsXInterceptorVo interceptor = null; //包拦截器
    private StrutsXUploadConfigVo uploadConfig =null; //上传全局配置信息
    private Map<String,StrutsXConverterVo> globalConverter  = new HashMap<String,StrutsXConverterVo>(); // 全局类型转换器
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Empty by default, which StrutsXConfigUtil treats as having no parent; a non-empty name that
     * matches no loaded package is also skipped without error.
     */
    public String getExtendsName() {
        return extendsName;
    }
    public void setExtendsName(String extendsName) {
        this.extendsName = extendsName;
    }
    public Map<String, StrutsXActionResultConfigVo> getGlobalResult() {
        return globalResult;
    }
    public void setGlobalResult(Map<String, StrutsXActionResultConfigVo> globalResult) {
        this.globalResult = globalResult;
    }
    public Map<String, StrutsXExceptionMappingVo> getGlobalExceptionMappings() {
        return globalExceptionMappings;
    }
    public void setGlobalExceptionMappings(Map<String, StrutsXExceptionMappingVo> globalExceptionMappings) {
        this.globalExceptionMappings = globalExceptionMappings;
    }
    public Map<String, StrutsXActionConfigVo> getActions() {
        return actions;
    }
    public void setActions(Map<String, StrutsXActionConfigVo> actions) {
        this.actions = actions;
    }
    public StrutsXInterceptorVo getInterceptor() {
        return interceptor;
    }
    public void setInterceptor(StrutsXInterceptorVo interceptor) {
        this.interceptor = interceptor;
    }
    public String getNamespace() {
        return namespace;
    }
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    public StrutsXUploadConfigVo getUploadConfig() {
        return uploadConfig;
    }
    public void setUploadConfig(StrutsXUploadConfigVo uploadConfig) {
        this.uploadConfig = uploadConfig;
    }
    public Map<String, StrutsXConverterVo> getGlobalConverter() {
        return globalConverter;
    }
    public void setGlobalConverter(Map<String, StrutsXConverterVo> globalConverter) {
        this.globalConverter = globalConverter;
    }
    /**
     * Starts as EnumStrutsxUrlType.default_url_type, so it is never null unless a caller sets
     * null.
     */
    public EnumStrutsxUrlType getUrlType() {
        return urlType;
    }
    public void setUrlType(EnumStrutsxUrlType urlType) {
        this.urlType = urlType;
    }
    public String getGlobalId() {
        return globalId;
    }
    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

}
