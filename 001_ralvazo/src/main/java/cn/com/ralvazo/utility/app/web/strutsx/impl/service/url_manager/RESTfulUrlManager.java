/*
 * Resolves a RESTful servlet path into a StrutsXResolveUrlResult and renders redirect URLs from
 * FreeMarker result templates. resolveAccess(ServletRequest) picks the request type, then
 * resolveAccess(String, ...) finds the namespace through BaseUrlManager and reads the action name
 * and method name from the next two segments. The remaining segments are bound to field names by
 * the method's RequstPath rule, after its allowed methods are checked and its optional
 * ResponseFormat is read. Three static FIFOLinkedHashMap caches, shared by every instance, keep
 * annotation and reflection lookups per class, so each class is reflected over once until it is
 * pushed out.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXAction;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXUrlManager;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.RequstPath;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.ResponseFormat;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXException;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionRequestType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxResponseFormat;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.util.StrutsXConfigUtil;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionResultConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXResolveUrlResult;
import cn.com.ralvazo.utility.reflect.impl.vo.AllMethodFieldVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Returned by BaseUrlManager.getUrlManager for packages whose url type is restful, matched through
 * getUrlType.
 */
public class RESTfulUrlManager implements IStrutsXUrlManager{

	/**
	 * requestPath注解重复使用FIFOCache集合
	 */
	private static FIFOLinkedHashMap<Class, Map<String, RequstPath>> requestPathAnnotationCache = new FIFOLinkedHashMap<Class, Map<String, RequstPath>>(ConfigStrutsX.CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE);
	/**
	 * 返回格式注解重复使用FIFOCache集合
	 */
	private static FIFOLinkedHashMap<Class, Map<String, ResponseFormat>> responseFormatAnnotationCache = new FIFOLinkedHashMap<Class, Map<String, ResponseFormat>>(ConfigStrutsX.CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE);
	
	/**
	 * 类的全部方法属性的重复使用的FIFOCache集合
	 */
	private static FIFOLinkedHashMap<Class, AllMethodFieldVo> methodFieldCache = new FIFOLinkedHashMap<Class, AllMethodFieldVo>(ConfigStrutsX.CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE);
	
	
	/**
	 * 描述说明：反射获取指定类中的所有方法定义的RequestPath
	 * @param clazz 类
	 * @return 方法名与注解的集合
	 */
	private Map<String, RequstPath> getRequestPathAnnotation(Class clazz) {
		// containsKey is used instead of a null check on get, so a class whose lookup produced
		// null is still served from the cache. The returned map is the cached instance, which is
		// why resolveAccess copies it with putAll before merging.
		if(requestPathAnnotationCache.containsKey(clazz)) {
			return requestPathAnnotationCache.get(clazz);
		}else {
			Map<String, RequstPath> temp = Beans.annotationUtil.getMethodAnnotation(clazz, RequstPath.class);
			requestPathAnnotationCache.put(clazz, temp);
			return temp;
		}
	}
	
	/**
	 * 描述说明：反射获取指定类中的所有方法定义的ResponseFormat
	 * @param clazz 类
	 * @return 方法名与注解的集合
	 */
	private Map<String, ResponseFormat> getResponseFormatAnnotation(Class clazz) {
		// Same cache-or-compute pattern as getRequestPathAnnotation, kept in its own cache because
		// the value type differs.
		if(responseFormatAnnotationCache.containsKey(clazz)) {
			return responseFormatAnnotationCache.get(clazz);
		}else {
			Map<String, ResponseFormat> temp = Beans.annotationUtil.getMethodAnnotation(clazz, ResponseFormat.class);
			responseFormatAnnotationCache.put(clazz, temp);
			return temp;
		}
	}
	
	/**
	 * 描述说明：获取类中的所有的方法与属性
	 * @param clazz 类
	 * @return 方法与属性集合
	 */
	private AllMethodFieldVo getAllMethodFieldVos(Class clazz) {
		// Gives resolveAccess the field map it checks URL placeholder names against; cached per
		// class like the annotation maps.
		if(methodFieldCache.containsKey(clazz)) {
			return methodFieldCache.get(clazz);
		}else {
			AllMethodFieldVo allMethodAndField = Beans.reflectUtil.getAllMethodAndField(clazz, true);
			methodFieldCache.put(clazz, allMethodAndField);
			return allMethodAndField;
		}
	}

	@Override
	public String getRedirectUrl(IStrutsXAction action, StrutsXResolveUrlResult resolveUrlResult, String resultName)
			throws IOException, TemplateException, SecurityException, IllegalArgumentException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, StrutsXException {
			// Stays null, and null is returned, when findResultType matches no result for
			// resultName in the action or package config.
			String url = null;
			StrutsXPackageConfigVo packageVo = action.getPackageConfig();
			StrutsXActionConfigVo actionVo = packageVo.getActions().get(resolveUrlResult.getActionName());
			// The action is looked up by the name stored during resolveAccess, so resolveUrlResult
			// must come from the same request.
			StrutsXActionResultConfigVo resultVo = StrutsXConfigUtil.findResultType(resultName, actionVo, packageVo);
			if(resultVo != null) {
				url = resultVo.getUri();
				url = dealParamUri(url, action, resultVo.getTemplate());
			}
			return url;
	}
	
	/**
	 * 描述说明：处理跳转地址参数，类似freemaker模板渲染
	 * @param url 原始跳转地址
	 * @param action 当前action
	 * @param template 模板
	 * @return 处理后的地址
	 * @throws IOException IO错误
	 * @throws TemplateException 模板错误
	 * @throws SecurityException 安全异常
	 * @throws NoSuchMethodException 没有此方法异常
	 * @throws IllegalArgumentException 参数非法异常
	 * @throws IllegalAccessException 访问异常
	 * @throws InvocationTargetException 反射异常
	 */
	public String dealParamUri(String url, IStrutsXAction action, Template template)throws IOException, TemplateException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The rendered template text is the result; the output is collected in memory and returned
		// as one string.
		StringWriter out = new StringWriter();
		Map<String, Object> root = new HashMap<String, Object>();
		//添加数据
		root.put(ConfigStrutsX.TEMPLATE_KEY, action);
		Environment env = template.createProcessingEnvironment(root, out);
		// Classic-compatible mode makes FreeMarker print null or missing values as empty strings
		// instead of failing, so an unset action property yields an empty URL part.
		env.setClassicCompatible(true);
		env.process();
		return out.toString();
	}

	@Override
	public StrutsXResolveUrlResult resolveAccess(String path, EnumStrutsXActionRequestType enumRequestMethod) throws Exception {
		StrutsXResolveUrlResult resolveUrlResult = new StrutsXResolveUrlResult();
		
		
		String oldPath = path;
		// Throws ServletException when no namespace prefix of the path is configured, before any
		// parsing.
		String nameSpace = BaseUrlManager.getNameSpaceByPath(path);
		// Strips the namespace and the slash after it, so "/a/act/m/1" with namespace "/a" leaves
		// "act/m/1", and "/act/m/1" with namespace "/" leaves "act/m/1" too.
		path = path.substring(nameSpace.endsWith("/") ? nameSpace.length() : nameSpace.length() + 1);
		resolveUrlResult.setNamespace(nameSpace);
		
		// String.split drops trailing empty strings, so "act/m/" gives ["act","m"] and "act" gives
		// ["act"], which is rejected as having fewer than two segments.
		String uri[] = path.split("/");
		if(uri.length < 2) {
			throw new IllegalArgumentException("request请求:" + oldPath +  "不符合规则！");
		}
		String actionName = uri[0];
		resolveUrlResult.setActionName(actionName);
		String methodName = uri[1];
		resolveUrlResult.setMethodName(methodName);
		
		List<String> params = new ArrayList<String>();
		// Every segment after the method name is a positional parameter: "act/m/1/x" gives params
		// ["1","x"].
		for(int i = 2; i < uri.length; i++) {
			params.add(uri[i]);
		}
		
		Map<String, StrutsXPackageConfigVo> packages = StrutsXConfigCenter.strutsXConfig.getNameSpacePackages();
		String packName = "";
		String actionClassName = "";
		// Either a missing package or a missing action name in that package ends resolution with
		// an IllegalArgumentException naming the request path.
		if(packages.containsKey(nameSpace)) {
			StrutsXPackageConfigVo strutsXPackageConfigVo = packages.get(nameSpace);
			packName = strutsXPackageConfigVo.getName();
			resolveUrlResult.setPackageName(packName);
			Map<String, StrutsXActionConfigVo> actions = strutsXPackageConfigVo.getActions();
			if(actions.containsKey(actionName)) {
				actionClassName = actions.get(actionName).getClassName();
			}else {
				throw new IllegalArgumentException("request请求:" + oldPath +  "找不到nameSpace为" + nameSpace + "对应的action" + actionName + "配置");
			}
		}else {
			throw new IllegalArgumentException("request请求:" + oldPath +  "找不到nameSpace为" + nameSpace + "对应的包配置");
		}
		// A configured class name that cannot be loaded throws ClassNotFoundException, which
		// escapes through the declared Exception.
		Class<?> actionClass = Class.forName(actionClassName);
		resolveUrlResult.setActionClass(actionClass);
		resolveUrlResult.setActionClassName(actionClassName);
		resolveUrlResult.setRequestType(enumRequestMethod);
		
		//获取 requestPath注解中的信息
		RequstPath requestPathAnnotation = null;
		Map<String, RequstPath> requestPathAnnotations = new HashMap<String, RequstPath>();
		// The action's superclass is read too, so annotated methods may be inherited; the class's
		// own annotations are put last and win. The merge goes into a new map, not the cached ones.
		if(actionClass.getSuperclass() != null) {
			// Only one superclass level is requested here.
			requestPathAnnotations.putAll(getRequestPathAnnotation(actionClass.getSuperclass()));
		}
		requestPathAnnotations.putAll(getRequestPathAnnotation(actionClass));
		if(requestPathAnnotations.containsKey(methodName)) {
			requestPathAnnotation = requestPathAnnotations.get(methodName);
		}
		// A method without RequstPath cannot be reached by URL even if it exists on the action.
		if(requestPathAnnotation == null) {
			throw new IllegalArgumentException("[" + actionClassName + "]的["+ resolveUrlResult.getMethodName() + "]方法中的方法没有定义注解@" + RequstPath.class.getSimpleName() + "，请检查URL书写是否正确");
		}
		String paramRule = requestPathAnnotation.path();
		String methodRule = requestPathAnnotation.method().toLowerCase();
		String processor = requestPathAnnotation.processor();
		// A valid rule looks like "/" or "/{id}/{name}/"; the leading and trailing slashes are
		// what the split below relies on.
		if(Beans.strUtil.isEmpty(paramRule) || !paramRule.startsWith("/") || !paramRule.endsWith("/")) {
			throw new IllegalArgumentException("[" + actionClassName + "]的["+ resolveUrlResult.getMethodName() + "方法中url规则不可为空，必须以/开头，以/结尾。");
		}
		resolveUrlResult.setParamRule(paramRule);
		resolveUrlResult.setMethodRule(methodRule);
		resolveUrlResult.setProcessor(processor);
		//校验方法定义是否正确
		String [] methodRules = methodRule.split(",");
		boolean canPassRule = false;
		// One matching entry is enough. Empty entries such as those from "get,,post" are skipped,
		// but an entry with a space, like " post", makes valueOf throw IllegalArgumentException.
		for(String methodRuleOne : methodRules) {
			if(Beans.strUtil.isNotEmpty(methodRuleOne)) {
				EnumStrutsXActionRequestType valueOf = EnumStrutsXActionRequestType.valueOf(methodRuleOne);
				if(valueOf == enumRequestMethod) {
					canPassRule = true;
				}
			}
		}
		if(!canPassRule) {
			throw new IllegalArgumentException("[" + actionClassName + "]的["+ resolveUrlResult.getMethodName() + "]方法中的方法method[" + methodRule + "]与客户传的["+ enumRequestMethod.toString() + "]定义未知或与方法定义的method不符，请检查URL书写是否正确");
		}
		
		//获取 ResponseFormat注解中的信息
		ResponseFormat responseFormatAnnotation = null;
		Map<String, ResponseFormat> responseFormatAnnotations = new HashMap<String, ResponseFormat>();
		if(actionClass.getSuperclass() != null) {
			responseFormatAnnotations.putAll(getResponseFormatAnnotation(actionClass.getSuperclass()));
		}
		responseFormatAnnotations.putAll(getResponseFormatAnnotation(actionClass));
		if(responseFormatAnnotations.containsKey(methodName)) {
			responseFormatAnnotation = responseFormatAnnotations.get(methodName);
		}
		if(responseFormatAnnotation == null) {
			resolveUrlResult.setResponseFormat(false);
		}else {
			resolveUrlResult.setResponseFormat(true);
			// type must equal a constant name exactly, case included; an unknown name makes
			// valueOf throw IllegalArgumentException.
			EnumStrutsxResponseFormat format = EnumStrutsxResponseFormat.valueOf(responseFormatAnnotation.type());
			if(format == null) {
				throw new IllegalArgumentException("[" + actionClassName + "]的["+ resolveUrlResult.getMethodName() + "方法中的方法ResponseFormat的type定义未知，请检查URL书写是否正确");
			}
			resolveUrlResult.setFormat(format);
		}
		
		// Holds the same values twice: single strings, and one-element String[] arrays in the
		// shape request parameter maps use.
		Map<String, String> urlParams = new HashMap<String, String>();
		Map<String, String[]> urlParamsOrigin = new HashMap<String, String[]>();
		
		//校验细节
		AllMethodFieldVo allMethodAndField = getAllMethodFieldVos(actionClass);
		Map<String, Field> fields = allMethodAndField.getFields();
		
		String [] paramRules = null;
		//规则为“/”时没有定义URL参数
		if("/".equals(resolveUrlResult.getParamRule())) {
			paramRules = resolveUrlResult.getParamRule().split("/");
		}else {
			// Dropping the leading slash avoids an empty first element: "/{id}/{name}/" becomes
			// ["{id}","{name}"], two parameters. "//{id}/" gives ["","{id}"], where the empty
			// first segment takes one URL position but binds nothing.
			paramRules = resolveUrlResult.getParamRule().substring(1).split("/");
		}
		//规则段个数须与URL参数个数一致
		if(paramRules == null || paramRules.length != params.size()) {
			throw new IllegalArgumentException("[" + actionClassName + "]的"+ resolveUrlResult.getMethodName() + "方法中的url规则与请求的url不符，请检查URL书写是否正确");
		}else {
			for(int i = 0; i < paramRules.length; i++) {
				//空的规则段不对应参数
				if(Beans.strUtil.isNotEmpty(paramRules[i])) {
					// Removes the first and last character whatever they are, so "{id}" yields
					// "id".
					String paramName = paramRules[i].substring(1, paramRules[i].length() - 1);
					// Every named placeholder must match a field of the action class or its
					// collected fields, or resolution fails.
					if(!fields.containsKey(paramName)) {
						throw new IllegalArgumentException("[" + actionClassName + "]的["+ resolveUrlResult.getMethodName() + "方法中的变量{" + paramName + "}");
					}
					urlParamsOrigin.put(paramName, new String[] {params.get(i)});
					urlParams.put(paramName, params.get(i));
				}
			}
			resolveUrlResult.setUrlParams(urlParams);
			resolveUrlResult.setUrlParamsOrigin(urlParamsOrigin);
		}
		
		return resolveUrlResult;
	}
	
	/**
	 * 描述说明：url与field类型对应
	 * @param field field去值
	 * @param value url参数
	 * @return 转型后的值
	 */
	private Object getValue(Field field, String value) {
		// Converts one URL segment by the field's type. Dates are epoch milliseconds, so "0"
		// becomes the epoch start. Boolean.valueOf never fails and turns "yes" into false.
		try {
			if(field.getType() == int.class || field.getType() == Integer.class) {
				return Integer.valueOf(value);
			}else if(field.getType() == long.class || field.getType() == Long.class) {
				return Long.valueOf(value);
			}else if(field.getType() == double.class || field.getType() == Double.class) {
				return Double.valueOf(value);
			}else if(field.getType() == float.class || field.getType() == Float.class) {
				return Float.valueOf(value);
			}else if(field.getType() == boolean.class || field.getType() == Boolean.class) {
				return Boolean.valueOf(value);
			}else if(field.getType() == String.class) {
				return value;
			}else if(field.getType() == Date.class){
				long mii = Long.valueOf(value);
				return new Date(mii);
			}else {
				throw new IllegalArgumentException("参数中的[" + value + "]在类中的返回值是不支持的类型");
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("参数中的[" + value + "]不是[" + field.getType() + "]");
		}
	}

	@Override
	public StrutsXResolveUrlResult resolveAccess(ServletRequest request) throws Exception {
		// The cast assumes an HTTP request; any other ServletRequest causes ClassCastException.
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// The servlet path excludes the context path, so namespaces are matched relative to the
		// application.
		String path = httpRequest.getServletPath();
		String requestType = httpRequest.getMethod().toLowerCase();
		EnumStrutsXActionRequestType enumRequestMethod = null;
		// A multipart content type wins over the HTTP verb, so a multipart POST resolves as upload
		// and must be allowed as upload in the RequstPath method list.
		if(httpRequest.getContentType() != null && httpRequest.getContentType().indexOf("multipart") >= 0) {
			enumRequestMethod = EnumStrutsXActionRequestType.upload;
		}else {
			// A verb with no matching constant makes valueOf throw IllegalArgumentException before
			// any path parsing.
			enumRequestMethod = EnumStrutsXActionRequestType.valueOf(requestType);
		}
		
		StrutsXResolveUrlResult resolveUrlResult = this.resolveAccess(path, enumRequestMethod);
		
		return resolveUrlResult;
	}

	@Override
	public EnumStrutsxUrlType getUrlType() throws Exception {
		// Key under which StrutsXConfigCenter.urlManagers holds this manager.
		return EnumStrutsxUrlType.restful;
	}
	
	//test
	public static void main(String[] args) {
		String url = "/";
		// Shows the split behaviour relied on for the "/" rule, where every element is a trailing
		// empty string and is dropped.
		String [] a = url.split("/");
		System.out.println(a);
	}

}
