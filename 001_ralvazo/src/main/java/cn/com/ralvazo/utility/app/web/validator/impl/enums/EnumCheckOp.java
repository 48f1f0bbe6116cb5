package cn.com.ralvazo.utility.app.web.validator.impl.enums;

/**
 * Operators a validation rule can apply; REQUIRED failing stops the rules after it.
 */
public enum EnumCheckOp {
	GT,//大于
	LT,//小于
	GTEQ,//大于等于
	LTEQ,//小于等于
	EQ,//等于
	NOTEQ,//不等于
	IN,//判断集合是否包含key
	BETWEEN,//判断key的值或长度是否在valueSet中
	REQUIRED,//key对应的值是否有内容,如果失效,则后续规则不再执行
	NUMBER,//key的值是否为数字
	SCRIPT,//该值为js代码
	MATCHREGX//key的值是否满足正则
}
