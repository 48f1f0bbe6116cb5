/*
 * Holds the outcome of a captcha check: an enum result that is null until set, and an error text
 * that starts empty rather than null.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

import cn.com.ralvazo.utility.app.vcode.impl.enums.EnumVcodeCheckResult;

/**
 * <p>Description:验证码的结果确认类</p>
 */

public class VcodeCheckResultVo {
	private EnumVcodeCheckResult vcResult;
	private String errorStr = "";

	public EnumVcodeCheckResult getVcResult() {
		return vcResult;
	}

	public void setVcResult(EnumVcodeCheckResult vcResult) {
		this.vcResult = vcResult;
	}

	public String getErrorStr() {
		return errorStr;
	}

	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}

}
