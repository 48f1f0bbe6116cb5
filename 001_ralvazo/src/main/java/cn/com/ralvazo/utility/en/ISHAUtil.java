package cn.com.ralvazo.utility.en;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * SHA摘要工具，结果为小写十六进制字符串
 */
@JavaDoc(make = true)
public interface ISHAUtil {
	/**
	 * 字符串（UTF-8编码）的SHA摘要
	 */
	String getSHA(String str);
}
