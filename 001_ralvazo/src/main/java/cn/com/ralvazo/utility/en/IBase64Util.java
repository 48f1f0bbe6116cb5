package cn.com.ralvazo.utility.en;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * Base64编码工具（标准字母表，带“=”补齐）
 */
@JavaDoc(make = true)
public interface IBase64Util {
	/**
	 * 编码
	 */
	char[] encode(byte[] data);

	/**
	 * 解码，忽略其中的空白字符（换行等）
	 */
	byte[] decode(char[] data);
}
