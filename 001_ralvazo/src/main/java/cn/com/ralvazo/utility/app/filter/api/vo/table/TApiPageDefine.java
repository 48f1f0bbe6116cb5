/*
 * Maps one row of the tapi_page_define table onto typed fields. Annotations on each getter name
 * the column, its Java type and its size, and page_id is marked as the primary key. Each setter
 * writes the field and also passes the same value, under its column name, to the inherited set
 * method. The constructors assign fields only, so values given through a constructor skip that set
 * call, and the getters read the fields alone.
 */
package cn.com.ralvazo.utility.app.filter.api.vo.table;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

/**
* TapiPageDefine 数据库映射对象
*/
@Author(author = "zhang hua")
@AnnotationTable(tablename = "tapi_page_define")
public class TApiPageDefine extends AbstractTableVo {

	private int pageId;
	private String pageName;
	private String matchPattern;
	private int checkAccess;
	private int checkLogin;
	private int checkParam;
	private String checkFields;
	private String uncheckFields;
	private String fieldsOrder;
	private long timeStep;
	private int accessFrequency;

	/**
	 * Fills only the key. The other int fields stay 0 and the strings stay null, giving a record
	 * that carries just page_id.
	 */
	public TApiPageDefine(int _pageId) {
		pageId = _pageId;
	}

	public TApiPageDefine() {}

	/**
	 * Assigns all eleven fields in declaration order without calling set. _checkParam arrives
	 * boxed and is unboxed into the int field.
	 */
	public TApiPageDefine(int _pageId, String _pageName, String _matchPattern, int _checkAccess, int _checkLogin, Integer _checkParam, String _checkFields, String _uncheckFields, String _fieldsOrder, long _timeStep, int _accessFrequency) {
		pageId = _pageId;
		pageName = _pageName;
		matchPattern = _matchPattern;
		checkAccess = _checkAccess;
		checkLogin = _checkLogin;
		checkParam = _checkParam;
		checkFields = _checkFields;
		uncheckFields = _uncheckFields;
		fieldsOrder = _fieldsOrder;
		timeStep = _timeStep;
		accessFrequency = _accessFrequency;
	}

	/**
	 * page_id is the only column flagged isPk, mapped as an Integer with precision 11.
	 */
	@AnnotationColumn(name = "page_id", isPk = true, dataType = "java.lang.Integer", precision = 11, scale = 0)
	public int getPageId() {
		return pageId;
    }

	/**
	 * Takes a boxed Integer, unlike the other int setters. It is unboxed into the field, and the
	 * boxed value itself is what reaches set.
	 */
	public void setPageId(Integer value) {
		pageId = value;
		set("page_id", value);
    }

	@AnnotationColumn(name = "page_name", dataType = "java.lang.String", precision = 100, scale = 0)
	public String getPageName() {
		return pageName;
    }

	public void setPageName(String value) {
		pageName = value;
		set("page_name", value);
    }

	@AnnotationColumn(name = "match_pattern", dataType = "java.lang.String", precision = 40, scale = 0)
	public String getMatchPattern() {
		return matchPattern;
    }

	public void setMatchPattern(String value) {
		matchPattern = value;
		set("match_pattern", value);
    }

	@AnnotationColumn(name = "check_access", dataType = "java.lang.Integer", precision = 11, scale = 0)
	public int getCheckAccess() {
		return checkAccess;
    }

	public void setCheckAccess(int value) {
		checkAccess = value;
		set("check_access", value);
    }

	@AnnotationColumn(name = "check_login", dataType = "java.lang.Integer", precision = 11, scale = 0)
	public int getCheckLogin() {
		return checkLogin;
    }

	public void setCheckLogin(int value) {
		checkLogin = value;
		set("check_login", value);
    }

	@AnnotationColumn(name = "check_param", dataType = "java.lang.Integer", precision = 11, scale = 0)
	public int getCheckParam() {
		return checkParam;
    }

	public void setCheckParam(int value) {
		checkParam = value;
		set("check_param", value);
    }

	/**
	 * check_fields and uncheck_fields allow up to 4000 characters, far more than match_pattern's
	 * 40 or fields_order's 200.
	 */
	@AnnotationColumn(name = "check_fields", dataType = "java.lang.String", precision = 4000, scale = 0)
	public String getCheckFields() {
		return checkFields;
    }

	public void setCheckFields(String value) {
		checkFields = value;
		set("check_fields", value);
    }

	@AnnotationColumn(name = "uncheck_fields", dataType = "java.lang.String", precision = 4000, scale = 0)
	public String getUncheckFields() {
		return uncheckFields;
    }

	public void setUncheckFields(String value) {
		uncheckFields = value;
		set("uncheck_fields", value);
    }

	@AnnotationColumn(name = "fields_order", dataType = "java.lang.String", precision = 200, scale = 0)
	public String getFieldsOrder() {
		return fieldsOrder;
    }

	public void setFieldsOrder(String value) {
		fieldsOrder = value;
		set("fields_order", value);
    }

	/**
	 * time_step is the one column mapped as java.lang.Long, matching the long field behind it.
	 */
	@AnnotationColumn(name = "time_step", dataType = "java.lang.Long", precision = 11, scale = 0)
	public long getTimeStep() {
		return timeStep;
    }

	public void setTimeStep(long value) {
		timeStep = value;
		set("time_step", value);
    }

	@AnnotationColumn(name = "access_frequency", dataType = "java.lang.Integer", precision = 11, scale = 0)
	public int getAccessFrequency() {
		return accessFrequency;
    }

	public void setAccessFrequency(int value) {
		accessFrequency = value;
		set("access_frequency", value);
    }
}
