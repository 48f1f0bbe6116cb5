/*
 * Pairs a check item's name with its check type string; both are plain fields with no defaults or
 * validation.
 */
package cn.com.ralvazo.utility.app.check.vo;

public class TCheckItemVo {
	private String checkItemName;

	private String checkType;

	public String getCheckItemName() {
		return this.checkItemName;
	}

	public void setCheckItemName(String checkItemName) {
		this.checkItemName = checkItemName;
	}

	public String getCheckType() {
		return this.checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
}
