/*
 * Plain holder for one datagrid column: name, showTemplate, tdExt, and the sort values sortField,
 * sortSqlName and sortSqlOrder. Each setter stores its value exactly as given, with no checks or
 * defaults.
 */
package cn.com.ralvazo.utility.app.web.tagx.vo;

/**
 * @Description : datagrid 列参数
 */
public class ColumnParam {
	/**
	 * Every field starts as null and stays null until its setter is called.
	 */
	private String name;
	private String showTemplate;
	private String tdExt;
	private String sortField;
	private String sortSqlName;
	private String sortSqlOrder;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowTemplate() {
		return showTemplate;
	}

	public void setShowTemplate(String showTemplate) {
		this.showTemplate = showTemplate;
	}

	public String getTdExt() {
		return tdExt;
	}

	public void setTdExt(String tdExt) {
		this.tdExt = tdExt;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortSqlName() {
		return sortSqlName;
	}

	public void setSortSqlName(String sortSqlName) {
		this.sortSqlName = sortSqlName;
	}

	public String getSortSqlOrder() {
		return sortSqlOrder;
	}

	public void setSortSqlOrder(String sortSqlOrder) {
		this.sortSqlOrder = sortSqlOrder;
	}

	
}
