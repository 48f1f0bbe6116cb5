/*
 * Describes one foreign key read from the schema: its name, the child table that holds it, the
 * parent table it references, the delete rule, and two column lists that are paired by position.
 * childColumns.get(i) references parentColumns.get(i).
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFkConstraint;
import java.util.ArrayList;
import java.util.List;

/**
 * 外键信息：子表的childColumns依次引用父表的parentColumns。
 */
public class TableFkInfoVo {

	/**
	 * 外键名
	 */
	private String fkName = "";
	/**
	 * 父表（被引用表）名
	 */
	private String parentTableName = "";
	/**
	 * 子表（外键所在表）名
	 */
	private String childTableName = "";
	/**
	 * 删除父表数据时的处理方式
	 */
	private EnumFkConstraint deleteConstraint = null;
	/**
	 * 子表字段
	 */
	private List<String> childColumns = new ArrayList<String>();
	/**
	 * 父表字段
	 */
	private List<String> parentColumns = new ArrayList<String>();

	public String getFkName() {
		return fkName;
	}

	public void setFkName(String fkName) {
		this.fkName = fkName;
	}

	public String getParentTableName() {
		return parentTableName;
	}

	public void setParentTableName(String parentTableName) {
		this.parentTableName = parentTableName;
	}

	public String getChildTableName() {
		return childTableName;
	}

	public void setChildTableName(String childTableName) {
		this.childTableName = childTableName;
	}

	/**
	 * Null until it is set. No delete rule is assumed by default.
	 */
	public EnumFkConstraint getDeleteConstraint() {
		return deleteConstraint;
	}

	public void setDeleteConstraint(EnumFkConstraint deleteConstraint) {
		this.deleteConstraint = deleteConstraint;
	}

	/**
	 * Returns the live list, so readers append columns in key order. The parent list must grow in
	 * step with it to keep the pairing; for a two-column key, both lists hold two entries.
	 */
	public List<String> getChildColumns() {
		return childColumns;
	}

	public void setChildColumns(List<String> childColumns) {
		this.childColumns = childColumns;
	}

	public List<String> getParentColumns() {
		return parentColumns;
	}

	/**
	 * Replaces the whole list. The new list should have as many entries as childColumns.
	 */
	public void setParentColumns(List<String> parentColumns) {
		this.parentColumns = parentColumns;
	}
}
