/*
 * Holds one row of t_global_bus_listener: a listener id, a class name, an enable flag stored as an
 * Integer and a modification date. listener_id is the only column marked as primary key. Each
 * setter stores the field and passes the same value to the inherited set() under the column name,
 * whereas the constructors assign fields directly. toString lists all four fields through
 * Beans.convertUtil and shows modDate in yyyy-MM-dd HH:mm:ss form.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename = "t_global_bus_listener")
public class TGlobalBusListenerVo extends AbstractTableVo {

	public TGlobalBusListenerVo() {
		super();
	}

	/**
	 * These initializers run ahead of each constructor body, so listenerEnable starts at 0 and
	 * modDate at the creation time unless a constructor overwrites them.
	 */
	private String listenerId = ""; // 消息监听器编号 // PK
	private String className = ""; // 类名称
	private Integer listenerEnable = 0; // 启用
	private Date modDate = new Date(); //修改日期

	/**
	 * Fills only the key; className stays empty and listenerEnable stays 0.
	 */
	public TGlobalBusListenerVo(String _listenerId) {
		this.listenerId = _listenerId;
	}

	/**
	 * Values go straight into the fields without set(), and a null _modDate replaces the default
	 * time.
	 */
	public TGlobalBusListenerVo(String _listenerId, String _className, Integer _listenerEnable, Date _modDate) {
		this.listenerId = _listenerId;
		this.className = _className;
		this.listenerEnable = _listenerEnable;
		this.modDate = _modDate;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(TGlobalBusListenerVo.class.getSimpleName()).append(" [");
		sb.append("listenerId=").append(Beans.convertUtil.toString(listenerId, null, true));
		sb.append(",className=").append(Beans.convertUtil.toString(className, null, true));
		sb.append(",listenerEnable=").append(Beans.convertUtil.toString(listenerEnable, null, true));
		sb.append(",modDate=").append(Beans.convertUtil.toString(modDate, "yyyy-MM-dd HH:mm:ss", true));
		sb.append("]");
		return sb.toString();
	}

	/**
	 * @return listenerId 消息监听器编号
	 */
	@AnnotationColumn(name = "listener_id", isPk = true, dataType = "java.lang.String")
	public String getListenerId() {
		return listenerId;
	}

	/**
	 * @param 消息监听器编号 listenerId
	 */
	public void setListenerId(String value) {
		this.listenerId = value;
		this.set("listener_id", value);
	}

	/**
	 * @return className 类名称
	 */
	@AnnotationColumn(name = "class_name", dataType = "java.lang.String")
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
	 * @return listenerEnable 启用
	 */
	@AnnotationColumn(name = "listener_enable", dataType = "java.lang.Integer")
	public Integer getListenerEnable() {
		return listenerEnable;
	}

	/**
	 * @param 启用 listenerEnable
	 */
	public void setListenerEnable(Integer value) {
		this.listenerEnable = value;
		this.set("listener_enable", value);
	}

	/**
	 * @return modDate 修改日期
	 */
	@AnnotationColumn(name = "mod_date", dataType = "java.util.Date")
	public Date getModDate() {
		return modDate;
	}

	/**
	 * @param 修改日期 modDate
	 */
	public void setModDate(Date value) {
		this.modDate = value;
		this.set("mod_date", value);
	}

}
