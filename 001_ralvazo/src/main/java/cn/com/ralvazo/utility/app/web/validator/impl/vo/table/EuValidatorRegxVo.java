/*
 * Holds one row of the eu_validator_regx table, pairing two pattern strings, jsRegx and javaRegx,
 * under a key that is the ename column. Getters carry @AnnotationColumn metadata naming the column
 * and its type; each setter writes its field and then passes the same value to the inherited set
 * method under that column name. The constructors assign fields directly without calling set.
 * toString lists all five properties, printing modDate with a fixed date-time pattern.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * 正则表达式配置表
 */
@AnnotationTable(tablename = "eu_validator_regx")
public class EuValidatorRegxVo extends AbstractTableVo {
	
	public EuValidatorRegxVo() {}
	private String ename = "";
	private String cname = "";
	private String jsRegx = "";
	private String javaRegx = "";
	private Date modDate = new Date();
	
	/**
	 * Fills only ename; the others keep their defaults, including a modDate equal to the
	 * construction time.
	 */
	public EuValidatorRegxVo(String _ename) {
		this.ename  =  _ename;
	}
	public EuValidatorRegxVo(String _ename,String _cname,String _jsRegx,String _javaRegx,Date _modDate) {
		this.ename  =  _ename;
		this.cname  =  _cname;
		this.jsRegx  =  _jsRegx;
		this.javaRegx  =  _javaRegx;
		this.modDate  =  _modDate;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("EuValidatorRegxVo [");
		sb.append("ename=");sb.append(Beans.convertUtil.toString(this.ename,null,true));sb.append(",");
		sb.append("cname=");sb.append(Beans.convertUtil.toString(this.cname,null,true));sb.append(",");
		sb.append("jsRegx=");sb.append(Beans.convertUtil.toString(this.jsRegx,null,true));sb.append(",");
		sb.append("javaRegx=");sb.append(Beans.convertUtil.toString(this.javaRegx,null,true));sb.append(",");
		sb.append("modDate=");sb.append(Beans.convertUtil.toString(this.modDate,"yyyy-MM-dd HH:mm:ss",true));sb.append("]");
		return sb.toString();
	}
	
	/**
	 * ename is the key here, unlike the group table where it is an ordinary column; its default is
	 * the empty string, so a bean made by the no-argument constructor carries an empty key until
	 * setEname runs.
	 */
	@AnnotationColumn(name = "ename", isPk = true, dataType = "java.lang.String")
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
	
	@AnnotationColumn(name = "js_regx", dataType = "java.lang.String")
	public String getJsRegx() {
		return jsRegx;
	}
	public void setJsRegx(String value) {
		this.jsRegx = value;
		this.set("js_regx", value);
	}
	
	@AnnotationColumn(name = "java_regx", dataType = "java.lang.String")
	public String getJavaRegx() {
		return javaRegx;
	}
	public void setJavaRegx(String value) {
		this.javaRegx = value;
		this.set("java_regx", value);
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
