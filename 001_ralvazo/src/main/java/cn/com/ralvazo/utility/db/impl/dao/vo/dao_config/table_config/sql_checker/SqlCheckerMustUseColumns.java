/*
 * One required set of columns for SQL checking, stored as a HashMap from string keys to
 * SqlCheckerColumnConfigVo. toString, equals and hashCode read only that map, so two instances are
 * equal exactly when their maps are equal or both null.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @describe 检测中必须使用的字段
 * 
 */
public class SqlCheckerMustUseColumns {
	/**
	 * 必须使用的字段
	 */
	private HashMap<String, SqlCheckerColumnConfigVo> mustUseColumns = new HashMap<String, SqlCheckerColumnConfigVo>();

	public HashMap<String, SqlCheckerColumnConfigVo> getMustUseColumns() {
		return mustUseColumns;
	}

	public void setMustUseColumns(
			HashMap<String, SqlCheckerColumnConfigVo> mustUseColumns) {
		this.mustUseColumns = mustUseColumns;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		if (mustUseColumns != null) {
			Iterator<Map.Entry<String, SqlCheckerColumnConfigVo>> iterator = mustUseColumns
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, SqlCheckerColumnConfigVo> data = iterator.next();
				// Appends each value's toString plus CRLF in HashMap iteration order; a null value
				// would throw NullPointerException here.
				s.append(data.getValue().toString() + "\r\n");
			}
		}
		return s.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null map the result is 31*1+0=31; an empty map hashes to 0, so it also gives 31,
		// though equals still tells the two apart.
		result = prime * result
				+ ((mustUseColumns == null) ? 0 : mustUseColumns.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SqlCheckerMustUseColumns other = (SqlCheckerMustUseColumns) obj;
		if (mustUseColumns == null) {
			if (other.mustUseColumns != null)
				return false;
		} else if (!mustUseColumns.equals(other.mustUseColumns))
			return false;
		return true;
	}

}
