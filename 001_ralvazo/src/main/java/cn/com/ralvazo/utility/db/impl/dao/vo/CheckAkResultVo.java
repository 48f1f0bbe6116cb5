/*
 * Reports a unique-constraint check. checkAkResult starts false, so a fresh instance reads as a
 * conflict until set true. akInfoVo and errMsg describe the conflicting constraint and stay null
 * and empty otherwise.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * 唯一约束检查结果。checkAkResult为true表示没有冲突；冲突时akInfoVo为发生冲突的约束。
 */
public class CheckAkResultVo {

	/**
	 * true:没有冲突
	 */
	private boolean checkAkResult = false;
	/**
	 * 发生冲突的唯一约束
	 */
	private TableAkInfoVo akInfoVo = null;
	/**
	 * 冲突时的说明
	 */
	private String errMsg = "";

	public boolean isCheckAkResult() {
		return checkAkResult;
	}

	public void setCheckAkResult(boolean checkAkResult) {
		this.checkAkResult = checkAkResult;
	}

	public TableAkInfoVo getAkInfoVo() {
		return akInfoVo;
	}

	public void setAkInfoVo(TableAkInfoVo akInfoVo) {
		this.akInfoVo = akInfoVo;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
