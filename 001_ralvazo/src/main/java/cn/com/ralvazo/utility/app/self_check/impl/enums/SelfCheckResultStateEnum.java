/*
 * Four self-check result states, held by SelfCheckResultVo: ok, warn, error, fail.
 */
package cn.com.ralvazo.utility.app.self_check.impl.enums;

public enum SelfCheckResultStateEnum {
	ok,warn,error,fail;
}
