/*
 * Holds one row of the t_global_bus_adapter table as a value object on top of AbstractTableVo. The
 * column mapping sits in annotations on the getters, and both bus_id and wrap_type are marked as
 * primary key, so a row is keyed by the pair. Each setter writes its field and then passes the
 * same value to the inherited set() under the column name, while the constructors only assign
 * fields. toString renders every field through Beans.convertUtil and shows the modification time
 * in yyyy-MM-dd HH:mm:ss form.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename = "t_global_bus_adapter")
public class TGlobalBusAdapterVo extends AbstractTableVo{

	/**
	 * Leaves every field at its initializer value: empty strings, 0 for isDefault and the
	 * construction time for modDate.
	 */
	public TGlobalBusAdapterVo() {
		super();
	}

	/**
	 * Field initializers run before any constructor body, so these defaults hold for every
	 * constructor even though they are declared after the first one.
	 */
	private String busId =""; //消息总线编号	//PK
	private String wrapType =""; //消息包装类型	//PK
	private String className =""; //类名称	
	private String classParam =""; //类参数	
	private String adapterType =""; //适配器类型	
	private Integer isDefault =0; //是否默认	
	private Date modDate =new Date(); //修改时间	

	/**
	 * Sets only the two key fields and assigns them directly rather than through set(); the other
	 * fields keep their defaults.
	 */
	public TGlobalBusAdapterVo(String _busId,String _wrapType){
		this.busId = _busId;
		this.wrapType = _wrapType;
	}

	/**
	 * Assigns all seven fields directly without calling set(), so a null passed here, for example
	 * for _modDate, replaces the default instead of falling back to it.
	 */
	public TGlobalBusAdapterVo(String _busId,String _wrapType,String _className,String _classParam,String _adapterType,Integer _isDefault,Date _modDate){
		this.busId = _busId;
		this.wrapType = _wrapType;
		this.className = _className;
		this.classParam = _classParam;
		this.adapterType = _adapterType;
		this.isDefault = _isDefault;
		this.modDate = _modDate;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(TGlobalBusAdapterVo.class.getSimpleName()).append(" [");
		sb.append("busId=").append(Beans.convertUtil.toString(busId,null,true));
		sb.append(",wrapType=").append(Beans.convertUtil.toString(wrapType,null,true));
		sb.append(",className=").append(Beans.convertUtil.toString(className,null,true));
		sb.append(",classParam=").append(Beans.convertUtil.toString(classParam,null,true));
		sb.append(",adapterType=").append(Beans.convertUtil.toString(adapterType,null,true));
		sb.append(",isDefault=").append(Beans.convertUtil.toString(isDefault,null,true));
		// Only the date field gets a format pattern; every other field passes null as the pattern.
		sb.append(",modDate=").append(Beans.convertUtil.toString(modDate,"yyyy-MM-dd HH:mm:ss",true));
		sb.append("]");
		return sb.toString();
	}

	/**
	 * @return busId 消息总线编号
	 */
	@AnnotationColumn(name = "bus_id", isPk=true, dataType="java.lang.String")
	public String getBusId() {
		return busId;
	}

	/**
	* @param 消息总线编号 busId
	*/
	public void setBusId(String value) {
		this.busId = value;
		// The column name passed to set() matches the name in the getter's annotation for the same
		// field, and the two must stay in step when either changes.
		this.set("bus_id", value);
	}

	/**
	 * @return wrapType 消息包装类型
	 */
	@AnnotationColumn(name = "wrap_type", isPk=true, dataType="java.lang.String")
	public String getWrapType() {
		return wrapType;
	}

	/**
	* @param 消息包装类型 wrapType
	*/
	public void setWrapType(String value) {
		this.wrapType = value;
		this.set("wrap_type", value);
	}

	/**
	 * @return className 类名称
	 */
	@AnnotationColumn(name = "class_name", dataType="java.lang.String")
	public String getClassName() {
		return className;
	}

	/**
	* @param 类名称 className
	*/
	public void setClassName(String value) {
		this.className = value;
		this.set("class_name", value);
	}

	/**
	 * @return classParam 类参数
	 */
	@AnnotationColumn(name = "class_param", dataType="java.lang.String")
	public String getClassParam() {
		return classParam;
	}

	/**
	* @param 类参数 classParam
	*/
	public void setClassParam(String value) {
		this.classParam = value;
		this.set("class_param", value);
	}

	/**
	 * @return adapterType 适配器类型
	 */
	@AnnotationColumn(name = "adapter_type", dataType="java.lang.String")
	public String getAdapterType() {
		return adapterType;
	}

	/**
	* @param 适配器类型 adapterType
	*/
	public void setAdapterType(String value) {
		this.adapterType = value;
		this.set("adapter_type", value);
	}

	/**
	 * @return isDefault 是否默认
	 */
	@AnnotationColumn(name = "is_default", dataType="java.lang.Integer")
	public Integer getDefault() {
		return isDefault;
	}

	/**
	* @param 是否默认 isDefault
	*/
	public void setDefault(Integer value) {
		// The getter and setter drop the "is" prefix of the field, but the column they map is
		// is_default.
		this.isDefault = value;
		this.set("is_default", value);
	}

	/**
	 * @return modDate 修改时间
	 */
	@AnnotationColumn(name = "mod_date", dataType="java.util.Date")
	public Date getModDate() {
		return modDate;
	}

	/**
	* @param 修改时间 modDate
	*/
	public void setModDate(Date value) {
		this.modDate = value;
		this.set("mod_date", value);
	}


}
