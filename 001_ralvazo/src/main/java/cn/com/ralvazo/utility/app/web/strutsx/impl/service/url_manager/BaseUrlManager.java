package cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager;

import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXUrlManager;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;

import java.util.Map;

import javax.servlet.ServletException;

public class BaseUrlManager {

	/**
	 * 描述说明：根据路径，从名字空间配置集合中，匹配拿到此路径的名字空间
	 * @param path 请求地址
	 * @return 名空间
	 * @throws ServletException 错误信息
	 */
	public static String getNameSpaceByPath(String path) throws ServletException {
		String oldPath = path;
		// Drops everything after the last slash, so "/a/b/act/m" becomes "/a/b/act/" and only
		// directory prefixes are tried.
		int lastIndex = path.lastIndexOf("/");
		path = path.substring(0, lastIndex + 1);
		if(path.equals("/")) {
			return path;
		}
		
		// Walks up one directory per pass, trying the longest prefix first, without its trailing
		// slash: "/a/b/act/" tries "/a/b/act", then "/a/b", then "/a"; "/" itself is tried last,
		// after the loop.
		while(!path.equals("/")) {
			path = path.substring(0, path.length() - 1);
			Map<String, StrutsXPackageConfigVo> packages = StrutsXConfigCenter.strutsXConfig.getNameSpacePackages();
			if(packages.containsKey(path)) {
				//找到了的
				return path;
			}
			lastIndex = path.lastIndexOf("/");
			path = path.substring(0, lastIndex + 1);
		}
		if(StrutsXConfigCenter.strutsXConfig.getNameSpacePackages().containsKey(path)) {
			return path;
		}
		
		throw new ServletException("请求路径" + oldPath + "从xml中找不到对应namespace的包");
	}
	
	/**
	 * 描述说明：获取名空间，获取该名空间所对应的url地址管理器
	 * @param path 请求路径
	 * @return url地址管理器
	 * @throws ServletException 错误信息 
	 */
	public static IStrutsXUrlManager getUrlManager(String path) throws ServletException {
		// Throws when no namespace matches; returns null when no manager is registered for the
		// package's URL type.
		String nameSpace = getNameSpaceByPath(path);
		StrutsXPackageConfigVo strutsXPackageConfigVo = StrutsXConfigCenter.strutsXConfig.getNameSpacePackages().get(nameSpace);
		EnumStrutsxUrlType urlType = strutsXPackageConfigVo.getUrlType();
		IStrutsXUrlManager urlManager = StrutsXConfigCenter.urlManagers.get(urlType);
		return urlManager;
	}
	
}
