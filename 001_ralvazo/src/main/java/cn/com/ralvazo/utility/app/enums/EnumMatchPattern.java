/*
 * Five named string-matching modes; declaration order fixes each constant's ordinal.
 */
package cn.com.ralvazo.utility.app.enums;

public enum EnumMatchPattern {
	start_with,
	end_with,
	regular_expression,
	contains,
	equals,
	
}
