/*
 * Resolves servlet paths of the form /namespace/action!method.ext, where the text after the
 * exclamation mark names the method, and renders redirect URLs for action results.
 * resolveAccess(ServletRequest) works out the request type and delegates to the path overload.
 * That overload parses the path and scans the packages of the shared static
 * StrutsXConfigCenter.strutsXConfig for the namespace and action. getRedirectUrl uses the resolved
 * action name to find a result config and renders it through dealParamUri.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager;

import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXAction;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXUrlManager;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXException;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionRequestType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.util.StrutsXConfigUtil;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionResultConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXResolveUrlResult;
import cn.com.ralvazo.utility.str.IStrUtil;
import cn.com.ralvazo.utility.str.impl.StrUtilImpl;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class StrutsXUrlManager implements IStrutsXUrlManager {
	
	/**
	 * Returns null when no result config is found, otherwise the rendered template text.
	 * resolveUrlResult must already carry the action name set by resolveAccess.
	 */
	public String getRedirectUrl(IStrutsXAction action, StrutsXResolveUrlResult resolveUrlResult, String resultName) throws IOException, TemplateException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, StrutsXException{
		String url = null;
		
		StrutsXPackageConfigVo packageVo = action.getPackageConfig();
		StrutsXActionConfigVo actionVo = packageVo.getActions().get(resolveUrlResult.getActionName());
		
		StrutsXActionResultConfigVo resultVo = StrutsXConfigUtil.findResultType(resultName,actionVo, packageVo);
		if(resultVo != null){
			url = resultVo.getUri();
			
			url = dealParamUri(url, action, resultVo.getTemplate());
		}
		
		return url;
	}
	
	/**
	 * 处理动态url,比如 /aa/updae.htm?id=${pk}
	 */
	public String dealParamUri(String url, IStrutsXAction action, Template template) throws IOException, TemplateException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		
		StringWriter out = new StringWriter();
		Map<String, Object> root = new HashMap<String, Object>();
		root.put(ConfigStrutsX.TEMPLATE_KEY, action);
		
		Environment env = template.createProcessingEnvironment(root, out);
		env.setClassicCompatible(true);
		env.process();
		
		return out.toString();
		
	}

	public StrutsXResolveUrlResult resolveAccess(String path,EnumStrutsXActionRequestType enumRequestMethod) throws Exception {
		
		StrutsXResolveUrlResult resolveUrlResult = new StrutsXResolveUrlResult();
		
		// Exactly one exclamation mark is required: /user/order!save.htm splits into /user/order
		// and save.htm. A path with none, with two, or with only a trailing one is rejected, since
		// split drops the empty tail.
		String[] uri = path.split("!");
		if(uri.length != 2){
			throw new IllegalArgumentException("request请求:"+path+"不符合规则！");
		}
		// namespace
		String nameSpace = null;
		// actionName
		String actionName = null;
		
		try {
			// /user/order gives action order in namespace /user, and /order gives an empty
			// namespace, which becomes "/". A part with no slash makes substring(0, -1) throw.
			int lastIndex = uri[0].lastIndexOf("/");
			actionName = uri[0].substring(lastIndex + 1);
			resolveUrlResult.setActionName(actionName);
			
			nameSpace = uri[0].substring(0,lastIndex);
			IStrUtil strUtil = new StrUtilImpl();
			if (strUtil.isEmpty(nameSpace)) {
				nameSpace = "/";
			}
			
			// The method is the text before the first dot, so save.htm and save.do.htm both give
			// save. With no dot, substring(0, -1) throws, and the catch rethrows it as
			// StringIndexOutOfBoundsException.
			int firstIndex = uri[1].indexOf(".");
			String methodName = uri[1].substring(0, firstIndex);
			resolveUrlResult.setMethodName(methodName);
			
		} catch (Exception e) {
			throw new StringIndexOutOfBoundsException("解析url:" + path
					+ "获取action的name和class等信息出现错误");
		}
		
		// 设置请求方式
		resolveUrlResult.setRequestType(enumRequestMethod);

		StrutsXConfigVo strutsXConfig = StrutsXConfigCenter.strutsXConfig;
		Map<String, StrutsXPackageConfigVo> packages = strutsXConfig.getPackages();
		
		String packName = "";
		String actionClassName = "";
		// packName also serves as the namespace-matched flag, since it is set on every namespace
		// match before the action check. A matched package with an empty name therefore counts as
		// no match. If no namespace matches at all, nothing is thrown and the result has no
		// package or class.
		boolean actionFound = false;
		try {
			// Namespaces match ignoring case. When several packages match and define the action,
			// each one overwrites the previous result, and the last in map iteration order wins.
			for (Map.Entry<String, StrutsXPackageConfigVo> entry : packages
					.entrySet()) {
				if (entry.getValue().getNamespace().equalsIgnoreCase(nameSpace)) {
					packName = entry.getValue().getName();
					Map<String, StrutsXActionConfigVo> actions = entry.getValue().getActions();
					// Matching packages that do not configure the action are skipped.
					if (actions.get(actionName) == null) {
						continue;
					}
					actionFound = true;
					resolveUrlResult.setPackageName(packName);
					
					actionClassName = actions.get(actionName).getClassName();
					resolveUrlResult.setActionClassName(actionClassName);
					
					// A missing class raises ClassNotFoundException, which the catch below wraps
					// in the same way as the NullPointerException.
					Class<?> actionClass = Class.forName(actionClassName);
					resolveUrlResult.setActionClass(actionClass);
					
				}
			}
			// If no matching package configures the action, the error is reported below with the
			// last package name seen.
			if (!"".equals(packName) && !actionFound) {
				throw new NullPointerException("action:" + actionName);
			}

		} catch (Exception e) {
			// The message names the namespace, the package name (empty when no namespace matched)
			// and the action, with the original exception as its cause.
			throw new Exception(
					"配置文件信息通过namespace:"
							+ nameSpace
							+ "找不到packageName:"+packName+"和actionName:"+actionName, e);
		}
		
		return resolveUrlResult;
	}
	
	public StrutsXResolveUrlResult resolveAccess(ServletRequest request) throws Exception{
		HttpServletRequest httpRequest = ((HttpServletRequest)request);
		String path = httpRequest.getServletPath();
		
		String requestType = httpRequest.getMethod().toLowerCase();
		
		EnumStrutsXActionRequestType enumRequestMethod = null;
		
		// The multipart test is case-sensitive and overrides the HTTP method. Otherwise the
		// lowercased method must match an enum constant exactly, or valueOf throws
		// IllegalArgumentException.
		if(httpRequest.getContentType() != null && httpRequest.getContentType().indexOf("multipart") >= 0){
			enumRequestMethod = EnumStrutsXActionRequestType.upload;
			
		}else{
			enumRequestMethod = EnumStrutsXActionRequestType.valueOf(requestType);
		}
		
		StrutsXResolveUrlResult resolveUrlResult = resolveAccess(path, enumRequestMethod);

		return resolveUrlResult;
	}

	/**
	 * Identifies this manager as the default URL type.
	 */
	public EnumStrutsxUrlType getUrlType() throws Exception {
		
		return EnumStrutsxUrlType.default_url_type;
	}

}
