/*
 * Chooses which validation script output to produce; ENTIRE combines the other three.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.enums;

public enum EnumJsValidateOutputInfo {
	VALIDATE_RULES,//仅输出javascript规则,是对象
	SETTING,//仅输出javascript设置信息,是对象
	INIT_VALIDATOR,//输出一段完整的可以直接使用的javascript代码,是字符串
	ENTIRE,//输出以上全部信息,包含了以上3种内容
	}
