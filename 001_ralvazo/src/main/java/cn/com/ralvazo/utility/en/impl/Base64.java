/*
 * Adapts the JDK Base64 codec to char arrays. Encoding uses the basic padded encoder. Decoding
 * uses the MIME decoder, which skips line breaks and any other characters outside the alphabet.
 */
package cn.com.ralvazo.utility.en.impl;

import cn.com.ralvazo.utility.en.IBase64Util;

import java.nio.charset.StandardCharsets;

/**
 * Base64编码实现，基于java.util.Base64
 */
public class Base64 implements IBase64Util {

	@Override
	public char[] encode(byte[] data) {
		// Base64 output is pure ASCII, so ISO-8859-1 maps each byte to exactly one char.
		return new String(java.util.Base64.getEncoder().encode(data), StandardCharsets.ISO_8859_1).toCharArray();
	}

	@Override
	public byte[] decode(char[] data) {
		return java.util.Base64.getMimeDecoder().decode(new String(data).getBytes(StandardCharsets.ISO_8859_1));
	}

}
