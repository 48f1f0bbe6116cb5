/*
 * Shared values for the validator framework. They include the start and end markers used to cut
 * the useful part out of a JS URL, request parameter names, the character that stands for false,
 * the jQuery ID selector prefix, and a minimum settings parameter length.
 */
package cn.com.ralvazo.utility.app.web.validator.constant;

/**
 * @Description : 校验框架常量类型
 */
public class ValidateConst {
	public static String VALIDATE_PROG_NAME = "validate";
	//从js URL中截取有效字符串起始位置
	public static String CUT_START_STR = "code/";
	//从js URL中截取有效字符串终止位置
	public static String CUT_END_STR =".js";
	//参数名称_表单id
	public static String PARAM_NAME_FORM_ID = "form";
	//参数名称_扩展配置参数
	public static String PARAM_NAME_SETTINGS = "params";
	//布尔值FALSE判定标志
	public static Character CHAR_FALSE = '0';
	//标志JQ的ID选择器
	public static String JQ_ID_SELECTER = "#";
	//扩展属性参数最小长度
	public static int MIN_SETTINGS_PARAM_LENGTH = 3;
	
	
}
