/*
 * Tells whether a transfer appends to its target or overwrites it.
 */
package cn.com.ralvazo.utility.net.enums;

public enum EnumTransferMode {
	append,overwrite;
}
