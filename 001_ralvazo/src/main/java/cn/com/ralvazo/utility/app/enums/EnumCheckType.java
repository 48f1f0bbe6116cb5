/*
 * Names four digest algorithms: MD5, plus SHA-2 at 256, 384 and 512 bits.
 */
package cn.com.ralvazo.utility.app.enums;

public enum EnumCheckType {
	MD5,
	SHA256,
	SHA384,
	SHA512,
}
