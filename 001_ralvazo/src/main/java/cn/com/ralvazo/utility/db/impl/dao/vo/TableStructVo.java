/*
 * Gathers one table's schema as read from the database: its name, the column VOs, the unique keys,
 * the foreign keys and the indexes. Readers fill the lists through the getters, because the
 * getters return the live lists.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库读取的一张表的结构：字段、唯一约束、外键和索引。
 * Every list starts empty rather than null, so readers can add to or walk them at once.
 */
public class TableStructVo {

	private String tableName = "";
	private List<ColumnVo> columns = new ArrayList<ColumnVo>();
	private List<TableAkInfoVo> tableAks = new ArrayList<TableAkInfoVo>();
	private List<TableFkInfoVo> tableFks = new ArrayList<TableFkInfoVo>();
	private List<TableIndexInfoVo> tableIndexs = new ArrayList<TableIndexInfoVo>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<ColumnVo> getColumns() {
		return columns;
	}

	/**
	 * Each setter replaces a list wholesale. Passing null removes the empty-list default that the
	 * class comment promises, and later add calls would then throw.
	 */
	public void setColumns(List<ColumnVo> columns) {
		this.columns = columns;
	}

	public List<TableAkInfoVo> getTableAks() {
		return tableAks;
	}

	public void setTableAks(List<TableAkInfoVo> tableAks) {
		this.tableAks = tableAks;
	}

	public List<TableFkInfoVo> getTableFks() {
		return tableFks;
	}

	public void setTableFks(List<TableFkInfoVo> tableFks) {
		this.tableFks = tableFks;
	}

	public List<TableIndexInfoVo> getTableIndexs() {
		return tableIndexs;
	}

	public void setTableIndexs(List<TableIndexInfoVo> tableIndexs) {
		this.tableIndexs = tableIndexs;
	}
}
