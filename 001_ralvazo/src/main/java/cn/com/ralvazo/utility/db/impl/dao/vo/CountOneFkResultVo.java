/*
 * Holds the number of child rows referencing a record through one foreign key, starting at 0,
 * together with that key's description.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * 一个外键上的引用数。
 */
public class CountOneFkResultVo {

	/**
	 * 引用数
	 */
	private long count = 0;
	/**
	 * 外键信息
	 */
	private TableFkInfoVo fkInfo = null;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public TableFkInfoVo getFkInfo() {
		return fkInfo;
	}

	public void setFkInfo(TableFkInfoVo fkInfo) {
		this.fkInfo = fkInfo;
	}
}
