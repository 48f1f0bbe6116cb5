package cn.com.ralvazo.utility.en;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.security.GeneralSecurityException;
import java.security.Key;

/**
 * DES加解密工具
 */
@JavaDoc(make = true)
public interface IDUtil {
	/**
	 * 由种子字符串生成DES密钥，同一种子总得到同一密钥
	 */
	Key getKey(String seed) throws GeneralSecurityException;

	/**
	 * DES加密（DES/ECB/PKCS5Padding）
	 */
	byte[] doEncrypt(Key key, byte[] data) throws GeneralSecurityException;

	/**
	 * DES解密（DES/ECB/PKCS5Padding）
	 */
	byte[] doDecrypt(Key key, byte[] data) throws GeneralSecurityException;
}
