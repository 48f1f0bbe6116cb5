/*
 * Two bus kinds, inner and outter, selected through the Message annotation.
 */
package cn.com.ralvazo.utility.app.msg_bus;

public enum EnumMessageBusType {
	inner,outter;
}
