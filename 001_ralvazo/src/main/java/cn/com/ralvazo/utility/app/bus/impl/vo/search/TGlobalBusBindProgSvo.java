/*
 * Search criteria on table t_global_bus_bind_prog. setProgId stores the program id and adds an
 * equality condition on prog_id through andTerms.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

/**
 * 
 * 总线绑定程序
 * 
 */
public class TGlobalBusBindProgSvo extends AbstractSearchVo {

	// 程序编码
	private String progId;
	
	public TGlobalBusBindProgSvo(){
		this.setTableName("t_global_bus_bind_prog");
	}

	public String getProgId() {
		return progId;
	}
	
	public void setProgId(String progId) {
		this.andTerms("prog_id", EnumSqlOperator.eq, progId);
		this.progId = progId;
	}

}
