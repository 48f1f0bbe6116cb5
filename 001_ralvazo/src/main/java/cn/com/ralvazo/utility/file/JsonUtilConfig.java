/*
 * Holds JSON conversion settings: a date format that starts as
 * JsonUtilConfigConst.JSON_DEFAULT_DATE_FORMAT, and a map from property name to element class.
 */
package cn.com.ralvazo.utility.file;

import cn.com.ralvazo.utility.file.impl.json.JsonUtilConfigConst;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON 转换配置
 */
public class JsonUtilConfig {

	/** 日期格式 */
	private String dateFormat = JsonUtilConfigConst.JSON_DEFAULT_DATE_FORMAT;

	/** 集合属性名与其元素类型的对应关系 */
	private Map<String, Class> classMap = new HashMap<String, Class>();

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Returns the field itself, so entries put into the result change this config directly.
	 * setClassMap replaces the map with whatever is passed, null included.
	 */
	public Map<String, Class> getClassMap() {
		return classMap;
	}

	public void setClassMap(Map<String, Class> classMap) {
		this.classMap = classMap;
	}
}
