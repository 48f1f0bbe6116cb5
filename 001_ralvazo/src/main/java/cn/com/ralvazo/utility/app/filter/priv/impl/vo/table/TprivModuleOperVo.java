/*
 * Maps one row of tpriv_module_oper, keyed by the pair obj_name and oper_name. The setters store
 * each value in a field and also pass it, under its column name, to the inherited set method. The
 * constructors write the fields only, with no set call.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename="tpriv_module_oper")
public class TprivModuleOperVo extends AbstractTableVo{
	
	public TprivModuleOperVo(){
		
	}

	private String objName = "";
	private String operName = "";
	private Date modDate = new Date();
	private int listOrder = 0;
	
	/**
	 * Sets only the two key fields; modDate stays at construction time and listOrder stays 0.
	 */
	public TprivModuleOperVo(String _objName,String _operName) {
		objName = _objName;
		operName = _operName;
		
	}
	
	/**
	 * If _listOrder is null, unboxing it into the int field throws NullPointerException.
	 */
	public TprivModuleOperVo(String _objName,String _operName,Date _modDate,Integer _listOrder) {
		objName = _objName;
		operName = _operName;
		modDate = _modDate;
		listOrder = _listOrder;
	}
		
	public String toString(){
		return "TprivModuleOperVo [" +
			"objName=" 					 + 	Beans.convertUtil.toString(objName,null,true) +
			",operName=" 					 + 	Beans.convertUtil.toString(operName,null,true) +	
			",modDate=" + 	Beans.convertUtil.toString(modDate,"yyyy-MM-dd HH:mm:ss",true) +
			",listOrder=" + 	Beans.convertUtil.toString(listOrder,null,true) +
		"]";
	}
	
	/**
	 * Together with oper_name, this column forms the composite primary key, so neither field alone
	 * identifies a row.
	 */
	@AnnotationColumn(name="obj_name",isPk=true,dataType="java.lang.String",precision=100,scale=0)
	public String getObjName(){
		return objName;
	}

	public void setObjName(String _objName){
		objName = _objName;
		set("obj_name",_objName);
	}	
	
	@AnnotationColumn(name="oper_name",isPk=true,dataType="java.lang.String",precision=100,scale=0)
	public String getOperName(){
		return operName;
	}

	public void setOperName(String _operName){
		operName = _operName;
		set("oper_name",_operName);
	}	
	
	@AnnotationColumn(name="mod_date",dataType="java.util.Date",precision=-1,scale=0)
	public Date getModDate() {
		return modDate;
	}

	public void setModDate(Date modDate) {
		this.modDate = modDate;
		set("mod_date",modDate);
	}
	
	@AnnotationColumn(name="list_order",dataType="java.lang.Integer",precision=11,scale=0)
	public int getListOrder(){
		return listOrder;
	}

	/**
	 * A null argument throws NullPointerException on unboxing, before set is called.
	 */
	public void setListOrder(Integer _listOrder){
		listOrder = _listOrder;
		set("list_order",_listOrder);
	}
	

}
