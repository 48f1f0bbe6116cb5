/*
 * Holds one row of the eu_validator table: a validation rule tied to a group id, with a selector
 * string, a Java field name, an operator, two parameters with their Def counterparts, message
 * texts and a state flag. As in the sibling table beans, getters carry @AnnotationColumn metadata
 * with vid as the key, and every annotated setter stores the field and forwards the value to the
 * inherited set under its column name. The regx property is different: it holds a linked
 * EuValidatorRegxVo object that has no column mapping. toString formats all column properties in
 * declaration order.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * 联动校验器配置表
 */
@AnnotationTable(tablename = "eu_validator")
public class EuValidatorVo extends  AbstractTableVo {
	
	public EuValidatorVo() {}
	/**
	 * Integer fields default to 0 and strings to empty, so a bean from the no-argument constructor
	 * reports 0 and empty values rather than null; only regx starts null.
	 */
	private Integer vid = 0;
	private Integer groupId = 0;
	private String jquerySelector = "";
	private String javaFieldName = "";
	private String dealValue = "";
	private String validatorOp = "";
	private String cname = "";
	private String param1 = "";
	private String param1Def = "";
	private String param2 = "";
	private String param2Def = "";
	private String tips = "";
	private String error = "";
	private String description = "";
	private Integer state = 0;
	/**
	 * Not a column: it has no annotated getter, its setter does not call set, and toString leaves
	 * it out, so it lives only on the in-memory object.
	 */
	private EuValidatorRegxVo regx;
	private Date modDate = new Date();
	
	/**
	 * Sets only vid; every other property keeps its default.
	 */
	public EuValidatorVo(Integer _vid) {
		this.vid  =  _vid;
	}
	/**
	 * Arguments follow column order without regx; the third one lands in jquerySelector.
	 * Assignment is direct, so set is never called and nothing is recorded under column names by
	 * this constructor.
	 */
	public EuValidatorVo(Integer _vid,Integer _groupId,String _jquerySelectorName,String _javaFieldName,String _dealValue,String _validatorOp,String _cname,String _param1,String _param1Def,String _param2,String _param2Def,String _tips,String _error,String _description,Integer _state,Date _modDate) {
		this.vid  =  _vid;
		this.groupId  =  _groupId;
		this.jquerySelector  =  _jquerySelectorName;
		this.javaFieldName  =  _javaFieldName;
		this.dealValue  =  _dealValue;
		this.validatorOp  =  _validatorOp;
		this.cname  =  _cname;
		this.param1  =  _param1;
		this.param1Def  =  _param1Def;
		this.param2  =  _param2;
		this.param2Def  =  _param2Def;
		this.tips  =  _tips;
		this.error  =  _error;
		this.description  =  _description;
		this.state  =  _state;
		this.modDate  =  _modDate;
	}
	
	/**
	 * Gives output shaped like EuValidatorVo [vid=…,groupId=…,…,modDate=…], with regx absent.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("EuValidatorVo [");
		sb.append("vid=");sb.append(Beans.convertUtil.toString(this.vid,null,true));sb.append(",");
		sb.append("groupId=");sb.append(Beans.convertUtil.toString(this.groupId,null,true));sb.append(",");
		// The label printed here is jquerySelectorName, not the field name jquerySelector, so log
		// searches must use this spelling.
		sb.append("jquerySelectorName=");sb.append(Beans.convertUtil.toString(this.jquerySelector,null,true));sb.append(",");
		sb.append("javaFieldName=");sb.append(Beans.convertUtil.toString(this.javaFieldName,null,true));sb.append(",");
		sb.append("dealValue=");sb.append(Beans.convertUtil.toString(this.dealValue,null,true));sb.append(",");
		sb.append("validatorOp=");sb.append(Beans.convertUtil.toString(this.validatorOp,null,true));sb.append(",");
		sb.append("cname=");sb.append(Beans.convertUtil.toString(this.cname,null,true));sb.append(",");
		sb.append("param1=");sb.append(Beans.convertUtil.toString(this.param1,null,true));sb.append(",");
		sb.append("param1Def=");sb.append(Beans.convertUtil.toString(this.param1Def,null,true));sb.append(",");
		sb.append("param2=");sb.append(Beans.convertUtil.toString(this.param2,null,true));sb.append(",");
		sb.append("param2Def=");sb.append(Beans.convertUtil.toString(this.param2Def,null,true));sb.append(",");
		sb.append("tips=");sb.append(Beans.convertUtil.toString(this.tips,null,true));sb.append(",");
		sb.append("error=");sb.append(Beans.convertUtil.toString(this.error,null,true));sb.append(",");
		sb.append("description=");sb.append(Beans.convertUtil.toString(this.description,null,true));sb.append(",");
		sb.append("state=");sb.append(Beans.convertUtil.toString(this.state,null,true));sb.append(",");
		sb.append("modDate=");sb.append(Beans.convertUtil.toString(this.modDate,"yyyy-MM-dd HH:mm:ss",true));sb.append("]");
		return sb.toString();
	}
	
	/**
	 * vid is the key column for this table; because the default is 0 rather than null, an unset
	 * key still carries a value.
	 */
	@AnnotationColumn(name = "vid", isPk = true, dataType = "java.lang.Integer")
	public Integer getVid() {
		return vid;
	}
	public void setVid(Integer value) {
		this.vid = value;
		this.set("vid", value);
	}
	
	/**
	 * Stored as Integer here and declared with dataType java.lang.Integer, which must stay in step
	 * with the field and setter types.
	 */
	@AnnotationColumn(name = "group_id", dataType = "java.lang.Integer")
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer value) {
		this.groupId = value;
		this.set("group_id", value);
	}
	
	@AnnotationColumn(name = "jquery_selector", dataType = "java.lang.String")
	public String getJquerySelector() {
		return jquerySelector;
	}
	public void setJquerySelector(String value) {
		this.jquerySelector = value;
		this.set("jquery_selector", value);
	}
	
	@AnnotationColumn(name = "java_field_name", dataType = "java.lang.String")
	public String getJavaFieldName() {
		return javaFieldName;
	}
	public void setJavaFieldName(String value) {
		this.javaFieldName = value;
		this.set("java_field_name", value);
	}
	
	@AnnotationColumn(name = "deal_value", dataType = "java.lang.String")
	public String getDealValue() {
		return dealValue;
	}
	public void setDealValue(String value) {
		this.dealValue = value;
		this.set("deal_value", value);
	}
	
	@AnnotationColumn(name = "validator_op", dataType = "java.lang.String")
	public String getValidatorOp() {
		return validatorOp;
	}
	public void setValidatorOp(String value) {
		this.validatorOp = value;
		this.set("validator_op", value);
	}
	
	@AnnotationColumn(name = "cname", dataType = "java.lang.String")
	public String getCname() {
		return cname;
	}
	public void setCname(String value) {
		this.cname = value;
		this.set("cname", value);
	}
	
	/**
	 * param1 and param2 each have a companion Def column; all four are plain strings with empty
	 * defaults and no parsing here.
	 */
	@AnnotationColumn(name = "param1", dataType = "java.lang.String")
	public String getParam1() {
		return param1;
	}
	public void setParam1(String value) {
		this.param1 = value;
		this.set("param1", value);
	}
	
	@AnnotationColumn(name = "param1_def", dataType = "java.lang.String")
	public String getParam1Def() {
		return param1Def;
	}
	public void setParam1Def(String value) {
		this.param1Def = value;
		this.set("param1_def", value);
	}
	
	@AnnotationColumn(name = "param2", dataType = "java.lang.String")
	public String getParam2() {
		return param2;
	}
	public void setParam2(String value) {
		this.param2 = value;
		this.set("param2", value);
	}
	
	@AnnotationColumn(name = "param2_def", dataType = "java.lang.String")
	public String getParam2Def() {
		return param2Def;
	}
	public void setParam2Def(String value) {
		this.param2Def = value;
		this.set("param2_def", value);
	}
	
	@AnnotationColumn(name = "tips", dataType = "java.lang.String")
	public String getTips() {
		return tips;
	}
	public void setTips(String value) {
		this.tips = value;
		this.set("tips", value);
	}
	
	@AnnotationColumn(name = "error", dataType = "java.lang.String")
	public String getError() {
		return error;
	}
	public void setError(String value) {
		this.error = value;
		this.set("error", value);
	}
	
	@AnnotationColumn(name = "description", dataType = "java.lang.String")
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
		this.set("description", value);
	}
	
	@AnnotationColumn(name = "state", dataType = "java.lang.Integer")
	public Integer getState() {
		return state;
	}
	/**
	 * state is an Integer defaulting to 0; no range is enforced, and a null passed in is stored
	 * and forwarded to set as is.
	 */
	public void setState(Integer value) {
		this.state = value;
		this.set("state", value);
	}
	
	@AnnotationColumn(name = "mod_date", dataType = "java.util.Date")
	public Date getModDate() {
		return modDate;
	}
	/**
	 * This setter replaces the construction-time default; nothing here refreshes it automatically
	 * on later setter calls.
	 */
	public void setModDate(Date value) {
		this.modDate = value;
		this.set("mod_date", value);
	}
	public EuValidatorRegxVo getRegx() {
		return regx;
	}
	/**
	 * Unlike every other setter this one only assigns the field; the linked regx object is not
	 * forwarded to set.
	 */
	public void setRegx(EuValidatorRegxVo regx) {
		this.regx = regx;
	}

}
