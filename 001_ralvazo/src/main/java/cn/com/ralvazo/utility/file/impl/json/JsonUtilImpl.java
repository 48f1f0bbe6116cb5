/*
 * Converts between JSON text and Java objects with json-lib, using the date format from a
 * JsonUtilConfig. Each parsing method first registers a DateMorpher for that format in json-lib's
 * shared morpher registry. It then builds beans through JSONObject.toBean or
 * JSONArray.toCollection. Each serializing method instead gives a fresh JsonConfig a
 * DateJsonValueProcessor for Date values. Every method without a config delegates to its
 * configured counterpart with a new JsonUtilConfig.
 */
package cn.com.ralvazo.utility.file.impl.json;

import cn.com.ralvazo.utility.file.IJsonUtil;
import cn.com.ralvazo.utility.file.JsonUtilConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ezmorph.object.DateMorpher;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONUtils;

/**
 * <p>
 * 基于json-lib的JSON转换工具类（含日期数据的转换)
 * </p>
 */
public class JsonUtilImpl implements IJsonUtil
{
	@SuppressWarnings("unchecked")
	@Override
	public <T> T jsonToObject(String json, Class<T> clazz, JsonUtilConfig config) throws Exception
	{
		// With override true, this morpher replaces any Date morpher already registered, so date
		// strings are parsed with this call's format.
		JSONUtils.getMorpherRegistry().registerMorpher(new DateMorpher(new String[] { config.getDateFormat() }), true);
		Map<String, Class> classMap = config.getClassMap();
		JSONObject jsonObject = JSONObject.fromObject(json);
		// Unlike the list methods, classMap goes straight to toBean, with no null or empty check.
		T bean = (T) JSONObject.toBean(jsonObject, clazz, classMap);
		return bean;
	}

	@Override
	public <T> List<T> jsonToList(String json, Class<T> clazz, JsonUtilConfig config) throws Exception
	{
		JSONUtils.getMorpherRegistry().registerMorpher(new DateMorpher(new String[] { config.getDateFormat() }), true);
		JsonConfig jsonConfig = new JsonConfig();
		// setRootClass turns each array element into a clazz instance. classMap is set only when
		// it has entries.
		jsonConfig.setRootClass(clazz);
		Map<String, Class> classMap = config.getClassMap();
		if (classMap != null && !classMap.isEmpty())
		{
			jsonConfig.setClassMap(classMap);
		}
		// The input must be a JSON array, such as "[{...},{...}]".
		JSONArray jsonArray = JSONArray.fromObject(json);
		@SuppressWarnings("unchecked")
		List<T> list = (List<T>) JSONArray.toCollection(jsonArray, jsonConfig);
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Map<String, T> jsonToMap(String json, Class<T> clazz, JsonUtilConfig config) throws Exception
	{
		Map<String, T> map = new HashMap<String, T>();
		JSONUtils.getMorpherRegistry().registerMorpher(new DateMorpher(new String[] { config.getDateFormat() }), true);
		JSONObject jsonMap = JSONObject.fromObject(json);
		Iterator<String> iter = jsonMap.keys();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			// Each value is parsed as its own JSON object and converted to clazz without classMap.
			// For example, {"a":{...},"b":{...}} yields keys a and b, each holding one bean, in a
			// HashMap that does not keep key order.
			T value = (T) JSONObject.toBean(JSONObject.fromObject(jsonMap.get(key)), clazz);
			map.put(key, value);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Map<String, List<T>> jsonToMapList(String json, Class<T> clazz, JsonUtilConfig config) throws Exception
	{
		Map<String, List<T>> map = new HashMap<String, List<T>>();
		JSONUtils.getMorpherRegistry().registerMorpher(new DateMorpher(new String[] { config.getDateFormat() }), true);
		JSONObject jsonMap = JSONObject.fromObject(json);
		Iterator<String> iter = jsonMap.keys();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			// Each key gets its own JsonConfig, and its value must be a JSON array. For example,
			// {"x":[{...},{...}],"y":[]} gives x two beans and y an empty list.
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setRootClass(clazz);
			Map<String, Class> classMap = config.getClassMap();
			if (classMap != null && !classMap.isEmpty())
			{
				jsonConfig.setClassMap(classMap);
			}
			JSONArray jsonArray = JSONArray.fromObject(jsonMap.get(key));
			List<T> list = (List<T>) JSONArray.toCollection(jsonArray, jsonConfig);
			map.put(key, list);
		}
		return map;
	}

	@Override
	public String objectToJson(Object object, JsonUtilConfig config) throws Exception
	{
		// 配置转换对象的时候时间格式
		JsonConfig jsonconfig = new JsonConfig();
		// Date values are written as text in the configured format through DateJsonValueProcessor.
		jsonconfig.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor(config.getDateFormat()));
		// Bean or map input is expected here; arrays and lists go through arrayToJson or
		// listToJson.
		JSONObject jsonObject = JSONObject.fromObject(object, jsonconfig);
		String json = jsonObject.toString();
		return json;
	}

	@Override
	public String arrayToJson(Object array, JsonUtilConfig config) throws Exception
	{
		// 配置转换对象的时候时间格式
		JsonConfig jsonconfig = new JsonConfig();
		jsonconfig.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor(config.getDateFormat()));
		JSONArray jsonArray = JSONArray.fromObject(array, jsonconfig);
		String json = jsonArray.toString();
		return json;
	}

	@Override
	public String listToJson(List<?> list, JsonUtilConfig config) throws Exception
	{
		JsonConfig jsonconfig = new JsonConfig();
		jsonconfig.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor(config.getDateFormat()));
		JSONArray jsonArray = JSONArray.fromObject(list, jsonconfig);
		String json = jsonArray.toString();
		jsonArray = null;
		jsonconfig = null;
		return json;
	}

	@Override
	public String mapToJson(Map<String, ?> map, JsonUtilConfig config) throws Exception
	{
		JsonConfig jsonconfig = new JsonConfig();
		jsonconfig.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor(config.getDateFormat()));
		// The map is converted with JSONArray.fromObject and the same Date processor as the other
		// serializers.
		JSONArray jsonArray = JSONArray.fromObject(map, jsonconfig);
		String json = jsonArray.toString();
		return json;
	}

	/**
	 * 下面的方法使用默认配置（默认时间格式），如果要使用自定的格式请使用上面的方法
	 */
	@Override
	public <T> T jsonToObject(String json, Class<T> clazz) throws Exception
	{
		return this.jsonToObject(json, clazz, new JsonUtilConfig());
	}

	@Override
	public <T> List<T> jsonToList(String json, Class<T> clazz) throws Exception
	{
		return this.jsonToList(json, clazz, new JsonUtilConfig());
	}

	@Override
	public <T> Map<String, T> jsonToMap(String json, Class<T> clazz) throws Exception
	{
		return this.jsonToMap(json, clazz, new JsonUtilConfig());
	}

	@Override
	public <T> Map<String, List<T>> jsonToMapList(String json, Class<T> clazz) throws Exception
	{
		return this.jsonToMapList(json, clazz, new JsonUtilConfig());
	}

	@Override
	public String objectToJson(Object object) throws Exception
	{
		return this.objectToJson(object, new JsonUtilConfig());
	}

	@Override
	public String listToJson(List<?> list) throws Exception
	{
		return this.listToJson(list, new JsonUtilConfig());
	}

	@Override
	public String arrayToJson(Object array) throws Exception
	{
		return this.arrayToJson(array, new JsonUtilConfig());
	}

	@Override
	public String mapToJson(Map<String, ?> map) throws Exception
	{
		return this.mapToJson(map, new JsonUtilConfig());
	}
}
