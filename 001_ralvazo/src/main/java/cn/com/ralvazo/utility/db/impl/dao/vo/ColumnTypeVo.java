/*
 * Holds a column's database type beside its Java type. dbType is the bare type name without the
 * bracketed length, and orgDbTypeInfo is the full declared text. For varchar(20), the field
 * comments give varchar and varchar(20), with the length held in precision. precision and scale
 * start at -1, meaning not specified.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * 数据库字段类型与java类型的对应信息。
 * precision and scale start at -1, meaning not given by the database type.
 */
public class ColumnTypeVo {

	/**
	 * java类型全名，如java.lang.Integer
	 */
	private String classFullName = "";
	/**
	 * java类型简名
	 */
	private String className = "";
	/**
	 * 数据库类型名（不含括号中的长度），如varchar
	 */
	private String dbType = "";
	/**
	 * 数据库原始类型描述，如varchar(20)
	 */
	private String orgDbTypeInfo = "";
	/**
	 * 精度（总位数或长度）
	 */
	private int precision = -1;
	/**
	 * 小数位数
	 */
	private int scale = -1;

	public String getClassFullName() {
		return classFullName;
	}

	public void setClassFullName(String classFullName) {
		this.classFullName = classFullName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getOrgDbTypeInfo() {
		return orgDbTypeInfo;
	}

	public void setOrgDbTypeInfo(String orgDbTypeInfo) {
		this.orgDbTypeInfo = orgDbTypeInfo;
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
}
