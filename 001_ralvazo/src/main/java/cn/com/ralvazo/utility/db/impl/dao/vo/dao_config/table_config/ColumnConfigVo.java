/*
 * Settings for one column inside a table config: a name, an auto-truncate flag, and three
 * default-value strings named defaultValue, defaultValueClass and defaultValueClassParam. Every
 * string field starts as an empty string rather than null and autoTruncate starts false. Each
 * getter and setter reads or stores the value exactly as given.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config;

public class ColumnConfigVo {

	private String name = "";

	private boolean autoTruncate = false;

	private String defaultValue = "";

	private String defaultValueClass = "";

	private String defaultValueClassParam = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAutoTruncate() {
		return autoTruncate;
	}

	public void setAutoTruncate(boolean autoTruncate) {
		this.autoTruncate = autoTruncate;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValueClass() {
		return defaultValueClass;
	}

	public void setDefaultValueClass(String defaultValueClass) {
		this.defaultValueClass = defaultValueClass;
	}

	public String getDefaultValueClassParam() {
		return defaultValueClassParam;
	}

	public void setDefaultValueClassParam(String defaultValueClassParam) {
		this.defaultValueClassParam = defaultValueClassParam;
	}

}
