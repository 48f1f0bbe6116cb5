/*
 * Builds a BusRequest from the flat string map of a bus message. parse copies seven fixed fields
 * directly. It then builds the params map from the JSON text under "params", with the caller's
 * second map laid over it. Finally it builds the upload-file map from the JSON text under
 * "uploadFiles". The class keeps no state between calls apart from its public static key names.
 */
package cn.com.ralvazo.utility.app.bus.service.bus2016.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.service.bus2016.vo.BusRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * bus请求参数解析类
 */
public class BusParamParser {

	/**
	 * 解析请求报文
	 * @param param  请求报文参数Map
	 * @param uploadFiles  url参数Map，覆盖动态参数中的同名字段
	 * @return BusRequest 
	 * 
	 * */
	public BusRequest parse(Map<String, String> param,Map<String, String> uploadFiles) throws Exception {
		BusRequest request = new BusRequest();

		request.setActionClassName(param.get(PARAM_NAME_ACTION_CLASS_NAME));
		request.setActionName(param.get(PARAM_NAME_ACTION_NAME));
		request.setRequestIp(param.get(PARAM_NAME_REQUEST_IP));
		request.setMethodName(param.get(PARAM_NAME_METHOD_NAME));
		request.setPackageName(param.get(PARAM_NAME_PACKAGE_NAME));
		request.setRequestUrl(param.get(PARAM_NAME_REQUEST_URL));
		request.setSessionId(param.get(PARAM_NAME_SESSION_ID));
		
		
		String decodeParams = param.get(PARAM_NAME_PARAMS); 

		// If "params" is empty, the caller's second map object itself is stored as the request's
		// params.
		request.setParams(parseCommonParams(decodeParams,uploadFiles));
		
		request.setUploadFiles(parseUploadFiles(param.get(PARAM_NAME_UPLOAD_FILES)));

		return request;
	}

	private Map<String, Map<String, String>> parseUploadFiles(
			String uploadFiles) throws Exception {
		// Returns null rather than an empty map when the text is null or empty, so readers of the
		// upload files must handle null.
		if (Beans.strUtil.isEmpty(uploadFiles)) {
			return null;
		}
		
		
		// A first pass collects the top-level keys and maps each one to Map.class. This makes
		// json-lib's toBean turn every top-level value into a nested map rather than a bean. For
		// example, {"f1":{"filename":"a"}} gives a classMap of {f1=Map.class}.
		Map<String, Class> classMap= new HashMap();
		Map<String, Object> tempMap= Beans.jsonUtil.jsonToObject(uploadFiles, Map.class);
		for(String key:tempMap.keySet()){
			classMap.put(key,Map.class);
		}
		JSONObject json = JSONObject.fromObject(uploadFiles);//json格式报文转JsonObject对象
		Map<String, Map<String, String>> uploadFileMap =(Map<String, Map<String, String>>)JSONObject.toBean(json,Map.class,classMap);//JSONObject

		return uploadFileMap;
	}

	/**
	 * 解析动态字段参数中通用字段
	 * @param decodeParams 字段参数
	 * @param urlParamMap referer的urlParamMap，优先级最高
	 */
	private Map<String, String> parseCommonParams(String decodeParams,
			Map<String, String> urlParamMap) throws Exception {
		// With no params JSON, the override map is returned as is and may be null.
		if (Beans.strUtil.isEmpty(decodeParams)) {
			return urlParamMap;
		}
		Map<String, String> result = new HashMap<String, String>();
		JSONObject jo = JSONObject.fromObject(decodeParams);//json格式报文转JsonObject对象
		Set keySet = jo.keySet();
		for (Object objKey : keySet) {
			Object list = jo.get(objKey);
			// A plain string is wrapped in a one-element array so that single values and arrays
			// share one join. For example, {"ids":[1,2],"name":"x"} yields ids="1;2" and name="x".
			JSONArray ja = JSONArray.fromObject(list instanceof String ? new Object[] { list } : list);
			//如果是数组参数，用;隔开
			StringBuilder builder=new StringBuilder();
			// An empty array appends nothing and ends as an empty string.
			for (int i = 0; i < ja.size(); i++) {
				builder.append(ja.get(i)).append(MULTI_PARAM_SEPARATOR);
			}
			String commonParam = builder.toString();
			// Dropping exactly one character works only while the separator is one character long.
			if(commonParam.endsWith(MULTI_PARAM_SEPARATOR)){
				commonParam = commonParam.substring(0, commonParam.length()-1);
			}
			result.put(objKey.toString(), commonParam);
		}
		//优先级最高，不需要判断是否已存在
		if (urlParamMap != null && urlParamMap.size() > 0) {
			for (String key : urlParamMap.keySet()) {
				result.put(key, urlParamMap.get(key));
			}
		}
		return result;
	}
	
	//BUS请求参数名称
	public static String PARAM_NAME_ACTION_CLASS_NAME = "actionClassName";//Action类名
	public static String PARAM_NAME_PACKAGE_NAME = "packageName";     //包名
	public static String PARAM_NAME_SESSION_ID = "sessionId";         //SESSIONID
	public static String PARAM_NAME_ACTION_NAME = "actionName";     //Action名
	public static String PARAM_NAME_METHOD_NAME = "methodName";       //Method名称
	public static String PARAM_NAME_REQUEST_URL = "requestUrl";       //请求URL
	public static String PARAM_NAME_METHOD = "method";                //METHOD
	public static String PARAM_NAME_REQUEST_IP = "requestIp";     //请求ip
	public static String PARAM_NAME_PARAMS = "params";                //动态参数
	public static String PARAM_NAME_UPLOAD_FILES = "uploadFiles";     //上传文件
	
	
	//BUS请求中mulit字段分隔符
	public static String MULTI_PARAM_SEPARATOR = ";";                 //分号

}
