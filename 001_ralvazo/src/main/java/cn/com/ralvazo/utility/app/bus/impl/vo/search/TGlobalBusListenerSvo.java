/*
 * Search criteria on table t_global_bus_listener, which can be filtered by the listener's enable
 * flag.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

/**
 * 
 * 总线监听器配置
 * 
 */
public class TGlobalBusListenerSvo extends AbstractSearchVo {
	
	// 监听器可用标志 0是禁用，1是启用。
	private int listenerEnable = 0;

	public TGlobalBusListenerSvo(){
		this.setTableName("t_global_bus_listener");
	}

	public int getListenerEnable() {
		return listenerEnable;
	}
	
	/**
	 * The field default of 0 does not filter anything. Rows are restricted only when this setter
	 * is called, for example setListenerEnable(1) for enabled listeners.
	 */
	public void setListenerEnable(int listenerEnable) {
		this.andTerms("listener_enable", EnumSqlOperator.eq, listenerEnable);
		this.listenerEnable = listenerEnable;
	}

}
