/*
 * Search criteria on table t_global_bus. The constructor sets the table, and setBusEnable adds an
 * equality condition on bus_enable, so setBusEnable(1) limits the search to rows with that flag.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

/**
 * 
 * 总线
 * 
 */
public class TGlobalBusSvo extends AbstractSearchVo{
	
	// 总线可用标志 0是禁用，1是启用。
	private int busEnable = 0;
	
	public TGlobalBusSvo(){
		this.setTableName("t_global_bus");
	}

	public int getBusEnable() {
		return busEnable;
	}

	public void setBusEnable(int busEnable) {
		this.andTerms("bus_enable", EnumSqlOperator.eq, busEnable);
		this.busEnable = busEnable;
	}

}
