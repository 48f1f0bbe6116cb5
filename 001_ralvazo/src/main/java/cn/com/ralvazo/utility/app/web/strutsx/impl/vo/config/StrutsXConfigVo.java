/*
 * Root container of the parsed configuration, holding package maps, a default exception mapping,
 * URL managers per URL type, and string-keyed maps for allowed binds and third-party plugins. Each
 * getter returns the live map, so callers can add entries in place, and each setter replaces the
 * whole map.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common.StrutsXUrlManagerVo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StrutsXConfigVo {
    /**
     * StrutsXConfigUtil resolves a package's extendsName through a getPackages() map on the shared
     * config center, so a parent name absent from that map is skipped rather than reported.
     */
    private Map<String, StrutsXPackageConfigVo> packages = new HashMap<String, StrutsXPackageConfigVo>();
    /**
     * 使用命名空间的包映射.
     */
    private Map<String, StrutsXPackageConfigVo> nameSpacePackages = new HashMap<String, StrutsXPackageConfigVo>();
    /**
     * Starts null instead of empty, so readers must treat null as no default configured.
     */
    private String defaultExceptionMapping = null;
    /**
     * Map keys keep at most one StrutsXUrlManagerVo per EnumStrutsxUrlType; putting a second one
     * for the same type replaces the first.
     */
    private Map<EnumStrutsxUrlType, StrutsXUrlManagerVo> urlManagers = new HashMap<EnumStrutsxUrlType, StrutsXUrlManagerVo>();
    private Map<String,Set<String>> allowBinds = new HashMap<String, Set<String>>();
    private Map<String,String> thirdPartPlugins = new HashMap<String, String>();
    
    public Map<String, StrutsXPackageConfigVo> getPackages() {
        return packages;
    }
    public void setPackages(Map<String, StrutsXPackageConfigVo> packages) {
        this.packages = packages;
    }
    public String getDefaultExceptionMapping() {
        return defaultExceptionMapping;
    }
    public void setDefaultExceptionMapping(String defaultExceptionMapping) {
        this.defaultExceptionMapping = defaultExceptionMapping;
    }
    public Map<EnumStrutsxUrlType, StrutsXUrlManagerVo> getUrlManagers() {
        return urlManagers;
    }
    public void setUrlManagers(Map<EnumStrutsxUrlType, StrutsXUrlManagerVo> urlManagers) {
        this.urlManagers = urlManagers;
    }
    public Map<String, StrutsXPackageConfigVo> getNameSpacePackages() {
        return nameSpacePackages;
    }
    public void setNameSpacePackages(Map<String, StrutsXPackageConfigVo> nameSpacePackages) {
        this.nameSpacePackages = nameSpacePackages;
    }
    public Map<String,Set<String>> getAllowBinds() {
        return allowBinds;
    }
    public void setAllowBinds(Map<String,Set<String>> allowBinds) {
        this.allowBinds = allowBinds;
    }
    public Map<String, String> getThirdPartPlugins() {
        return thirdPartPlugins;
    }
    public void setThirdPartPlugins(Map<String, String> thirdPartPlugins) {
        this.thirdPartPlugins = thirdPartPlugins;
    }
    
}
