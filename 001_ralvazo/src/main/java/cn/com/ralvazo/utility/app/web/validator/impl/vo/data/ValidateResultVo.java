/*
 * Holds the outcome of one server-side check: passed starts false and msg starts null, so a fresh
 * instance reports failure with no message until both are set.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo.data;

/**
 * @Description : 服务端校验结果，passed 为是否通过，msg 为未通过时的提示信息
 */
public class ValidateResultVo {
	/** 是否通过校验 */
	private boolean passed;
	/** 未通过时的提示信息 */
	private String msg;

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
