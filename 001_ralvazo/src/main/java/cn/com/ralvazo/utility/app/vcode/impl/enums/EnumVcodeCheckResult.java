/*
 * Outcomes of checking an entered verification code; ok is the only success, and every other
 * constant names why the check failed.
 */
package cn.com.ralvazo.utility.app.vcode.impl.enums;

/**
 * 校验验证码的结果
 *
 */
public enum EnumVcodeCheckResult {
	ok,
	vcodeError,
	vcodeIsUsed,
	vcodeNoEqule,
	vcodeEnameError,
	unFoundVcodeConfigInfo,
	requestIsNull,
	responseIsNull,
	cookiesIsNull,
	unFoundValueFromRequest,
	unFoundEnameFromRequest,
	unFoundItemNameFromRequest,
	vcodeSumError
}
