/*
 * Maps one row of tpriv_page_rule, keyed by rule_id. It has only the implicit no-argument
 * constructor, and its setters take primitives or objects and write the fields alone, with no call
 * to the inherited set method. Its string fields start empty, its ints start at 0, and initDate
 * starts at the moment of construction.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.vo.table;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename="tpriv_page_rule")
public class TprivPageRuleVo extends AbstractTableVo{
	private int ruleId = 0;
	private String ruleName = "";
	private String pkColumns = "";
	private int state = 0;
	private Date initDate = new Date();
	private String ownerName ="";
	private String privDealClass = "";

	/**
	 * The same column name, rule_id, appears on TprivPageDefineVo, where its default is 1 rather
	 * than 0.
	 */
	@AnnotationColumn(name="rule_id",isPk=true,dataType="java.lang.Integer",precision=11,scale=0)
	public int getRuleId() {
		return ruleId;
	}
	/**
	 * This sets the field only; no set call records the column change.
	 */
	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}
	@AnnotationColumn(name="rule_name",dataType="java.lang.String",precision=100,scale=0)
	public String getRuleName() {
		return ruleName;
	}
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	@AnnotationColumn(name="pk_columns",dataType="java.lang.String",precision=2000,scale=0)
	public String getPkColumns() {
		return pkColumns;
	}
	/**
	 * The column allows up to 2000 characters, and the value is stored as one string.
	 */
	public void setPkColumns(String pkColumns) {
		this.pkColumns = pkColumns;
	}
	@AnnotationColumn(name="state",dataType="java.lang.Integer",precision=11,scale=0)
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	@AnnotationColumn(name="init_date",dataType="java.util.Date",precision=-1,scale=0)
	public Date getInitDate() {
		return initDate;
	}
	/**
	 * This replaces the construction-time default with whatever is passed, including null.
	 */
	public void setInitDate(Date initDate) {
		this.initDate = initDate;
	}
	@AnnotationColumn(name="owner_name",dataType="java.lang.String",precision=30,scale=0)
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	@AnnotationColumn(name="priv_deal_class",dataType="java.lang.String",precision=200,scale=0)
	public String getPrivDealClass() {
		return privDealClass;
	}
	public void setPrivDealClass(String privDealClass) {
		this.privDealClass = privDealClass;
	}
	

	
		
}
