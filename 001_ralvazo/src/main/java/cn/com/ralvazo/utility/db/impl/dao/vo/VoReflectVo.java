/*
 * Holds the schema metadata read for one table: its name, per-column info, primary key names,
 * alternate keys, foreign keys, child foreign keys and indexes. Every collection starts empty, so
 * getters return non-null containers until a setter is given null. Getters hand back the live
 * collections and setters store the given reference as is, so callers share state with this
 * object.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoReflectVo {

	public static void main(String[] args) {
	}

	private String tableName = "";
	/**
	 * A HashMap, so iterating it yields entries in no fixed order.
	 */
	private Map<String, ColumnReflectVo> fieldInfo = new HashMap<String, ColumnReflectVo>();
	private List<String> priList = new ArrayList<String>();
	private List<TableAkInfoVo> tableAks = new ArrayList<TableAkInfoVo>();
	private List<TableFkInfoVo> tableFks = new ArrayList<TableFkInfoVo>();
	/**
	 * Uses the same element type as tableFks but is a separate list, so the two are filled and
	 * read independently of each other.
	 */
	private List<TableFkInfoVo> tableChildFks = new ArrayList<TableFkInfoVo>();
	private List<TableIndexInfoVo> tableIndexs = new ArrayList<TableIndexInfoVo>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Map<String, ColumnReflectVo> getFieldInfo() {
		return fieldInfo;
	}

	public void setFieldInfo(Map<String, ColumnReflectVo> fieldInfo) {
		this.fieldInfo = fieldInfo;
	}

	public List<String> getPriList() {
		return priList;
	}

	public void setPriList(List<String> priList) {
		this.priList = priList;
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

	public List<TableFkInfoVo> getTableChildFks() {
		return tableChildFks;
	}

	public void setTableChildFks(List<TableFkInfoVo> tableChildFks) {
		this.tableChildFks = tableChildFks;
	}

	public List<TableIndexInfoVo> getTableIndexs() {
		return tableIndexs;
	}

	public void setTableIndexs(List<TableIndexInfoVo> tableIndexs) {
		this.tableIndexs = tableIndexs;
	}

}
