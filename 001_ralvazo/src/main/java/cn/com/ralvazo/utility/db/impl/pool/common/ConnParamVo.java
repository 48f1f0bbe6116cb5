/*
 * Bundles the URL, user name and password needed to open a database connection. Each starts as an
 * empty string rather than null.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

/**
 * 数据库连接参数。
 */
public class ConnParamVo {

	private String dbUrl = "";
	private String username = "";
	private String password = "";

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
