/*
 * Plain bean recording one self-check result: the item checked, its state, an error code, a result
 * with its unit, a description, and begin and end times. Setters store values as given with no
 * checks, so any field may be null apart from errorCode.
 */
package cn.com.ralvazo.utility.app.self_check.impl.vo;

import cn.com.ralvazo.utility.app.self_check.impl.enums.SelfCheckResultStateEnum;

import java.util.Date;

public class SelfCheckResultVo {
	private String checkItem;
	private SelfCheckResultStateEnum selfCheckResultState;
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int errorCode;
	private String checkResult;
	/**
	 * Unit for the value in checkResult; the name is spelled reuslt in the field and in its getter
	 * and setter.
	 */
	private String reusltUnit;
	private String description;
	
	/**
	 * Begin and end times of the check; no ordering between them is enforced.
	 */
	private Date beginDate;
	private Date endDate;
	public String getCheckItem() {
		return checkItem;
	}
	public void setCheckItem(String checkItem) {
		this.checkItem = checkItem;
	}
	public SelfCheckResultStateEnum getSelfCheckResultState() {
		return selfCheckResultState;
	}
	public void setSelfCheckResultState(
			SelfCheckResultStateEnum selfCheckResultState) {
		this.selfCheckResultState = selfCheckResultState;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	public String getReusltUnit() {
		return reusltUnit;
	}
	public void setReusltUnit(String reusltUnit) {
		this.reusltUnit = reusltUnit;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	
}
