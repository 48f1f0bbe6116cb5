/*
 * Search criteria for the tcm_param table. The constructor fixes the table name, and setComputerId
 * and setParamName each store their value and hand an equality term on computer_id or param_name
 * to andTerms. Both fields read back as empty strings until set.
 */
package cn.com.ralvazo.utility.app.monitor.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

public class TcmParamSvo extends AbstractSearchVo{

	public TcmParamSvo(){
		setTableName("tcm_param");
	}

	public String computerId = "";
	public String getComputerId() {
		return computerId;
	}
	public void setComputerId(String computerId) {
		this.andTerms("computer_id", EnumSqlOperator.eq, computerId);
		this.computerId = computerId;
	}

	public String paramName = "";
	public String getParamName() {
		return paramName;
	}
	public void setParamName(String paramName) {
		this.andTerms("param_name", EnumSqlOperator.eq, paramName);
		this.paramName = paramName;
	}
}
