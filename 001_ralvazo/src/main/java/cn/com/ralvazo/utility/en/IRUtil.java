package cn.com.ralvazo.utility.en;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

/**
 * RSA工具（RSA/ECB/PKCS1Padding），数据超过一块时分块处理
 */
@JavaDoc(make = true)
public interface IRUtil {
	/**
	 * 由“模数十六进制串+分隔符+指数十六进制串”生成RSA公钥
	 * 
	 * @param str 如：00a1b2.../010001
	 * @param split 分隔符，如“/”
	 */
	PublicKey hexStrToPublicKey(String str, String split) throws GeneralSecurityException;

	/**
	 * 用公钥加密
	 */
	byte[] encrypt(PublicKey key, byte[] data) throws GeneralSecurityException;

	/**
	 * 用公钥解密（还原私钥持有者加密的数据，即验签）
	 */
	byte[] decrypt(PublicKey key, byte[] data) throws GeneralSecurityException;
}
