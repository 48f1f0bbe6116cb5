/*
 * Search criteria for the tcm_file_standard table. The constructor fixes the table name, and
 * setComputerId both stores the value and hands an equality term on computer_id to andTerms.
 */
package cn.com.ralvazo.utility.app.monitor.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

public class TcmFileStandardSvo extends AbstractSearchVo{

	public TcmFileStandardSvo(){
		setTableName("tcm_file_standard");
	}

	public String computerId = "";
	public String getComputerId() {
		return computerId;
	}
	public void setComputerId(String computerId) {
		this.andTerms("computer_id", EnumSqlOperator.eq, computerId);
		this.computerId = computerId;
	}
}
