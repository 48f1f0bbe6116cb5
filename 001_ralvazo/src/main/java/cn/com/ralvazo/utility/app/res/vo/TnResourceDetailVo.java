/*
 * Bean for one t_resource_detail row: a localized value for a resource name, language and country,
 * plus skin and update date. Each setter keeps the field and also passes the same value to the
 * inherited set under its column name, so the two copies must change together.
 * AbstractResUtil.addnew fills it for saving, and its column names match the ones load reads.
 */
package cn.com.ralvazo.utility.app.res.vo;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename = "t_resource_detail")
public class TnResourceDetailVo extends AbstractTableVo {
	private String resourceName;
	private String lang;
	private String country;
	private String resourceValue;
	private String skin;
	private Date updateDate;

	/**
	 * Holds the trimmed name that AbstractResUtil uses as its map key; declared with precision
	 * 235.
	 */
	@AnnotationColumn(name = "resource_name", isPk = true, dataType = "java.lang.String", precision = 235, scale = 0)
	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
		set("resource_name", resourceName);
	}

	/**
	 * lang and country come from Locale.getLanguage and getCountry in addnew, each declared with
	 * precision 10.
	 */
	@AnnotationColumn(name = "lang", isPk = true, dataType = "java.lang.String", precision = 10, scale = 0)
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
		set("lang", lang);
	}

	@AnnotationColumn(name = "country", isPk = true, dataType = "java.lang.String", precision = 10, scale = 0)
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
		set("country", country);
	}

	/**
	 * Declared with precision 1000; addnew stores the original text here for a new name.
	 */
	@AnnotationColumn(name = "resource_value", isPk = true, dataType = "java.lang.String", precision = 1000, scale = 0)
	public String getResourceValue() {
		return resourceValue;
	}

	public void setResourceValue(String resourceValue) {
		this.resourceValue = resourceValue;
		set("resource_value", resourceValue);
	}

	/**
	 * addnew always sets this to "news".
	 */
	@AnnotationColumn(name = "skin", isPk = true, dataType = "java.lang.String", precision = 10, scale = 0)
	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
		set("skin", skin);
	}

	@AnnotationColumn(name = "update_date", isPk = true, dataType = "java.util.Date", precision = 0, scale = 0)
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
		set("update_date", updateDate);
	}

}
