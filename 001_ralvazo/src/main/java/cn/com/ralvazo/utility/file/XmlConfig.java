/*
 * Mutable holder of object/XML conversion options. Defaults are charset "UTF-8", date pattern
 * "yyyy-MM-dd HH:mm:ss", XmlDriver's class name as driver, version "1.0", and both flags true.
 * Setters assign without checking, so null or unknown values are only noticed by whatever reads
 * them.
 */
package cn.com.ralvazo.utility.file;

import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

/**
 * 对象与xml转换时的配置
 */
public class XmlConfig {

	/** 字符集 */
	private String charset = "UTF-8";

	/** 默认日期格式 */
	private String dateFormat = "yyyy-MM-dd HH:mm:ss";

	/** 驱动类名 */
	private String driver = XmlDriver.class.getName();

	/** 版本号 */
	private String version = "1.0";

	/** 是否按 @Comment 注解生成 comment 属性 */
	private boolean generationComment = true;

	/** 转换对象时是否包含父类的字段 */
	private boolean recursiveSuperClass = true;

	public String getCharset() {
		return charset;
	}

	/**
	 * The charset is kept as a name string, and this class does not test whether the platform
	 * supports it.
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * The driver is a fully qualified class name string, not an instance. The default is
	 * XmlDriver's own name.
	 */
	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isGenerationComment() {
		return generationComment;
	}

	public void setGenerationComment(boolean generationComment) {
		this.generationComment = generationComment;
	}

	/**
	 * When true, fields declared in superclasses are converted as well as the object's own fields.
	 */
	public boolean isRecursiveSuperClass() {
		return recursiveSuperClass;
	}

	public void setRecursiveSuperClass(boolean recursiveSuperClass) {
		this.recursiveSuperClass = recursiveSuperClass;
	}
}
