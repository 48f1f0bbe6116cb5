/*
 * Plain holder for one parsed bus request: the action and method to call, where the call came
 * from, the session, the dynamic parameters and the uploaded files. Every field starts as null,
 * including both maps, so callers must set them or check them for null before use.
 */
package cn.com.ralvazo.utility.app.bus.service.bus2016.vo;

import java.util.Map;

/**
 * bus请求：由BusParamParser从请求报文解析得到
 */
public class BusRequest {

	private String actionClassName;							//Action类名
	private String actionName;								//Action名
	private String requestIp;								//请求ip
	private String methodName;								//Method名称
	private String packageName;								//包名
	private String requestUrl;								//请求URL
	private String sessionId;								//SESSIONID
	/**
	 * A parameter with several values is one string with the values joined by semicolons; for
	 * example, a key with values a and b holds "a;b". This class does not split it.
	 */
	private Map<String, String> params;						//动态参数，多值用;隔开
	/**
	 * Each upload maps to its own string map of attributes; this class fixes neither the outer
	 * keys nor the inner keys.
	 */
	private Map<String, Map<String, String>> uploadFiles;	//上传文件

	public String getActionClassName() {
		return actionClassName;
	}
	public void setActionClassName(String actionClassName) {
		this.actionClassName = actionClassName;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getRequestIp() {
		return requestIp;
	}
	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	public Map<String, Map<String, String>> getUploadFiles() {
		return uploadFiles;
	}
	public void setUploadFiles(Map<String, Map<String, String>> uploadFiles) {
		this.uploadFiles = uploadFiles;
	}

}
