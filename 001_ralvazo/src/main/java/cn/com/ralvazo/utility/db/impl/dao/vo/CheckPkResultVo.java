/*
 * Reports a primary-key check. checkPkResult starts false, so a new instance means conflict until
 * it is set true, and errMsg explains the conflict.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * 主键检查结果。checkPkResult为true表示主键不冲突。
 */
public class CheckPkResultVo {

	/**
	 * true:没有冲突
	 */
	private boolean checkPkResult = false;
	/**
	 * 冲突时的说明
	 */
	private String errMsg = "";

	public boolean isCheckPkResult() {
		return checkPkResult;
	}

	public void setCheckPkResult(boolean checkPkResult) {
		this.checkPkResult = checkPkResult;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
