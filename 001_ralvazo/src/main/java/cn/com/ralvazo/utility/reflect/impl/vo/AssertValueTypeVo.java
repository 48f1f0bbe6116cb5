/*
 * Mutable result holder describing one parsed name: its full original text, the resulting value
 * name, an optional map key or list index, the value kind and the unparsed remainder. Each field
 * has a non-null default, so a fresh instance reads as a valid basic value with empty names.
 * toString prints all seven fields.
 */
package cn.com.ralvazo.utility.reflect.impl.vo;

import cn.com.ralvazo.utility.reflect.impl.enums.EnumAssertValueType;

/**
 * 赋值校验的类型与名称信息
 */
public class AssertValueTypeVo {
	private String orgFullName = "";// 原来的名字全称
	private String valueName = "";// 结果得到的值名字
	private String mapKey = "";
	/**
	 * Boxed, so a setter may store null; the default -1 is not a usable list position and only
	 * becomes meaningful once a caller sets it.
	 */
	private Integer listIndex = -1;
	private EnumAssertValueType valueType = EnumAssertValueType.basicValue;
	private String remainName = "";// 剩余部分
	/**
	 * Defaults to true, so the name counts as valid unless a caller explicitly sets it to false.
	 */
	private boolean validateName = true;// 命名是否符合

	public String getOrgFullName() {
		return orgFullName;
	}

	public void setOrgFullName(String orgFullName) {
		this.orgFullName = orgFullName;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public EnumAssertValueType getValueType() {
		return valueType;
	}

	public void setValueType(EnumAssertValueType valueType) {
		this.valueType = valueType;
	}

	public String getMapKey() {
		return mapKey;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

	public Integer getListIndex() {
		return listIndex;
	}

	public void setListIndex(Integer listIndex) {
		this.listIndex = listIndex;
	}

	public String getRemainName() {
		return remainName;
	}

	public void setRemainName(String remainName) {
		this.remainName = remainName;
	}

	public boolean isValidateName() {
		return validateName;
	}

	public void setValidateName(boolean validateName) {
		this.validateName = validateName;
	}

	@Override
	public String toString() {
		return "AssertValueTypeVo [orgFullName=" + orgFullName + ", valueName=" + valueName + ", mapKey=" + mapKey + ", listIndex=" + listIndex
				+ ", valueType=" + valueType + ", remainName=" + remainName + ", validateName=" + validateName + "]";
	}

}
