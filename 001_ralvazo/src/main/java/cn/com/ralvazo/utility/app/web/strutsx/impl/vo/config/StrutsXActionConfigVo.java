/*
 * Carries one action's configuration: its name, implementing class name, exception mappings,
 * results and two flags. StrutsXConfigUtil checks this object's maps before any package-level map,
 * so entries here shadow same-named package entries.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

import java.util.HashMap;
import java.util.Map;

public class StrutsXActionConfigVo {
    private String actionName = "";
    private String className = "";
    /**
     * Keyed by the exception's Class.getName(), such as java.lang.RuntimeException, because that
     * is the key findExceptionResult looks up.
     */
    private Map<String, StrutsXExceptionMappingVo> exceptionMappings = new HashMap<String, StrutsXExceptionMappingVo>();
    /**
     * Keyed by result name; findResultType throws StrutsXException only after this map and both
     * package levels miss.
     */
    private Map<String, StrutsXActionResultConfigVo> result = new HashMap<String, StrutsXActionResultConfigVo>();
    private  boolean excludeInterceptor;
    private boolean checkRepeatSubmit;
    
    public String getActionName() {
        return actionName;
    }
    
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    
    public String getClassName() {
        return className;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    /**
     * Returns the live map rather than a copy, so entries can be added in place; the setters swap
     * in a new map instance.
     */
    public Map<String, StrutsXExceptionMappingVo> getExceptionMappings() {
        return exceptionMappings;
    }
    
    public void setExceptionMappings(Map<String, StrutsXExceptionMappingVo> exceptionMappings) {
        this.exceptionMappings = exceptionMappings;
    }
    
    public Map<String, StrutsXActionResultConfigVo> getResult() {
        return result;
    }
    
    public void setResult(Map<String, StrutsXActionResultConfigVo> result) {
        this.result = result;
    }

    public boolean isExcludeInterceptor() {
        return excludeInterceptor;
    }

    public void setExcludeInterceptor(boolean excludeInterceptor) {
        this.excludeInterceptor = excludeInterceptor;
    }

    public boolean isCheckRepeatSubmit() {
        return checkRepeatSubmit;
    }

    public void setCheckRepeatSubmit(boolean checkRepeatSubmit) {
        this.checkRepeatSubmit = checkRepeatSubmit;
    }

}
