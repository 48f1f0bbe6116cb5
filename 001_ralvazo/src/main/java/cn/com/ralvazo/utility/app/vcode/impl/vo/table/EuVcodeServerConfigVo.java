/*
 * Maps one row of the eu_vcode_server_config table to a Java object for the DAO layer in
 * AbstractTableVo. Each property pairs a getter, whose AnnotationColumn names the column and its
 * Java type, with a setter. The setter stores the value in the field and also passes it to set
 * under that same column name. Values given through the constructors only fill the fields and are
 * not passed to set. toString prints every property and formats modDate with a date pattern.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * 服务器端程池配置
 */
@AnnotationTable(tablename="eu_vcode_server_config")
public class EuVcodeServerConfigVo extends AbstractTableVo {

	/**
	 * Leaves every field at its declared default: empty strings, zeros, and modDate as the time of
	 * construction.
	 */
	public EuVcodeServerConfigVo() {
	}
	
	/**
	 * Fills only the key column ename; all other fields keep their defaults.
	 */
	public EuVcodeServerConfigVo(String _ename) {
		this.ename = _ename;
	}
	/**
	 * Assigns all fifteen fields in declaration order. Boxed arguments may be null, and a null
	 * replaces the non-null default.
	 */
	public EuVcodeServerConfigVo(String _ename, String _description, Integer _enable, Integer _visiable, String _javaClass, String _javaClassParam, String _createConfig, Integer _useCount, Long _safeUseInteval, Integer _vcodeUseUtilizationRate, Long _minRecreateInterval, Long _maxRecreateInterval, String _jsFilename, Integer _createCount, Date _modDate) {
		this.ename = _ename;
		this.description = _description;
		this.enable = _enable;
		this.visiable = _visiable;
		this.javaClass = _javaClass;
		this.javaClassParam = _javaClassParam;
		this.createConfig = _createConfig;
		this.useCount = _useCount;
		this.safeUseInteval = _safeUseInteval;
		this.vcodeUseUtilizationRate = _vcodeUseUtilizationRate;
		this.minRecreateInterval = _minRecreateInterval;
		this.maxRecreateInterval = _maxRecreateInterval;
		this.jsFilename = _jsFilename;
		this.createCount = _createCount;
		this.modDate = _modDate;
	}	
	/**
	 * ename is the only field whose column is flagged isPk, so it alone identifies a row.
	 */
	private String	ename	=	"";	//标识名
	private String	description	=	"";	//描述
	/**
	 * enable and visiable are Integer flags stored as plain numbers; this class gives no meaning
	 * to any particular value.
	 */
	private Integer	enable	=	0;	//是否启用
	private Integer	visiable	=	0;	//是否前台显示
	private String	javaClass	=	"";	//java类名
	private String	javaClassParam	=	"";	//java类初始化参数
	private String	createConfig	=	"";	//验证码生成方案配置
	private Integer	useCount	=	0;	//验证码消耗量
	/**
	 * The column is named safe_use_inteval with this same spelling, so the annotation and the
	 * setter key must match it exactly.
	 */
	private Long	safeUseInteval	=	0L;	//安全使用间隔
	private Integer	vcodeUseUtilizationRate	=	0;	//验证码消耗利用率
	private Long	minRecreateInterval	=	0L;	//最小重新生成间隔
	private Long	maxRecreateInterval	=	0L;	//最大重新生成间隔
	private String	jsFilename	=	"";	//js文件名
	private Integer	createCount	=	0;	//每次生成
	/**
	 * Defaults to the moment the object is created, so a new instance carries a current timestamp
	 * even if setModDate is never called.
	 */
	private Date	modDate	=	new Date();	//时间戳
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only modDate gets a format pattern; every other value goes through the same
		// Beans.convertUtil call with a null pattern.
		return "EuVcodeServerConfigVo ["+
        "ename="+Beans.convertUtil.toString(ename,null,true)+","+
        "description="+Beans.convertUtil.toString(description,null,true)+","+
        "enable="+Beans.convertUtil.toString(enable,null,true)+","+
        "visiable="+Beans.convertUtil.toString(visiable,null,true)+","+
        "javaClass="+Beans.convertUtil.toString(javaClass,null,true)+","+
        "javaClassParam="+Beans.convertUtil.toString(javaClassParam,null,true)+","+
        "createConfig="+Beans.convertUtil.toString(createConfig,null,true)+","+
        "useCount="+Beans.convertUtil.toString(useCount,null,true)+","+
        "safeUseInteval="+Beans.convertUtil.toString(safeUseInteval,null,true)+","+
        "vcodeUseUtilizationRate="+Beans.convertUtil.toString(vcodeUseUtilizationRate,null,true)+","+
        "minRecreateInterval="+Beans.convertUtil.toString(minRecreateInterval,null,true)+","+
        "maxRecreateInterval="+Beans.convertUtil.toString(maxRecreateInterval,null,true)+","+
        "jsFilename="+Beans.convertUtil.toString(jsFilename,null,true)+","+
        "createCount="+Beans.convertUtil.toString(createCount,null,true)+","+
        "modDate="+Beans.convertUtil.toString(modDate,"yyyy-MM-dd HH:mm:ss",true)+"]";
	}
	
	/**
	 * The column names in these annotations are the ones the setters pass to set, for example
	 * javaClass maps to java_class. Keep both in step when renaming.
	 */
	@AnnotationColumn(name="ename",isPk=true,dataType="java.lang.String")
	public String getEname() {
		return ename;
	}
	/**
	 * Writes the field first and then records the value under the column name via set, so the
	 * getter and the recorded value agree after the call.
	 */
	public void setEname(String value) {
		this.ename = value;
        this.set("ename", value);
	}
	@AnnotationColumn(name="description",dataType="java.lang.String")
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
        this.set("description", value);
	}
	/**
	 * Declared as java.lang.Integer to match the boxed field, whereas EuVcodeServerConfigSvo
	 * filters the same column with a primitive int.
	 */
	@AnnotationColumn(name="enable",dataType="java.lang.Integer")
	public Integer getEnable() {
		return enable;
	}
	public void setEnable(Integer value) {
		this.enable = value;
        this.set("enable", value);
	}
	@AnnotationColumn(name="visiable",dataType="java.lang.Integer")
	public Integer getVisiable() {
		return visiable;
	}
	public void setVisiable(Integer value) {
		this.visiable = value;
        this.set("visiable", value);
	}
	@AnnotationColumn(name="java_class",dataType="java.lang.String")
	public String getJavaClass() {
		return javaClass;
	}
	public void setJavaClass(String value) {
		this.javaClass = value;
        this.set("java_class", value);
	}
	@AnnotationColumn(name="java_class_param",dataType="java.lang.String")
	public String getJavaClassParam() {
		return javaClassParam;
	}
	public void setJavaClassParam(String value) {
		this.javaClassParam = value;
        this.set("java_class_param", value);
	}
	@AnnotationColumn(name="create_config",dataType="java.lang.String")
	public String getCreateConfig() {
		return createConfig;
	}
	public void setCreateConfig(String value) {
		this.createConfig = value;
        this.set("create_config", value);
	}
	@AnnotationColumn(name="use_count",dataType="java.lang.Integer")
	public Integer getUseCount() {
		return useCount;
	}
	public void setUseCount(Integer value) {
		this.useCount = value;
        this.set("use_count", value);
	}
	@AnnotationColumn(name="safe_use_inteval",dataType="java.lang.Long")
	public Long getSafeUseInteval() {
		return safeUseInteval;
	}
	public void setSafeUseInteval(Long value) {
		this.safeUseInteval = value;
        this.set("safe_use_inteval", value);
	}
	@AnnotationColumn(name="vcode_use_utilization_rate",dataType="java.lang.Integer")
	public Integer getVcodeUseUtilizationRate() {
		return vcodeUseUtilizationRate;
	}
	public void setVcodeUseUtilizationRate(Integer value) {
		this.vcodeUseUtilizationRate = value;
        this.set("vcode_use_utilization_rate", value);
	}
	@AnnotationColumn(name="min_recreate_interval",dataType="java.lang.Long")
	public Long getMinRecreateInterval() {
		return minRecreateInterval;
	}
	public void setMinRecreateInterval(Long value) {
		this.minRecreateInterval = value;
        this.set("min_recreate_interval", value);
	}
	@AnnotationColumn(name="max_recreate_interval",dataType="java.lang.Long")
	public Long getMaxRecreateInterval() {
		return maxRecreateInterval;
	}
	public void setMaxRecreateInterval(Long value) {
		this.maxRecreateInterval = value;
        this.set("max_recreate_interval", value);
	}
	@AnnotationColumn(name="js_filename",dataType="java.lang.String")
	public String getJsFilename() {
		return jsFilename;
	}
	public void setJsFilename(String value) {
		this.jsFilename = value;
        this.set("js_filename", value);
	}
	@AnnotationColumn(name="create_count",dataType="java.lang.Integer")
	public Integer getCreateCount() {
		return createCount;
	}
	public void setCreateCount(Integer value) {
		this.createCount = value;
        this.set("create_count", value);
	}
	/**
	 * mod_date is the only column typed java.util.Date; toString prints it with the yyyy-MM-dd
	 * HH:mm:ss pattern.
	 */
	@AnnotationColumn(name="mod_date",dataType="java.util.Date")
	public Date getModDate() {
		return modDate;
	}
	/**
	 * Passing null clears the construction-time default and is forwarded to set unchanged.
	 */
	public void setModDate(Date value) {
		this.modDate = value;
        this.set("mod_date", value);
	}

}
