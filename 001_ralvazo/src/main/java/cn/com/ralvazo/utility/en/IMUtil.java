package cn.com.ralvazo.utility.en;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * MD5摘要工具，结果均为小写十六进制字符串
 */
@JavaDoc(make = true)
public interface IMUtil {
	/**
	 * 字符串（UTF-8编码）的MD5
	 */
	String getMD5(String str);

	/**
	 * 字符串按指定编码取字节后的MD5
	 */
	String getMD5(String str, String charset) throws UnsupportedEncodingException;

	/**
	 * 文件内容的MD5
	 */
	String getMD5(File file) throws IOException;

	/**
	 * 结果集中所有行、所有列的值（按行、列顺序连接，null为空串）的MD5，读完后结果集位于末尾
	 */
	String getMD5(ResultSet rs) throws SQLException;

	/**
	 * 带种子的校验和：MD5(data + seed)的十六进制串，取前len个字符（len不小于32时为全部）
	 */
	String getMD5CheckSum(byte[] data, byte[] seed, int len);
}
