/*
 * Holds the SQL text used to test a pooled connection.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

/**
 * 连接有效性检测的配置。
 */
public class CheckConfigVo {
	
	/**
	 * Starts as an empty string rather than null; the setter can still store null.
	 */
	private String checkValidSql = "";
	
	public String getCheckValidSql() {
		return checkValidSql;
	}
	
	public void setCheckValidSql(String checkValidSql) {
		this.checkValidSql = checkValidSql;
	}
	
}
