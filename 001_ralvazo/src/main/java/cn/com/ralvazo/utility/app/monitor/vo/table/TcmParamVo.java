/*
 * Row object for the tcm_param table, annotated like the other table objects: the class annotation
 * names the table, and the getter annotations give the column, key flag and data type. Setters
 * pass the column and value to the inherited set before storing the field. The empty-string field
 * defaults do not pass through set.
 */
package cn.com.ralvazo.utility.app.monitor.vo.table;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

@AnnotationTable(tablename="tcm_param")
public class TcmParamVo extends AbstractTableVo{

	private static final long serialVersionUID = 1L;

	private String computerId = "";
	private String paramName = "";
	private String paramValue = "";
	private String paramDescription = "";

	/**
	 * computer_id and param_name are both marked isPk, so a parameter is keyed by the two of them
	 * together.
	 */
	@AnnotationColumn(name="computer_id", isPk=true, dataType="java.lang.String")
	public String getComputerId() {
		return computerId;
	}
	public void setComputerId(String computerId) {
		this.set("computer_id", computerId);
		this.computerId = computerId;
	}

	@AnnotationColumn(name="param_name", isPk=true, dataType="java.lang.String")
	public String getParamName() {
		return paramName;
	}
	public void setParamName(String paramName) {
		this.set("param_name", paramName);
		this.paramName = paramName;
	}

	@AnnotationColumn(name="param_value", dataType="java.lang.String")
	public String getParamValue() {
		return paramValue;
	}
	public void setParamValue(String paramValue) {
		this.set("param_value", paramValue);
		this.paramValue = paramValue;
	}

	@AnnotationColumn(name="param_description", dataType="java.lang.String")
	public String getParamDescription() {
		return paramDescription;
	}
	public void setParamDescription(String paramDescription) {
		this.set("param_description", paramDescription);
		this.paramDescription = paramDescription;
	}
}
