/*
 * Records one monitored SQL statement, the time it began and the call stack text at execution. The
 * strings start empty and the date starts null.
 */
package cn.com.ralvazo.utility.db.check_lock;

import java.util.Date;

/**
 * 一条被监控的sql：语句、开始执行时间和执行时的调用堆栈。
 */
public class CheckSqlVo {

	private String sql = "";
	/**
	 * 开始执行时间
	 */
	private Date initDate = null;
	/**
	 * 执行时的调用堆栈
	 */
	private String stack = "";

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Date getInitDate() {
		return initDate;
	}

	public void setInitDate(Date initDate) {
		this.initDate = initDate;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}
}
