package cn.com.ralvazo.utility.db.impl.dao.vo;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType;

/**
 * 一个表字段的描述：名称、类型、精度、是否可空、是否主键及默认值。
 * The default value is kept as configuration text; the two constants below mark a database NULL
 * default and a current-time default, and the adapters turn them into each database's syntax.
 */
public class ColumnVo {

	/**
	 * 默认值为数据库 NULL 的标记（忽略大小写比较）
	 */
	public static final String DEF_VALUE_NULL = "null";

	/**
	 * 默认值为当前时间的标记（忽略大小写比较），如 MySQL 的 CURRENT_TIMESTAMP、Oracle 的 sysdate
	 */
	public static final String DEF_VALUE_CUR_DATE = "cur_date";

	/**
	 * 字段名
	 */
	private String name = "";
	/**
	 * 字段对应的java类型
	 */
	private EnumFieldType dataType = null;
	/**
	 * 默认值，null 表示未设置
	 */
	private String defValue = null;
	/**
	 * 精度（总位数或长度），-1 表示未指定
	 */
	private int precision = -1;
	/**
	 * 小数位数，-1 表示未指定
	 */
	private int scale = -1;
	/**
	 * 是否可为空
	 */
	private boolean canNull = true;
	/**
	 * 是否主键字段
	 */
	private boolean pk = false;
	/**
	 * 数据库中的类型信息
	 */
	private ColumnTypeVo columnType = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EnumFieldType getDataType() {
		return dataType;
	}

	public void setDataType(EnumFieldType dataType) {
		this.dataType = dataType;
	}

	/**
	 * A null defValue means no default is set. This differs from the text DEF_VALUE_NULL, which
	 * asks for a database NULL default.
	 */
	public String getDefValue() {
		return defValue;
	}

	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Defaults to true, so a column is nullable unless configured otherwise.
	 */
	public boolean isCanNull() {
		return canNull;
	}

	public void setCanNull(boolean canNull) {
		this.canNull = canNull;
	}

	/**
	 * Defaults to false. A table with a multi-column key has several columns with pk set.
	 */
	public boolean isPk() {
		return pk;
	}

	public void setPk(boolean pk) {
		this.pk = pk;
	}

	/**
	 * Null until the database type is resolved.
	 */
	public ColumnTypeVo getColumnType() {
		return columnType;
	}

	public void setColumnType(ColumnTypeVo columnType) {
		this.columnType = columnType;
	}
}
