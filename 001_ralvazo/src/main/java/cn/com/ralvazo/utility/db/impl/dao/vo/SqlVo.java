/*
 * Carries sql ready for a prepared statement, either complete or as a where fragment, together
 * with its bind values. The order of param must match the ? placeholders. Every field starts empty
 * rather than null.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条可执行的sql：完整语句或where片段，以及按?顺序排列的绑定参数。
 */
public class SqlVo {

	/**
	 * 完整sql语句
	 */
	private String sql = "";
	/**
	 * where条件片段（不含where关键字）
	 */
	private String where = "";
	/**
	 * 绑定参数，顺序与sql中的?一致
	 */
	private List<Object> param = new ArrayList<Object>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	/**
	 * Returns the live list, so callers append bind values directly as they add each ? to the
	 * text.
	 */
	public List<Object> getParam() {
		return param;
	}

	public void setParam(List<Object> param) {
		this.param = param;
	}
}
