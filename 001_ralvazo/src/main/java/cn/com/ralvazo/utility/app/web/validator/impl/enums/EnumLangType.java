package cn.com.ralvazo.utility.app.web.validator.impl.enums;

/**
 * Language of the validation messages.
 */
public enum EnumLangType {
	CN,//中文
	EN//英文
}
