/*
 * Keeps the strutsx runtime state in static fields: the config and upload managers created on
 * class load, the loaded configuration, and a map from URL type to URL manager. init() must run
 * before strutsXConfig or urlManagers are used. It loads the configuration, publishes it, lets an
 * optional plugin prune packages, and then builds one URL manager per configured URL type by
 * reflection.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.common;

import cn.com.ralvazo.utility.app.web.strutsx.IPackageEnabledFilter;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXConfigManager;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXFileUploadManager;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXUrlManager;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.config.StrutsXConfigManager;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.file.StrutsXFileUploadManager;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common.StrutsXUrlManagerVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * strutsx信息配置管理中心.
 */
public class StrutsXConfigCenter {
	/** 当前的配置文件管理器 */
	public static IStrutsXConfigManager configManager;
	/** 文件上传的管理器 */
	public static IStrutsXFileUploadManager fileUploadManager;
	/** 当前的配置信息 */
	public static StrutsXConfigVo strutsXConfig = null;
	/** 不同的url形式的处理管理器 */
	public static Map<EnumStrutsxUrlType, IStrutsXUrlManager> urlManagers;
	static {
		configManager = new StrutsXConfigManager();
		fileUploadManager = new StrutsXFileUploadManager();
		strutsXConfig = null;
		urlManagers = new HashMap<EnumStrutsxUrlType, IStrutsXUrlManager>();
	}

	/**
	 * 初始化系统所有信息
	 * @throws Exception 
	 * */
	public static void init() throws Exception {
		StrutsXConfigVo strutsxConfig  = configManager.loadConfig();
		// The configuration is published before filtering because filterConfig reads this static
		// field rather than a parameter. Swapping these steps would make it dereference null on
		// the first init.
		strutsXConfig  = strutsxConfig ;
		// The plugin map must be non-null, since filterConfig calls containsKey on it directly.
		filterConfig(strutsxConfig.getThirdPartPlugins());
		Map<EnumStrutsxUrlType, StrutsXUrlManagerVo> urlManagersClassName = strutsxConfig.getUrlManagers();
		// A missing map aborts init, but an empty map passes and leaves urlManagers empty.
		if (urlManagersClassName == null) {
			throw new Exception("没有默认的urlManager处理配置");
		}
		for (Map.Entry<EnumStrutsxUrlType, StrutsXUrlManagerVo> entry : urlManagersClassName.entrySet()) {
			// Each class is built through its no-argument constructor, and a class not
			// implementing IStrutsXUrlManager fails the cast. A repeated init overwrites entries
			// with the same URL type and keeps the others.
			urlManagers.put(entry.getKey(), (IStrutsXUrlManager) Class.forName(entry.getValue().getClassName()).newInstance());
		}
	}

	/**
	 * 相关的第三方插件配置过滤
	 * 
	 * @throws Exception
	 */
	public static void filterConfig(Map<String,String> plugins) throws Exception {
		if(!plugins.containsKey(ConfigStrutsX.PACKAGE_ENABLED_FILTER)){
			return;
		}
	
		IPackageEnabledFilter enabledFilter = (IPackageEnabledFilter)Class.forName(plugins.get(ConfigStrutsX.PACKAGE_ENABLED_FILTER)).newInstance();
		StrutsXConfigVo strutsXConfig = StrutsXConfigCenter.strutsXConfig;
		Map<String, StrutsXPackageConfigVo> packages = strutsXConfig.getPackages();
		Map<String, StrutsXPackageConfigVo> nameSpacePackages = strutsXConfig.getNameSpacePackages();
		// Keys are gathered first and removed after both loops, because removing from a HashMap
		// while iterating it with for-each raises ConcurrentModificationException.
		Set<String> removePackageKeys = new HashSet<String>();
		Set<String> removeNameSpaceKeys = new HashSet<String>();
		for (Map.Entry<String, StrutsXPackageConfigVo> entry : packages.entrySet()) {
			if (!enabledFilter.isEnabledPackage(entry.getValue())) {
				removePackageKeys.add(entry.getKey());
			}
		}
		// A package that appears in both maps is passed to isEnabledPackage once per map.
		for (Map.Entry<String, StrutsXPackageConfigVo> entry : nameSpacePackages.entrySet()) {
			if (!enabledFilter.isEnabledPackage(entry.getValue())) {
				removeNameSpaceKeys.add(entry.getKey());
			}
		}
		for (String key : removePackageKeys) {
			packages.remove(key);
		}
		for (String key : removeNameSpaceKeys) {
			nameSpacePackages.remove(key);
		}

	}
}
