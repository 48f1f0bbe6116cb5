/*
 * Search criteria for table t_global_bus_adapter. The constructor only sets the table name and
 * adds no conditions.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;

/**
 * 
 * 总线适配器
 * 
 */
public class TGlobalBusAdapterSvo extends AbstractSearchVo {

	public TGlobalBusAdapterSvo(){
		this.setTableName("t_global_bus_adapter");
	}

}
