/*
 * Builds an RSA public key from hex modulus and exponent, then runs RSA with PKCS#1 padding over
 * data of any length. Data is cut into blocks, each is passed to its own doFinal call, and the
 * outputs are concatenated. getKeyLength sets the sizes: plaintext blocks are key bytes minus the
 * 11-byte PKCS#1 v1.5 padding overhead, and ciphertext blocks are exactly key bytes.
 */
package cn.com.ralvazo.utility.en.impl;

import cn.com.ralvazo.utility.en.IRUtil;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * RSA实现（RSA/ECB/PKCS1Padding）：加密按“密钥字节数-11”分块，解密按密钥字节数分块
 */
public class RUtilImpl implements IRUtil {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	@Override
	public PublicKey hexStrToPublicKey(String str, String split) throws GeneralSecurityException {
		// Pattern.quote makes split literal, so "." or "|" don't act as regex. Fewer than two
		// parts throws ArrayIndexOutOfBoundsException, and any parts after the second are ignored.
		String[] parts = str.split(Pattern.quote(split));
		// A leading "00" still parses as a positive value. Non-hex text throws
		// NumberFormatException.
		BigInteger modulus = new BigInteger(parts[0].trim(), 16);
		BigInteger exponent = new BigInteger(parts[1].trim(), 16);
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
	}

	@Override
	public byte[] encrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
		// For a 1024-bit key (128 bytes), blocks hold 117 bytes, so 300 bytes become 117 + 117 +
		// 66 and encrypt to 3 × 128 = 384 bytes.
		return doFinal(Cipher.ENCRYPT_MODE, key, data, getKeyLength(key) - 11);
	}

	@Override
	public byte[] decrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
		// Input length should be a whole number of key-sized blocks, each decrypting to at most
		// key bytes minus 11.
		return doFinal(Cipher.DECRYPT_MODE, key, data, getKeyLength(key));
	}

	/**
	 * 密钥（模数）的字节数
	 */
	private int getKeyLength(PublicKey key) {
		// Rounds bits up to whole bytes: 1024 bits gives 1031 / 8 = 128, and 1023 bits also gives
		// 128. A key not implementing RSAKey throws ClassCastException.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	private byte[] doFinal(int mode, PublicKey key, byte[] data, int blockSize) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Empty data skips the loop and returns an empty array. After each doFinal the cipher
		// returns to its initialized state, so one init serves every block.
		for (int offset = 0; offset < data.length; offset += blockSize) {
			byte[] block = cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset));
			out.write(block, 0, block.length);
		}
		return out.toByteArray();
	}

}
