/*
 * Holds one row of t_global_bus_listener_bind_bus, linking a bus id to a listener id mask together
 * with a list order and a bind time. Both bus_id and listener_id_mask are marked as primary key in
 * the getter annotations, so the pair identifies the row. Setters write the field and then record
 * the value through the inherited set() under its column name, while the constructors only assign
 * fields. toString formats bindDate as yyyy-MM-dd HH:mm:ss.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename = "t_global_bus_listener_bind_bus")
public class TGlobalBusListenerBindBusVo extends AbstractTableVo{

	public TGlobalBusListenerBindBusVo() {
		super();
	}

	/**
	 * These defaults apply before any constructor body runs: empty keys, listOrder 0, and bindDate
	 * set to the time the object is created.
	 */
	private String busId =""; //消息总线编号	//PK
	private String listenerIdMask =""; //消息监听器编号	//PK
	private Integer listOrder =0; //顺序	
	private Date bindDate =new Date(); //绑定时间	

	/**
	 * Assigns the key pair directly without set(); listOrder and bindDate keep their defaults.
	 */
	public TGlobalBusListenerBindBusVo(String _busId,String _listenerIdMask){
		this.busId = _busId;
		this.listenerIdMask = _listenerIdMask;
	}

	/**
	 * A null _listOrder or _bindDate replaces the default rather than falling back to it.
	 */
	public TGlobalBusListenerBindBusVo(String _busId,String _listenerIdMask,Integer _listOrder,Date _bindDate){
		this.busId = _busId;
		this.listenerIdMask = _listenerIdMask;
		this.listOrder = _listOrder;
		this.bindDate = _bindDate;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(TGlobalBusListenerBindBusVo.class.getSimpleName()).append(" [");
		sb.append("busId=").append(Beans.convertUtil.toString(busId,null,true));
		sb.append(",listenerIdMask=").append(Beans.convertUtil.toString(listenerIdMask,null,true));
		sb.append(",listOrder=").append(Beans.convertUtil.toString(listOrder,null,true));
		sb.append(",bindDate=").append(Beans.convertUtil.toString(bindDate,"yyyy-MM-dd HH:mm:ss",true));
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
		this.set("bus_id", value);
	}

	/**
	 * @return listenerIdMask 消息监听器编号
	 */
	@AnnotationColumn(name = "listener_id_mask", isPk=true, dataType="java.lang.String")
	public String getListenerIdMask() {
		return listenerIdMask;
	}

	/**
	* @param 消息监听器编号 listenerIdMask
	*/
	public void setListenerIdMask(String value) {
		this.listenerIdMask = value;
		this.set("listener_id_mask", value);
	}

	/**
	 * @return listOrder 顺序
	 */
	@AnnotationColumn(name = "list_order", dataType="java.lang.Integer")
	public Integer getListOrder() {
		return listOrder;
	}

	/**
	* @param 顺序 listOrder
	*/
	public void setListOrder(Integer value) {
		this.listOrder = value;
		this.set("list_order", value);
	}

	/**
	 * @return bindDate 绑定时间
	 */
	@AnnotationColumn(name = "bind_date", dataType="java.util.Date")
	public Date getBindDate() {
		return bindDate;
	}

	/**
	* @param 绑定时间 bindDate
	*/
	public void setBindDate(Date value) {
		this.bindDate = value;
		this.set("bind_date", value);
	}


}
