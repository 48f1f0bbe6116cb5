/*
 * Holds one page of query results together with the total number of matching rows, which can be
 * larger than the page. The result list starts empty rather than null.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果：当前页数据及符合条件的总记录数。
 */
public class SearchResultVo<T> {

	/**
	 * 当前页数据
	 */
	private List<T> result = new ArrayList<T>();
	/**
	 * 符合条件的总记录数
	 */
	private long recordCount = 0;

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public long getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}
}
