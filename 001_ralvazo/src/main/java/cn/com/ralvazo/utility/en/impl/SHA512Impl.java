/*
 * Returns the SHA-512 digest of the string's UTF-8 bytes as hex from
 * Beans.convertUtil.bytesToHexStr. A new MessageDigest per call keeps concurrent calls
 * independent.
 */
package cn.com.ralvazo.utility.en.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.en.ISHAUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-512摘要实现
 */
public class SHA512Impl implements ISHAUtil {

	@Override
	public String getSHA(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			return Beans.convertUtil.bytesToHexStr(md.digest(str.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// SHA-512 is a required platform algorithm, so reaching this is not expected; it is
			// wrapped unchecked to fit the interface.
			throw new IllegalStateException(e);
		}
	}

}
