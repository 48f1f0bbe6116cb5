/*
 * Resolves a servlet path of the form /namespace/action.ext into the action's package, class and
 * method, and renders redirect URLs for action results. The request overload works out the request
 * type and delegates to the path overload. That overload splits the path and scans the packages of
 * the shared static StrutsXConfigCenter.strutsXConfig. getRedirectUrl then uses the resolved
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

public class SimpleUrlManager implements IStrutsXUrlManager {
	
	/**
	 * Returns null when findResultType finds no result config; otherwise it returns the text
	 * rendered from that result's template.
	 */
	public String getRedirectUrl(IStrutsXAction action, StrutsXResolveUrlResult resolveUrlResult, String resultName) throws IOException, TemplateException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, StrutsXException{
		String url = null;
		
		StrutsXPackageConfigVo packageVo = action.getPackageConfig();
		// resolveUrlResult must already carry the action name set by resolveAccess for this
		// request.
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
		// In classic-compatible mode FreeMarker prints a null or missing value as empty text
		// instead of throwing a TemplateException.
		env.setClassicCompatible(true);
		env.process();
		
		return out.toString();
		
	}
	
	/**
	 * The cast limits this to HttpServletRequest. getServletPath excludes the context path.
	 */
	public StrutsXResolveUrlResult resolveAccess(ServletRequest request) throws Exception{
		HttpServletRequest httpRequest = ((HttpServletRequest)request);
		String path = httpRequest.getServletPath();
		
		String requestType = httpRequest.getMethod().toLowerCase();
		
		EnumStrutsXActionRequestType enumRequestMethod = null;
		
		// The multipart test is case-sensitive and overrides the HTTP method. Otherwise valueOf
		// needs an exact match for the lowercased method name, and throws IllegalArgumentException
		// when there is none.
		if(httpRequest.getContentType() != null && httpRequest.getContentType().indexOf("multipart") >= 0){
			enumRequestMethod = EnumStrutsXActionRequestType.upload;
			
		}else{
			enumRequestMethod = EnumStrutsXActionRequestType.valueOf(requestType);
		}
		
		StrutsXResolveUrlResult resolveUrlResult = resolveAccess(path, enumRequestMethod);

		return resolveUrlResult;
	}
	
	public StrutsXResolveUrlResult resolveAccess(String path,EnumStrutsXActionRequestType enumRequestMethod) throws Exception {
		StrutsXResolveUrlResult resolveUrlResult = new StrutsXResolveUrlResult();
		
		String[] uri = path.split("[.]");
		if(uri.length != 2){
			throw new IllegalArgumentException("request请求:"+path+"不符合规则！");
		}
		
		// namespace
		String nameSpace = null;
		// actionName
		String actionName = null;
		
		try {
			// /user/list gives action list in namespace /user, and /list gives an empty namespace,
			// which becomes "/". A part with no slash makes substring(0, -1) throw.
			int lastIndex = uri[0].lastIndexOf("/");
			actionName = uri[0].substring(lastIndex + 1);
			String methodName = actionName;
			resolveUrlResult.setActionName(actionName);
			resolveUrlResult.setMethodName(methodName);
			
			nameSpace = uri[0].substring(0,lastIndex);
			IStrUtil strUtil = new StrUtilImpl();
			if (strUtil.isEmpty(nameSpace)) {
				nameSpace = "/";
			}
		} catch (Exception e) {
			throw new StringIndexOutOfBoundsException("解析url:" + path
					+ "获取action的name和class等信息出现错误");
		}
		
		// 设置请求方式
		resolveUrlResult.setRequestType(enumRequestMethod);
		
		StrutsXConfigVo strutsXConfig = StrutsXConfigCenter.strutsXConfig;
		Map<String, StrutsXPackageConfigVo> packages = strutsXConfig.getPackages();
		// If no package has the namespace, nothing is thrown and the result is returned without a
		// package name or action class.
		boolean namespaceMatched = false;
		boolean actionFound = false;
		try {
			// Namespaces are compared ignoring case. If several packages match and define the
			// action, each overwrites the result, so the last one in map iteration order wins.
			for (Map.Entry<String, StrutsXPackageConfigVo> entry : packages
					.entrySet()) {
				if (entry.getValue().getNamespace().equalsIgnoreCase(nameSpace)) {
					namespaceMatched = true;
					Map<String, StrutsXActionConfigVo> actions = entry.getValue().getActions();
					// Matching packages that do not configure the action are skipped.
					if (actions.get(actionName) == null) {
						continue;
					}
					actionFound = true;
					String packName = entry.getValue().getName();
					resolveUrlResult.setPackageName(packName);
					
					resolveUrlResult.setActionClassName(actions.get(actionName).getClassName());
					
					// Class.forName loads and initializes the class; a missing class raises
					// ClassNotFoundException.
					Class<?> actionClass = Class.forName(actions.get(actionName).getClassName());
					resolveUrlResult.setActionClass(actionClass);
					
				}
			}
			// If no matching package configures the action, the error is wrapped in the Exception below.
			if (namespaceMatched && !actionFound) {
				throw new NullPointerException("action:" + actionName);
			}

		} catch (Exception e) {
			// Any failure in the scan is rethrown as a checked Exception naming the namespace,
			// with the original as its cause.
			throw new Exception(
					"配置文件信息通过namespace:"
							+ nameSpace
							+ "找不到packageName和actionClass", e);
		}
		
		return resolveUrlResult;
	}

	/**
	 * Identifies this manager as the simple URL type.
	 */
	public EnumStrutsxUrlType getUrlType() throws Exception {
		
		return EnumStrutsxUrlType.simple;
	}

}
