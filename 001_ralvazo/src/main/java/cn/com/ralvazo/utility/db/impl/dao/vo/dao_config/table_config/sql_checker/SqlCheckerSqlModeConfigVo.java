/*
 * SQL checking setup for one statement kind, as a list of required column sets where each set is
 * one accepted mode; toString prints the sets numbered in list order.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @describe sql查询方式配置
 * 
 */
public class SqlCheckerSqlModeConfigVo {

	/**
	 * 必备字段列表的集合，每个列表为一种方式
	 */
	private List<SqlCheckerMustUseColumns> mustUseColumns = new ArrayList<SqlCheckerMustUseColumns>();

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		if (mustUseColumns != null) {
			int i = 1;
			Iterator<SqlCheckerMustUseColumns> iterator = mustUseColumns
					.iterator();
			while (iterator.hasNext()) {
				SqlCheckerMustUseColumns sqlCheckerMustUseColumns = iterator
						.next();
				// The counter starts at 1; for a single entry holding an empty map the output is
				// "方式1", CRLF, then a bare CRLF, because that entry's own toString is empty.
				s.append("方式" + i + "\r\n");
				s.append(sqlCheckerMustUseColumns.toString() + "\r\n");
				i++;
			}
		}
		return s.toString();
	}

	public List<SqlCheckerMustUseColumns> getMustUseColumns() {
		return mustUseColumns;
	}

	public void setMustUseColumns(
			List<SqlCheckerMustUseColumns> mustUseColumns) {
		this.mustUseColumns = mustUseColumns;
	}

}
