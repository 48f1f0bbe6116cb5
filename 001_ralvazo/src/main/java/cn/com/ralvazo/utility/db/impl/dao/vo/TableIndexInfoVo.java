package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 索引信息。
 * indexName starts as "" so a fresh object can be compared by name before the first index is read.
 */
public class TableIndexInfoVo {

	/**
	 * 索引名
	 */
	private String indexName = "";
	/**
	 * 所属表名
	 */
	private String tableName = "";
	/**
	 * 索引包含的字段名，按顺序
	 */
	private List<String> columns = new ArrayList<String>();

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<String> getColumns() {
		return columns;
	}

	/**
	 * The list order is the index's column order. The list is stored as given.
	 */
	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
}
