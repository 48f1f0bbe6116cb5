package cn.com.ralvazo.utility.str;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * Contract for HTML text helpers; width counts a Chinese character as 2 and any other character as
 * 1.
 */
@JavaDoc(make = true)
public interface IHtmlUtil {
	/**
	 * 得到字符串的长度，汉字长度为2，英文字符为1，功能与
	 * {@link cn.com.ralvazo.utility.str.IHtmlUtil#getStringLength(String)}相同，
	 * 这里相当于一个便捷函数。
	 * 
	 * @param htmlStr
	 *            被测的字符串
	 * @param unicode
	 * 				是否先将HTML转义字符还原为字符
	 * @return 字符串中包含的字符长度 ，长度为 2 的汉字和长度为1的英文
	 */
	public int getStringWidth(String htmlStr,boolean unicode);
	
	
	/**
	 * 将html字符串转换成纯文本。
	 * 
	 * @param htmlStr
	 *            html字符串
	 * @return 纯文本字符串
	 */
	public String htmlToText(String htmlStr);
	
	
	
	/**
	 * 得到字符串的长度。汉字的长度为2，英文字符长度为1。
	 * 
	 * @param html
	 *            被校验的html字符串
	 * @return 通过计算所得的字符串长度。
	 */
	public int getStringLength(String html);

	
	
	
	/**
	 * 将html 转换成 HTML编码
	 * @param html 要转换的html字符串
	 * @return 转换后的字符串
	 */
	public String escapeHtml(String html);
	
	
	/**
	 * 将HTML转义字符还原，并返回新的字符串。
	 * @param str
	 * @return 返回字符串
	 */
	public String unescapeHtml(String str);
}
