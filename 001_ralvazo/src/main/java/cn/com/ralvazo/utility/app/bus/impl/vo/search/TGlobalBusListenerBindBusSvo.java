/*
 * Search criteria on table t_global_bus_listener_bind_bus, narrowed to one bus by setBusId. That
 * setter adds an equality condition on bus_id.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

/**
 * 
 * 总线监听绑定总线
 * 
 */
public class TGlobalBusListenerBindBusSvo extends AbstractSearchVo {

	// 所属总线
	private String busId = "";
	
	public TGlobalBusListenerBindBusSvo(){
		this.setTableName("t_global_bus_listener_bind_bus");
	}

	public String getBusId() {
		return busId;
	}
	
	public void setBusId(String busId) {
		this.andTerms("bus_id", EnumSqlOperator.eq, busId);
		this.busId = busId;
	}

}
