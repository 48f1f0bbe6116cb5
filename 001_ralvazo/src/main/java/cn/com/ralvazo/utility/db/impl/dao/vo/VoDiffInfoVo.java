/*
 * Records one property that differs between two VOs of the same class: its name and its value
 * before and after. Either value may be null, for example when a field is cleared.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * 两个同类VO之间一个属性的差异：属性名、旧值和新值。
 */
public class VoDiffInfoVo {

	private String fieldName = "";
	private Object oldValue = null;
	private Object newValue = null;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}
}
