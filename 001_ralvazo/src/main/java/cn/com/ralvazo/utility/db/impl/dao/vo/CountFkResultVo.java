/*
 * Sums how many child rows reference one record over all foreign keys, with one CountOneFkResultVo
 * per key in the detail list. The total starts at 0 and the list starts empty and modifiable.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条记录被子表引用的统计：所有外键的引用总数及每个外键的明细。
 */
public class CountFkResultVo<T> {

	/**
	 * 引用总数
	 */
	private long countFkResult = 0;
	/**
	 * 每个外键的引用数
	 */
	private List<CountOneFkResultVo> countFkResultDetail = new ArrayList<CountOneFkResultVo>();

	public long getCountFkResult() {
		return countFkResult;
	}

	public void setCountFkResult(long countFkResult) {
		this.countFkResult = countFkResult;
	}

	public List<CountOneFkResultVo> getCountFkResultDetail() {
		return countFkResultDetail;
	}

	public void setCountFkResultDetail(List<CountOneFkResultVo> countFkResultDetail) {
		this.countFkResultDetail = countFkResultDetail;
	}
}
