/*
 * Groups the monitored SQL statements run on one connection. sqlVoList starts empty and is
 * returned directly so callers can add to it in place, and initDate stays null until set.
 */
package cn.com.ralvazo.utility.db.check_lock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一个连接上被监控的sql列表，initDate为第一条sql的记录时间。
 */
public class CheckLockVo {

	private Date initDate = null;
	private List<CheckSqlVo> sqlVoList = new ArrayList<CheckSqlVo>();

	public Date getInitDate() {
		return initDate;
	}

	public void setInitDate(Date initDate) {
		this.initDate = initDate;
	}

	public List<CheckSqlVo> getSqlVoList() {
		return sqlVoList;
	}

	public void setSqlVoList(List<CheckSqlVo> sqlVoList) {
		this.sqlVoList = sqlVoList;
	}
}
