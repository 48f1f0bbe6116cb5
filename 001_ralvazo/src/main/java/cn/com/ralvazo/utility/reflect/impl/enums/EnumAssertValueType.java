/*
 * Six constants classifying a value's shape; AssertValueTypeVo defaults to basicValue.
 */
package cn.com.ralvazo.utility.reflect.impl.enums;

/**
 * 赋值校验类型
 */
public enum EnumAssertValueType {
	basicValue,
	map,
	collection,
	list,
	thirdClass,
	array;
}
