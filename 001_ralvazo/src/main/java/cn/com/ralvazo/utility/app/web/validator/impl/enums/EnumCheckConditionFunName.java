/*
 * Selects whether a condition compares length or numeric value.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.enums;

public enum EnumCheckConditionFunName {
	LENGTH,//长度，支持value值为1位数的系数。[系数]代表要乘以几个字节。例如abcde的长度为5，当系数为2时，abcde的长度为10.
	VALUE//以数值为计算标准的校验策略
}
