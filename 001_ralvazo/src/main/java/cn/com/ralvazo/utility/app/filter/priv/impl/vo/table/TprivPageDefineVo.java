/*
 * Maps one row of tpriv_page_define, which describes how a page is matched and checked.
 * PrivAccessCheckSignImpl reads pageName and checkFields from it to build its cache of checksum
 * fields. Each setter stores the value in a field and also calls the inherited set method with the
 * column name, except setRuleId, which only writes the field. The constructors write fields
 * directly, with no set call. toString lists every column except rule_id.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename="tpriv_page_define")
public class TprivPageDefineVo extends AbstractTableVo{
	
	public TprivPageDefineVo(){
		
	}

	/**
	 * This is the primary key; it defaults to 0 until a constructor or setPageId assigns it.
	 */
	private int pageId = 0;
	/**
	 * PrivAccessCheckSignImpl uses this value as the key when it caches the split checkFields.
	 */
	private String pageName = "";
	private String matchPattern = "";
	private int checkPriv = 0;
	private String privGetUserMethod = "";
	private String objName = "";
	private String operName = "";
	private String objectName1 = "";
	private String objectName2 = "";
	private String objectName3 = "";
	private int checkAccess = 0;
	private String accessCheckMode = "";
	/**
	 * Holds the parameter names that go into the checksum, joined with ConfigPriv.checkFieldsSep;
	 * an empty value means no fields are checked.
	 */
	private String checkFields = "";
	private int listOrder = 0;
	private String description = "";
	private Date modDate = new Date();
	/**
	 * This defaults to 1, while the other int fields default to 0, and no constructor changes it.
	 */
	private int ruleId = 1;
	
	/**
	 * A null _pageId throws NullPointerException when it is unboxed into the int field.
	 */
	public TprivPageDefineVo(Integer _pageId) {
		pageId = _pageId;
	}
	
	/**
	 * Every Integer argument is unboxed, so any null one throws NullPointerException; ruleId stays
	 * at 1 because it is not a parameter.
	 */
	public TprivPageDefineVo(Integer _pageId,String _pageName,String _matchPattern,Integer _checkPriv,String _privGetUserMethod,String _objName,String _operName,String _objectName1,String _objectName2,String _objectName3,Integer _checkAccess,String _accessCheckMode,String _checkFields,Integer _listOrder,String _description,Date _modDate) {
		pageId = _pageId;
		pageName = _pageName;
		matchPattern = _matchPattern;
		checkPriv = _checkPriv;
		privGetUserMethod = _privGetUserMethod;
		objName = _objName;
		operName = _operName;
		objectName1 = _objectName1;
		objectName2 = _objectName2;
		objectName3 = _objectName3;
		checkAccess = _checkAccess;
		accessCheckMode = _accessCheckMode;
		checkFields = _checkFields;
		listOrder = _listOrder;
		description = _description;
		modDate = _modDate;
	}
		
	/**
	 * rule_id is left out of this string.
	 */
	public String toString(){
		return "TprivPageDefineVo [" +
			"pageId=" 					 + 	Beans.convertUtil.toString(pageId,null,true) +
			",pageName=" 					 + 	Beans.convertUtil.toString(pageName,null,true) +
			",matchPattern=" 					 + 	Beans.convertUtil.toString(matchPattern,null,true) +
			",checkPriv=" 					 + 	Beans.convertUtil.toString(checkPriv,null,true) +
			",privGetUserMethod=" 					 + 	Beans.convertUtil.toString(privGetUserMethod,null,true) +
			",objName=" 					 + 	Beans.convertUtil.toString(objName,null,true) +
			",operName=" 					 + 	Beans.convertUtil.toString(operName,null,true) +
			",objectName1=" 					 + 	Beans.convertUtil.toString(objectName1,null,true) +
			",objectName2=" 					 + 	Beans.convertUtil.toString(objectName2,null,true) +
			",objectName3=" 					 + 	Beans.convertUtil.toString(objectName3,null,true) +
			",checkAccess=" 					 + 	Beans.convertUtil.toString(checkAccess,null,true) +
			",accessCheckMode=" 					 + 	Beans.convertUtil.toString(accessCheckMode,null,true) +
			",checkFields=" 					 + 	Beans.convertUtil.toString(checkFields,null,true) +
			",listOrder=" 					 + 	Beans.convertUtil.toString(listOrder,null,true) +	
			",description=" 					 + 	Beans.convertUtil.toString(description,null,true) +
			",modDate=" + 	Beans.convertUtil.toString(modDate,"yyyy-MM-dd HH:mm:ss",true) +
		"]";
	}
	
	@AnnotationColumn(name="page_id",isPk=true,dataType="java.lang.Integer",precision=11,scale=0)
	public int getPageId(){
		return pageId;
	}

	/**
	 * As with the other Integer setters, a null argument fails on unboxing before set is reached.
	 */
	public void setPageId(Integer _pageId){
		pageId = _pageId;
		set("page_id",_pageId);
	}	
	
	
	@AnnotationColumn(name="page_name",dataType="java.lang.String",precision=100,scale=0)
	public String getPageName(){
		return pageName;
	}

	public void setPageName(String _pageName){
		pageName = _pageName;
		set("page_name",_pageName);
	}	
	
	
	@AnnotationColumn(name="match_pattern",dataType="java.lang.String",precision=40,scale=0)
	public String getMatchPattern(){
		return matchPattern;
	}

	public void setMatchPattern(String _matchPattern){
		matchPattern = _matchPattern;
		set("match_pattern",_matchPattern);
	}	
	
	@AnnotationColumn(name="check_priv",dataType="java.lang.Integer",precision=11,scale=0)
	public int getCheckPriv(){
		return checkPriv;
	}

	public void setCheckPriv(Integer _checkPriv){
		checkPriv = _checkPriv;
		set("check_priv",_checkPriv);
	}	

	
	@AnnotationColumn(name="priv_get_user_method",dataType="java.lang.String",precision=100,scale=0)
	public String getPrivGetUserMethod(){
		return privGetUserMethod;
	}

	public void setPrivGetUserMethod(String _privGetUserMethod){
		privGetUserMethod = _privGetUserMethod;
		set("priv_get_user_method",_privGetUserMethod);
	}	

	
	@AnnotationColumn(name="obj_name",dataType="java.lang.String",precision=100,scale=0)
	public String getObjName(){
		return objName;
	}

	public void setObjName(String _objName){
		objName = _objName;
		set("obj_name",_objName);
	}	

	
	@AnnotationColumn(name="oper_name",dataType="java.lang.String",precision=100,scale=0)
	public String getOperName(){
		return operName;
	}

	public void setOperName(String _operName){
		operName = _operName;
		set("oper_name",_operName);
	}	

	@AnnotationColumn(name="object_name_1",dataType="java.lang.String",precision=500,scale=0)
	public String getObjectName1(){
		return objectName1;
	}

	public void setObjectName1(String _objectName1){
		objectName1 = _objectName1;
		set("object_name_1",_objectName1);
	}	

	
	@AnnotationColumn(name="object_name_2",dataType="java.lang.String",precision=500,scale=0)
	public String getObjectName2(){
		return objectName2;
	}

	public void setObjectName2(String _objectName2){
		objectName2 = _objectName2;
		set("object_name_2",_objectName2);
	}	

	
	@AnnotationColumn(name="object_name_3",dataType="java.lang.String",precision=500,scale=0)
	public String getObjectName3(){
		return objectName3;
	}

	public void setObjectName3(String _objectName3){
		objectName3 = _objectName3;
		set("object_name_3",_objectName3);
	}	
	
	@AnnotationColumn(name="check_access",dataType="java.lang.Integer",precision=11,scale=0)
	public int getCheckAccess(){
		return checkAccess;
	}

	public void setCheckAccess(Integer _checkAccess){
		checkAccess = _checkAccess;
		set("check_access",_checkAccess);
	}	
	
	@AnnotationColumn(name="access_check_mode",dataType="java.lang.String",precision=40,scale=0)
	public String getAccessCheckMode(){
		return accessCheckMode;
	}

	public void setAccessCheckMode(String _accessCheckMode){
		accessCheckMode = _accessCheckMode;
		set("access_check_mode",_accessCheckMode);
	}	
	

	
	/**
	 * The column allows up to 4000 characters, the widest in this table.
	 */
	@AnnotationColumn(name="check_fields",dataType="java.lang.String",precision=4000,scale=0)
	public String getCheckFields(){
		return checkFields;
	}

	public void setCheckFields(String _checkFields){
		checkFields = _checkFields;
		set("check_fields",_checkFields);
	}	

	@AnnotationColumn(name="list_order",dataType="java.lang.Integer",precision=11,scale=0)
	public int getListOrder(){
		return listOrder;
	}

	public void setListOrder(Integer _listOrder){
		listOrder = _listOrder;
		set("list_order",_listOrder);
	}
	
	@AnnotationColumn(name="description",dataType="java.lang.String",precision=1000,scale=0)
	public String getDescription(){
		return description;
	}

	public void setDescription(String _description){
		description = _description;
		set("description",_description);
	}	
	
	@AnnotationColumn(name="mod_date",dataType="java.util.Date",precision=-1,scale=0)
	public Date getModDate() {
		return modDate;
	}

	public void setModDate(Date modDate) {
		this.modDate = modDate;
		set("mod_date",modDate);
	}
	
    /**
     * This is the only column on this class whose setter makes no set call.
     */
    @AnnotationColumn(name = "rule_id", dataType = "java.lang.Integer", precision = 11, scale = 0)
	public int getRuleId() {
		return ruleId;
	}

	/**
	 * This writes the field only, with no set("rule_id", ...) call, unlike the other setters of
	 * this class.
	 */
	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}
	
	
	
}
