package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 唯一约束（alternate key）信息。
 * akName starts as "" so a fresh object can be compared by name before the first key is read.
 */
public class TableAkInfoVo {

	/**
	 * 唯一约束名
	 */
	private String akName = "";
	/**
	 * 约束包含的字段名，按顺序
	 */
	private List<String> columns = new ArrayList<String>();

	public String getAkName() {
		return akName;
	}

	public void setAkName(String akName) {
		this.akName = akName;
	}

	public List<String> getColumns() {
		return columns;
	}

	/**
	 * The list order is the key's column order. The list is stored as given.
	 */
	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
}
