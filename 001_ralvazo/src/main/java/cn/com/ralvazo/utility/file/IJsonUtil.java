package cn.com.ralvazo.utility.file;

import java.util.List;
import java.util.Map;

/**
 * JSON 与对象之间的转换工具
 */
public interface IJsonUtil {

	/**
	 * json转为对象
	 */
	<T> T jsonToObject(String json, Class<T> clazz, JsonUtilConfig config) throws Exception;

	/**
	 * json数组转为List
	 */
	<T> List<T> jsonToList(String json, Class<T> clazz, JsonUtilConfig config) throws Exception;

	/**
	 * json对象转为Map，每个值转为clazz类型
	 */
	<T> Map<String, T> jsonToMap(String json, Class<T> clazz, JsonUtilConfig config) throws Exception;

	/**
	 * json对象转为Map，每个值为clazz类型的List
	 */
	<T> Map<String, List<T>> jsonToMapList(String json, Class<T> clazz, JsonUtilConfig config) throws Exception;

	/**
	 * 对象转为json
	 */
	String objectToJson(Object object, JsonUtilConfig config) throws Exception;

	/**
	 * 数组转为json
	 */
	String arrayToJson(Object array, JsonUtilConfig config) throws Exception;

	/**
	 * List转为json
	 */
	String listToJson(List<?> list, JsonUtilConfig config) throws Exception;

	/**
	 * Map转为json
	 */
	String mapToJson(Map<String, ?> map, JsonUtilConfig config) throws Exception;

	/**
	 * json转为对象（默认配置）
	 */
	<T> T jsonToObject(String json, Class<T> clazz) throws Exception;

	/**
	 * json数组转为List（默认配置）
	 */
	<T> List<T> jsonToList(String json, Class<T> clazz) throws Exception;

	/**
	 * json对象转为Map（默认配置）
	 */
	<T> Map<String, T> jsonToMap(String json, Class<T> clazz) throws Exception;

	/**
	 * json对象转为Map，每个值为List（默认配置）
	 */
	<T> Map<String, List<T>> jsonToMapList(String json, Class<T> clazz) throws Exception;

	/**
	 * 对象转为json（默认配置）
	 */
	String objectToJson(Object object) throws Exception;

	/**
	 * List转为json（默认配置）
	 */
	String listToJson(List<?> list) throws Exception;

	/**
	 * 数组转为json（默认配置）
	 */
	String arrayToJson(Object array) throws Exception;

	/**
	 * Map转为json（默认配置）
	 */
	String mapToJson(Map<String, ?> map) throws Exception;
}
