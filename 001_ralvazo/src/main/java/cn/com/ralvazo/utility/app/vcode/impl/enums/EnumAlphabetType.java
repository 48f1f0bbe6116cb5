package cn.com.ralvazo.utility.app.vcode.impl.enums;

/**
 * 可用来组成验证码的字符串
 *
 */
public enum EnumAlphabetType {
	/**
	 * Names are matched exactly by valueOf on parts of ename. initCode handles only lower, uppper
	 * and number.
	 */
	lower,//小写
	uppper,//大写
	number,//数字
	chinese,//汉字
	calc,//加减法
}
