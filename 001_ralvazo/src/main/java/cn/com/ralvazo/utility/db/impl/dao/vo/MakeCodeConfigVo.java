/*
 * Holds the settings a code generator reads: the source root, the base package, how VO mappings
 * are configured, the mapping file name, the output charset, and whether generated DAOs carry
 * Spring annotations. Defaults for the mapping type, file name and charset come from
 * ConfigMakeCodeConfigDef, while the root and base package start empty. The five package getters
 * at the end add a fixed suffix to packageName, so changing packageName moves every derived
 * package at once.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import cn.com.ralvazo.utility.db.config.ConfigMakeCodeConfigDef;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;

/**
 * 代码生成的配置：输出目录、基础包名、VO配置方式、配置文件名、编码等。
 * The package of each kind of generated class is the base package plus the matching suffix from
 * ConfigMakeCodeConfigDef, e.g. packageName + ".vo.table" for table VOs.
 */
public class MakeCodeConfigVo {

	/**
	 * 生成文件的根目录（源码目录）
	 */
	private String filePath = "";
	/**
	 * 基础包名
	 */
	private String packageName = "";
	/**
	 * VO的映射配置方式
	 */
	private EnumVoConfigType voConfigType = ConfigMakeCodeConfigDef.VO_CONFIG_TYPE;
	/**
	 * 映射配置文件名
	 */
	private String configFilename = ConfigMakeCodeConfigDef.CONFIG_FILENAME;
	/**
	 * 生成文件的编码
	 */
	private String charset = ConfigMakeCodeConfigDef.CHARSET;
	/**
	 * 生成的dao是否带spring注解
	 */
	private boolean hasSpringAnnotation = false;

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The root is stored as given, with no check that the directory exists or ends in a separator.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * A null here makes every derived package start with the text "null", because Java string
	 * concatenation turns null into that word.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public EnumVoConfigType getVoConfigType() {
		return voConfigType;
	}

	public void setVoConfigType(EnumVoConfigType voConfigType) {
		this.voConfigType = voConfigType;
	}

	public String getConfigFilename() {
		return configFilename;
	}

	public void setConfigFilename(String configFilename) {
		this.configFilename = configFilename;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public boolean isHasSpringAnnotation() {
		return hasSpringAnnotation;
	}

	/**
	 * Defaults to false, so DAOs are generated without Spring annotations unless this is set.
	 */
	public void setHasSpringAnnotation(boolean hasSpringAnnotation) {
		this.hasSpringAnnotation = hasSpringAnnotation;
	}

	/**
	 * 表VO所在包
	 */
	public String getTableVoPackageName() {
		// No separator is added here, so the suffix must supply the leading dot. An empty
		// packageName yields the bare suffix, for example ".vo.table" alone.
		return packageName + ConfigMakeCodeConfigDef.TABLE_VO_PACKAGE_TERM;
	}

	/**
	 * 表VO helper所在包
	 */
	public String getTableVoHelperPackageName() {
		// Built the same way as the table VO package, using the helper suffix.
		return packageName + ConfigMakeCodeConfigDef.TABLE_VO_HELPERS_PACKAGE_TERM;
	}

	/**
	 * search VO所在包
	 */
	public String getSearchVoPackageName() {
		return packageName + ConfigMakeCodeConfigDef.SEARCH_VO_PACKAGE_TERM;
	}

	/**
	 * dao所在包
	 */
	public String getDaoPackageName() {
		// Built the same way, using the DAO suffix. The cache DAO package below follows the same
		// rule.
		return packageName + ConfigMakeCodeConfigDef.DAO_PACKAGE_TERM;
	}

	/**
	 * cache dao所在包
	 */
	public String getCacheDaoPackageName() {
		return packageName + ConfigMakeCodeConfigDef.CACHE_DAO_PACKAGE_TERM;
	}
}
