/*
 * getInstance hands out one cached instance per seed, and each instance holds the key derived from
 * that seed. encrypt builds the prefixed form, and decryptPassword takes apart the same layout of
 * IV followed by ciphertext. encryptPassword and decryptPassword pass through null and values
 * already in the target form, so running encryptPassword on an encrypted value leaves it
 * unchanged.
 */
package cn.com.ralvazo.utility.app.globalparam.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置值（密码等）的加解密工具。
 * <p>
 * 密钥由种子（seed）的SHA-256摘要前16字节生成，使用AES/CBC/PKCS5Padding加密，
 * 随机IV放在密文前面，整体Base64编码后加上前缀{@link #ENCRYPT_PREFIX}，
 * 所以加密后的值可以用isEncryptString识别。同一个种子加密的值只能用同一个种子解密。
 */
public class Pub3PasswordUtil {

	/** 加密后字符串的前缀 */
	public static final String ENCRYPT_PREFIX = "{pub3}";

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	/**
	 * Guarded by synchronizing on the map itself in getInstance. Entries are never removed, so
	 * each distinct seed keeps its instance for as long as the class stays loaded.
	 */
	private static Map<String, Pub3PasswordUtil> instances = new HashMap<String, Pub3PasswordUtil>();

	private SecretKeySpec key;

	private SecureRandom random = new SecureRandom();

	private Pub3PasswordUtil(String seed) {
		try {
			// Any seed gives a 32-byte SHA-256 digest, and bytes 0 to 15 become a 128-bit AES key,
			// so equal seeds always give equal keys.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[16];
			System.arraycopy(digest, 0, keyBytes, 0, keyBytes.length);
			this.key = new SecretKeySpec(keyBytes, ALGORITHM);
		} catch (Exception e) {
			throw new IllegalStateException("生成密码加密密钥失败:" + e.getMessage(), e);
		}
	}

	/**
	 * 取得种子对应的实例（按种子缓存）
	 * @param seed 种子
	 * @return
	 */
	public static Pub3PasswordUtil getInstance(String seed) {
		if (seed == null) {
			throw new IllegalArgumentException("密码加密种子不能为null");
		}
		synchronized (instances) {
			Pub3PasswordUtil util = instances.get(seed);
			if (util == null) {
				util = new Pub3PasswordUtil(seed);
				instances.put(seed, util);
			}
			return util;
		}
	}

	/**
	 * 是否为加密模式
	 * @return
	 */
	public boolean isEncrypt() {
		return true;
	}

	/**
	 * 字符串是否为本工具加密后的形式（带前缀）
	 * @param str
	 * @return
	 */
	public boolean isEncryptString(String str) {
		return str != null && str.startsWith(ENCRYPT_PREFIX);
	}

	/**
	 * 加密密码；已经是加密形式的值原样返回，null原样返回
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public String encryptPassword(String password) throws Exception {
		if (password == null || isEncryptString(password)) {
			return password;
		}
		return encrypt(password);
	}

	/**
	 * 解密密码；不是加密形式的值原样返回，null原样返回
	 * @param password
	 * @return
	 * @throws Exception 密文损坏或种子不一致时
	 */
	public String decryptPassword(String password) throws Exception {
		if (!isEncryptString(password)) {
			return password;
		}
		byte[] data = Base64.getDecoder().decode(password.substring(ENCRYPT_PREFIX.length()));
		// A valid value holds the 16-byte IV plus at least one 16-byte padded block, so 16 bytes
		// or fewer cannot be decrypted.
		if (data.length <= IV_LENGTH) {
			throw new IllegalArgumentException("加密字符串格式不正确");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
		// A wrong seed or damaged data can surface here as a padding exception thrown by doFinal.
		byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	/**
	 * 加密字符串，返回带前缀的加密形式
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public String encrypt(String str) throws Exception {
		if (str == null) {
			return null;
		}
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
		// The layout of data is the IV followed by the ciphertext. For example, a 5-byte password
		// pads to one 16-byte block, giving 32 bytes before Base64 encoding.
		byte[] data = new byte[IV_LENGTH + enc.length];
		System.arraycopy(iv, 0, data, 0, IV_LENGTH);
		System.arraycopy(enc, 0, data, IV_LENGTH, enc.length);
		return ENCRYPT_PREFIX + Base64.getEncoder().encodeToString(data);
	}
}
