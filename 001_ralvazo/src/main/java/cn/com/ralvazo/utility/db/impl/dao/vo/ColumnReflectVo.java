/*
 * Links one table column to a VO property: the column description, the property name and the
 * reflected accessor methods. DemoAfterCommitLogTrigger calls getGetMethod().invoke(vo) for each
 * primary key column, so a null getter there fails.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import java.lang.reflect.Method;

/**
 * 一个表字段与VO属性之间的映射：字段描述、属性名以及反射得到的get/set方法。
 * The methods stay null when the VO class has no matching accessor.
 */
public class ColumnReflectVo {

	/**
	 * 字段描述
	 */
	private ColumnVo column = null;
	/**
	 * VO中的属性名
	 */
	private String valueName = "";
	/**
	 * 属性的get方法
	 */
	private Method getMethod = null;
	/**
	 * 属性的set方法
	 */
	private Method setMethod = null;

	public ColumnVo getColumn() {
		return column;
	}

	public void setColumn(ColumnVo column) {
		this.column = column;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public Method getGetMethod() {
		return getMethod;
	}

	public void setGetMethod(Method getMethod) {
		this.getMethod = getMethod;
	}

	public Method getSetMethod() {
		return setMethod;
	}

	public void setSetMethod(Method setMethod) {
		this.setMethod = setMethod;
	}
}
