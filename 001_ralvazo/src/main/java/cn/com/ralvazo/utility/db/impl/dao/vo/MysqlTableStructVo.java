package cn.com.ralvazo.utility.db.impl.dao.vo;

import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;

/**
 * `show columns from 表名` 返回的一行（MySQL 与 H2 均可）。
 * Rows are mapped through the @AnnotationColumn names on the getters: Field, Type, Null, Key and
 * Default.
 */
public class MysqlTableStructVo {

	/**
	 * 字段名
	 */
	private String field = "";
	/**
	 * 字段类型，如 varchar(20)
	 */
	private String type = "";
	/**
	 * 键类型，主键为 PRI
	 */
	private String columKey = "";
	/**
	 * 是否可空，YES/NO
	 */
	private String canNull = "";
	/**
	 * 默认值，没有默认值时为 null
	 */
	private String defValue = null;

	/**
	 * The mapping name is written in lower case here, while the class comment lists Field, Type,
	 * Null, Key and Default.
	 */
	@AnnotationColumn(name = "field")
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	@AnnotationColumn(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Mapped from the "key" column. The getter keeps the spelling columKey.
	 */
	@AnnotationColumn(name = "key")
	public String getColumKey() {
		return columKey;
	}

	public void setColumKey(String columKey) {
		this.columKey = columKey;
	}

	/**
	 * Holds the text YES or NO, not a boolean.
	 */
	@AnnotationColumn(name = "null")
	public String getCanNull() {
		return canNull;
	}

	public void setCanNull(String canNull) {
		this.canNull = canNull;
	}

	/**
	 * Only defValue starts as null, to stand for a column with no default. The other fields start
	 * empty.
	 */
	@AnnotationColumn(name = "default")
	public String getDefValue() {
		return defValue;
	}

	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}
}
