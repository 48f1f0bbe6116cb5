/*
 * Holds one row of the eu_validator_group table as a bean whose getters carry @AnnotationColumn
 * metadata mapping each property to a column, with group_id marked as the key. Each setter stores
 * the value in its field and also hands it to the inherited set method under the column name, so
 * field and column name stay paired. The constructors only fill the fields. toString renders every
 * property, formatting the modification date with a fixed date-time pattern.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * 验证器分组信息
 */
@AnnotationTable(tablename = "eu_validator_group")
public class EuValidatorGroupVo extends AbstractTableVo {
	private static final long serialVersionUID = 1L;
	public EuValidatorGroupVo() {}
	/**
	 * Has no initializer, so it stays null unless a constructor or setGroupId supplies it; the
	 * other fields start with empty strings, 0 and the creation time.
	 */
	private String groupId;
	private String ename = "";
	private String cname = "";
	private Integer state = 0;
	private Date modDate = new Date();
	
	/**
	 * Sets only the key field by direct assignment, leaving the other defaults in place; set is
	 * not called, so nothing is passed under group_id here.
	 */
	public EuValidatorGroupVo(String _groupId) {
		this.groupId  =  _groupId;
	}
	public EuValidatorGroupVo(String _groupId,String _ename,String _cname,Integer _state,Date _modDate) {
		this.groupId  =  _groupId;
		this.ename  =  _ename;
		this.cname  =  _cname;
		this.state  =  _state;
		this.modDate  =  _modDate;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("EuValidatorGroupVo [");
		sb.append("groupId=");sb.append(Beans.convertUtil.toString(this.groupId,null,true));sb.append(",");
		sb.append("ename=");sb.append(Beans.convertUtil.toString(this.ename,null,true));sb.append(",");
		sb.append("cname=");sb.append(Beans.convertUtil.toString(this.cname,null,true));sb.append(",");
		sb.append("state=");sb.append(Beans.convertUtil.toString(this.state,null,true));sb.append(",");
		sb.append("modDate=");sb.append(Beans.convertUtil.toString(this.modDate,"yyyy-MM-dd HH:mm:ss",true));sb.append("]");
		return sb.toString();
	}
	
	@AnnotationColumn(name = "group_id", isPk = true, dataType = "java.lang.String")
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String value) {
		this.groupId = value;
		this.set("group_id", value);
	}
	
	@AnnotationColumn(name = "ename", dataType = "java.lang.String")
	public String getEname() {
		return ename;
	}
	public void setEname(String value) {
		this.ename = value;
		this.set("ename", value);
	}
	
	@AnnotationColumn(name = "cname", dataType = "java.lang.String")
	public String getCname() {
		return cname;
	}
	public void setCname(String value) {
		this.cname = value;
		this.set("cname", value);
	}
	
	@AnnotationColumn(name = "state", dataType = "java.lang.Integer")
	public Integer getState() {
		return state;
	}
	public void setState(Integer value) {
		this.state = value;
		this.set("state", value);
	}
	
	@AnnotationColumn(name = "mod_date", dataType = "java.util.Date")
	public Date getModDate() {
		return modDate;
	}
	public void setModDate(Date value) {
		this.modDate = value;
		this.set("mod_date", value);
	}

}
