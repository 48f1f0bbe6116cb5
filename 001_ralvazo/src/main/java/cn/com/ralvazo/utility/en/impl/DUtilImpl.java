/*
 * Derives a DES key from a seed string, then encrypts or decrypts with ECB mode and PKCS5 padding.
 * Each call builds its own Cipher, so calls share no state and the same seed always gives the same
 * key.
 */
package cn.com.ralvazo.utility.en.impl;

import cn.com.ralvazo.utility.en.IDUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密实现，密钥取种子（UTF-8）MD5的前8个字节
 */
public class DUtilImpl implements IDUtil {
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	@Override
	public Key getKey(String seed) throws GeneralSecurityException {
		// MD5 yields 16 bytes, and DESKeySpec uses only the first 8 of them. A null seed throws
		// NullPointerException.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(keyBytes));
	}

	@Override
	public byte[] doEncrypt(Key key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Padding always adds 1 to 8 bytes, so 5 bytes in gives 8 out and 8 bytes in gives 16.
		return cipher.doFinal(data);
	}

	@Override
	public byte[] doDecrypt(Key key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Input must be doEncrypt output made with the same key. A wrong key or a length that is
		// not a multiple of 8 fails with a GeneralSecurityException subclass.
		return cipher.doFinal(data);
	}

}
