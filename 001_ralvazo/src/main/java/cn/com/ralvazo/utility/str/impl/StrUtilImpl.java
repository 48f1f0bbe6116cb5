package cn.com.ralvazo.utility.str.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.str.IStrUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;

/**
 * String helpers for padding, HTML escaping, case-insensitive replacement, splitting, mark
 * extraction, regex groups and hex conversion.
 */
public class StrUtilImpl implements IStrUtil {
	private static Logger logger = Logger.getLogger(StrUtilImpl.class);
	public static final String hexStr = "0123456789abcdef";
	/**
	 * Fallback locales for toLowerCase when the default lower-casing changes the string length.
	 */
	private static final Locale[] locales = { new Locale("lt"),
			new Locale("tr") };
	private static final float ZERO = 1e-05F;

	/**
	 * long 型数转换为字符串，位数不够时左补0
	 * 
	 * @param no
	 *            待转换数
	 * @param len
	 *            字符串长度
	 * @return
	 */
	public String expandLongToStr(long no, int len) {
		return expandStrToStr(String.valueOf(no), len);
	}

	/**
	 * 整型数字符串补长到指定长度，左侧补0
	 * 
	 * @param no
	 *            要补长的字符串
	 * @param len
	 *            要补长到的长度
	 * @return
	 */
	public String expandStrToStr(String no, int len) {
		// len of 0 or below is rejected; a value already at least len characters long is returned
		// unchanged, never truncated.
		if (len <= 0)
			throw new IndexOutOfBoundsException(
					"len can not less than 0 len=-:" + len);
		if (no.length() >= len) {
			return no;
		} else {
			StringBuilder bufZero = new StringBuilder();
			// Zeros are added in blocks of seven until at least len, then only the last len
			// characters are kept: "42" with len 5 gives "00042".
			while (bufZero.length() < len) {
				bufZero.append("0000000");
			}
			String temp = bufZero.toString() + no;
			return temp.substring(temp.length() - len, temp.length());
		}
	}

	/*
	 * HTML字符串编码，将网页中的引号、尖括号、&符号等转换为实体
	 * 
	 */
	public String HTMLEncode(String data) {

		StringBuilder result = new StringBuilder("");
		if (!isEmpty(data)) {
			for (int i = 0; data != null && i < data.length(); i++) {
				char c = data.charAt(i);

				if (c == '\'')
					result.append("&#39;");
				else if (c == '"')
					result.append("&quot;");
				else if (c == '<')
					result.append("&lt;");
				else if (c == '>')
					result.append("&gt;");
				else if (c == '&')
					result.append("&amp;");
				else if (c == (char) 8226)
					result.append("&bull;");
				else {
					result.append(c);
				}
			}
		}
		return result.toString();
	}

	/*
	 * HTML字符串解码
	 */
	public String HTMLDecode(String data) {
		if (!isEmpty(data)) {
			data = data.replaceAll("&#39;", "'");
			data = data.replaceAll("&quot;", "\"");
			data = data.replaceAll("&lt;", "<");
			data = data.replaceAll("&gt;", ">");
			// "&amp;" is decoded after the others so that "&amp;lt;" becomes "&lt;" and not "<".
			data = data.replaceAll("&amp;", "&");
			data = data.replaceAll("&bull;", (char) 8226 + "");
		}
		return data;
	}

	/*
	 * 检查一个字符是不是汉字
	 */
	public boolean isChinese(char ch) {
		int i = (int) ch;
		// Covers only the range 19968 to 40869; ideographs outside it count as non-Chinese here
		// and in byteLen.
		if (i >= 19968 && i <= 40869)
			return true;
		else
			return false;
	}

	/*
	 * 得到一个字符的长度,西文符为半个汉字的长度
	 */
	public  float getCharLen(char ch) {
		int i = (int) ch;
		// Any character below 256 counts as half a width and everything else as a full width,
		// whatever its script.
		if (ch < 256) {
			return 0.5f;
		} else {
			return 1.0f;
		}
	}

	/*
	 * 检查字符串words是否为空
	 */
	public boolean isEmpty(String words) {
		// Whitespace-only strings count as empty.
		return (words == null || words.trim().length() == 0) ? true : false;
	}

	/*
	 * 检查字符串words是否为非空
	 */
	public boolean isNotEmpty(String words) {
		return !isEmpty(words);
	}

	/*
	 * 判断字符串是否完全匹配pattern
	 */
	public boolean match(String words, String pattern) {
		// The pattern is compiled on every call and must match the whole of words.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(words);
		return m.matches();
	}

	/*
	 * 替换srcStr中的第一个oldStr为newStr
	 */
	public String replace(String sourceStr, String oldStr, String newStr) {
		return replaceAll(sourceStr, oldStr, newStr, false, Locale.getDefault(),
				1);
	}

	public String replace(String sourceStr, String oldStr, String newStr,
			boolean caseSensitive) {
		return replaceAll(sourceStr, oldStr, newStr, caseSensitive, Locale.getDefault(),
				1);
	}

	/**
	 * 将srcStr中的所有oldStr替换为newStr
	 * 
	 * @param sourceStr
	 *            源字符串
	 * @param oldStr
	 *            要替换的原始字符串
	 * @param newStr
	 *            要替换成的字符串
	 * @return 替换后的字符串
	 */
	public String replaceAll(String sourceStr, String oldStr, String newStr) {
		return replaceAll(sourceStr, oldStr, newStr, Locale.getDefault());
	}

	/**
	 * 将srcStr中的所有oldStr替换为newStr
	 * 
	 * @param srcStr
	 *            源字符串
	 * @param oldStr
	 *            要替换的原始字符串
	 * @param newStr
	 *            要替换成的字符串
	 * @param bCaseSensitive
	 *            是否区分大小写
	 * @return 替换后的字符串
	 */
	public String replaceAll(String srcStr, String oldStr, String newStr,
			boolean bCaseSensitive) {
		return replaceAll(srcStr, oldStr, newStr, bCaseSensitive,
				Locale.getDefault());
	}

	/**
	 * 将srcStr中的所有oldStr替换为newStr
	 * 
	 * @param srcStr
	 *            源字符串
	 * @param oldStr
	 *            要替换的原始字符串
	 * @param newStr
	 *            要替换成的字符串
	 * @param bCaseSensitive
	 *            是否区分大小写
	 * @param aLocale
	 *            本地化支持的locale
	 * @return 替换后的字符串
	 */
	public String replaceAll(String srcStr, String oldStr, String newStr,
			boolean bCaseSensitive, Locale aLocale) {
		return replaceAll(srcStr, oldStr, newStr, bCaseSensitive, aLocale, 0);
	}

	/**
	 * The locale argument is not used; lower-casing with the default locale must keep the length,
	 * because replaceAll and splitStr reuse positions from the lowered string on the original.
	 */
	private String toLowerCase(String src, Locale locale) {
		String target = src.toLowerCase();
		if (target.length() == src.length())
			return target;
		// Each fallback locale is tried in turn and the first result with unchanged length is
		// used.
		for (int i = 0; i < locales.length; i++) {
			target = src.toLowerCase(locales[i]);
			if (target.length() == src.length())
				return target;
		}
		logger.error("字符串转换为大小写转换错误!",new Exception("字符串转换为大小写转换错误"));
		logger.error(src);
		// Only reached when no tried locale keeps the length, and the whole call then fails.
		throw new RuntimeException("字符串转换为大小写转换错误 ,文本中可能同时包含了土耳其文和立陶宛文!请联系示例科技技术部！");
	}

	/**
	 * 将srcStr中的所有oldStr替换为newStr
	 * 
	 * @param srcStr
	 *            源字符串
	 * @param oldStr
	 *            要替换的原始字符串
	 * @param newStr
	 *            要替换成的字符串
	 * @param bCaseSensitive
	 *            是否区分大小写
	 * @param aLocale
	 *            本地化支持的locale
	 * @param maxReplaceTimes
	 *            最大替换次数
	 *            <ul>
	 *            <li>最大替换次数为0或小于0时,表示替换所有的oldStr
	 *            <li>只替换一个oldStr时，可使用更高效的replace函数
	 *            </ul>
	 * @return 替换后的字符串
	 */
	public String replaceAll(String srcStr, String oldStr, String newStr,
			boolean bCaseSensitive, Locale aLocale, int maxReplaceTimes) {
		if (srcStr == null || srcStr.length() == 0)
			return srcStr;
		if (oldStr == null || oldStr.length() == 0)
			return srcStr;
		if (newStr == null)
			newStr = "";

		String lowerSrcStr = "";
		String lowerOldStr = "";

		if (bCaseSensitive) {
			lowerSrcStr = srcStr;
			lowerOldStr = oldStr;
		} else {
			lowerSrcStr = toLowerCase(srcStr, aLocale);
			lowerOldStr = toLowerCase(oldStr, aLocale);
		}
		// Returning early keeps the original instance when there is nothing to replace.
		if (lowerSrcStr.indexOf(lowerOldStr) < 0)// 如果源字符串中不包含原始字符串
			return srcStr;

		int replaceTimes = 0; // 替换次数
		StringBuilder bufResult = new StringBuilder(); // 替换后的字符串

		char[] srcChars = srcStr.toCharArray();
		char[] lowerSrcChars = lowerSrcStr.toCharArray();
		char[] lowerOldChars = lowerOldStr.toCharArray();

		boolean bReplace; // 是否匹配并替换
		for (int srcPos = 0; srcPos < lowerSrcChars.length; srcPos++) {
			bReplace = false;
			// A match is only tried where the first character agrees, and only while the
			// replacement limit allows; 0 or less means no limit.
			if (lowerSrcChars[srcPos] == lowerOldChars[0]) {
				// 如果剩余的srcChars中的字符少于lowerOldChars字符的数量，则不用匹配了
				if (srcPos + lowerOldChars.length <= lowerSrcChars.length
						&& (replaceTimes < maxReplaceTimes || maxReplaceTimes <= 0)) {
					bReplace = true;
					for (int oldPos = 1; oldPos < lowerOldChars.length; oldPos++) {
						// On a mismatch only the current character is copied, and the scan resumes
						// at the next position.
						if (lowerSrcChars[srcPos + oldPos] != lowerOldChars[oldPos]) {
							// 只要有一个字符不同，则不匹配，添加源字符串中的这个字符
							bufResult.append(srcChars[srcPos]);
							bReplace = false;
							break;
						}
					}
					if (bReplace) {
						// 如果字符全部匹配，替换字符串并进入下一轮循环
						bufResult.append(newStr);
						replaceTimes++;
						// 更新循环序号
						srcPos += lowerOldChars.length - 1;
					}
				} else {
					bufResult.append(srcChars[srcPos]);
				}
			} else {
				bufResult.append(srcChars[srcPos]);
			}
		}

		return bufResult.toString();
	}

	/**
	 * 将srcStr中的所有oldStr替换为newStr
	 * 
	 * @param sourceStr
	 *            源字符串
	 * @param oldStr
	 *            要替换的原始字符串
	 * @param newStr
	 *            要替换成的字符串
	 * @param aLocale
	 *            本地化支持的locale
	 * @return 替换后的字符串
	 */
	public String replaceAll(String sourceStr, String oldStr, String newStr,
			Locale aLocale) {
		return replaceAll(sourceStr, oldStr, newStr, false, aLocale);
	}

	/***************************************************************************
	 * 截取字符串长度，超出长度 省略号显示
	 * 
	 * @param data
	 *            :要截取的字符串
	 * @param length
	 *            :要截取的长度
	 * @return
	 */
	public String abbreviation(String data, float length) {
		return abbreviation(data, length, "...");
	}

	/**
	 * Widths are measured on the text form of data, so markup does not count toward length.
	 */
	public String abbreviation(String data, float length, String extText) {
		if (isEmpty(data))
			return data;
		if (isEmpty(extText))
			extText = "";

		if (length <= 0) {
			throw new IllegalArgumentException("length must be large than 0.");
		}
		// extText must fit in length, or no room would be left for the text.
		if (length < htmlLen(extText)) {
			throw new IllegalArgumentException("extText is too long.");
		}

		// When the full text plus the suffix fits, data is returned unchanged and with its markup
		// intact.
		if (length >= htmlLen(data) + htmlLen(extText)) {
			return data;
		}

		// Only this path returns the markup-stripped text, cut to the width left after the suffix.
		return subStringByHtml(data, length - htmlLen(extText)) + extText;
	}

	/**
	 * 计算data长度，长度中文为1个长度，英文为0.5个长度
	 * 
	 * @param data
	 * @return
	 */
	public float htmlLen(String data) {
		float len = 0f;
		if (null == data) {
			len = 0f;
		} else {
			data = Beans.htmlUtil.htmlToText(data);
			for (int i = 0; i < data.length(); i++) {
				len += getCharLen(data.charAt(i));
			}
		}

		return len;
	}

	/**
	 * 计算字符串的字节长度
	 * 
	 * @param data
	 * @return
	 */
	public int byteLen(String data) {
		int len = 0;
		if (null == data) {
			len = 0;
		} else {
			for (int i = 0; i < data.length(); i++) {
				// Chinese characters in the checked range count as 3 bytes and every other
				// character as 1.
				if (isChinese(data.charAt(i))) {
					len += 3;
				} else {
					len += 1;
				}
			}
		}

		return len;
	}

	/**
	 * 截取相应长度的 子字符串
	 * 
	 * @param data
	 *            :要截取的字符串
	 * @param len
	 *            :长度
	 * @return
	 */
	public String subStringByHtml(String data, float len) {
		int endIndex = 0;
		float ltemp = 0;
		if (!isEmpty(data)) {
			data = Beans.htmlUtil.htmlToText(data);
			for (int i = 0; i < data.length(); i++) {
				ltemp += getCharLen(data.charAt(i));
				// Stops at the first character that would reach the limit, with a small tolerance
				// for float error; length 2 fits "ab" and one Chinese character (0.5 + 0.5 + 1).
				if (Math.abs(ltemp - 0.00001F) >= len)
					break;
				endIndex = i;
			}
		}
		// At least one character is kept when there is any, even when it already exceeds len.
		return data.substring(0, Math.min(endIndex + 1, data.length()));
	}

	/**
	 * 截取相应长度的 子字符串，一个中文的字节长度为3，一个英文为1
	 * 
	 * @param data
	 *            :要截取的字符串
	 * @param len
	 *            :长度
	 * @return
	 */
	public String subStringByBytes(String data, int len) {
		int endIndex = 0;
		int ltemp = 0;
		if (!isEmpty(data)) {
			for (int i = 0; i < data.length(); i++) {
				if (isChinese(data.charAt(i))) {
					ltemp += 3;
				} else {
					ltemp += 1;
				}
				// With len 4, "a" plus two Chinese characters gives 1, 4, 7, so "a" and one
				// Chinese character are kept.
				if (ltemp > len)
					break;
				endIndex = i;
			}
		}
		return data.substring(0, Math.min(endIndex + 1, data.length()));
	}

	/**
	 * 使用分隔符分割字符串
	 * 
	 * @param sourceStr
	 *            源字符串
	 * @param seperator
	 *            分隔符
	 * @param ignoreBlank
	 *            是否忽略结果集合中的空字符串
	 * @param bCaseSensitive
	 *            是否区分大小写
	 * @return 分割后的字符串数组
	 */
	public String[] splitStr(String sourceStr, String seperator,
			boolean ignoreBlank, boolean bCaseSensitive) {

		if (sourceStr == null) {
			return new String[] {};
		}
		List<String> vTemp = new ArrayList<String>();

		// 定位第一个seperator
		int curPos = !bCaseSensitive ? (toLowerCase(sourceStr, null)
				.indexOf(toLowerCase(seperator, null))) : (sourceStr
				.indexOf(seperator));
		// 当不存在seperator时，退出循环
		int lastPosEnd = 0; // 上一个seperator结束的位置
		// 当存在seperator时，执行循环
		while (curPos >= 0) {
			if (lastPosEnd < curPos) {
				// 添加前一个seperator结束位置到当前seperator之间的字符串
				vTemp.add(sourceStr.substring(lastPosEnd, curPos));
			} else if (lastPosEnd == curPos) {
				// 当前seperator紧跟着上一个seperator
				if (!ignoreBlank) {
					// 允许空字符串,添加空字符串
					vTemp.add(sourceStr.substring(lastPosEnd, curPos));
				}
			}
			// 更新上一个seprator结束位置
			lastPosEnd = curPos + seperator.length();
			// 定位下一个seperator
			curPos = !bCaseSensitive ? toLowerCase(sourceStr, null).indexOf(
					toLowerCase(seperator, null), curPos + 1) : sourceStr
					.indexOf(seperator, curPos + 1);
		}
		// 添加最后一个seperator到字符串结尾的字符串
		if (lastPosEnd < sourceStr.length()) {
			// Text after the last separator is always kept when non-empty, and an empty trailing
			// piece is kept only when ignoreBlank is false.
			vTemp.add(sourceStr.substring(lastPosEnd, sourceStr.length()));
		} else if (lastPosEnd == sourceStr.length()) {
			// 当前seperator紧跟着上一个seperator
			if (!ignoreBlank) {
				// 允许空字符串,添加空字符串
				vTemp.add(sourceStr.substring(lastPosEnd, sourceStr.length()));
			}
		}
		return (String[]) vTemp.toArray(new String[0]);
	}

	/**
	 * 使用分隔符分割字符串，自动忽略结果集中的空字符串(区分大小写)
	 * 
	 * @param sourceStr
	 *            源字符串
	 * @param seperator
	 *            分隔符
	 * @return 分割后的字符串数组
	 */
	public String[] splitStr(String sourceStr, String seperator) {

		return splitStr(sourceStr, seperator, true, true);
	}

	/**
	 * 查找在beginMark和endMark中间的所有字符串，以数组形态返回
	 * 
	 * @param String
	 *            srcStr - 源字符串
	 * @param String
	 *            beginMark - 起始标记
	 * @param String
	 *            endMark - 结束标记
	 * @param int maxLen - 每个标记内字符串的最大长度
	 * @return String[] - 查找到的字符串数组
	 */
	public String[] findMarks(String srcStr, String beginMark, String endMark,
			int maxLen) {
		return findMarks(srcStr, beginMark, endMark, maxLen, false, null, true,
				false);
	}

	/**
	 * 查找在beginMark和endMark中间的所有字符串，以数组形态返回
	 * 
	 * @param String
	 *            srcStr - 源字符串
	 * @param String
	 *            beginMark - 起始标记
	 * @param String
	 *            endMark - 结束标记
	 * @param int maxLen - 每个标记内字符串的最大长度
	 * @param boolean withStackSupport - 是否在堆栈的支持下查找
	 * @return String[] - 查找到的字符串数组
	 */
	public String[] findMarks(String srcStr, String beginMark, String endMark,
			int maxLen, boolean withStackSupport) {
		return findMarks(srcStr, beginMark, endMark, maxLen, withStackSupport,
				null, true, false);
	}

	/**
	 * 查找在beginMark和endMark中间的所有字符串，以数组形态返回
	 * 
	 * @param String
	 *            srcStr - 源字符串
	 * @param String
	 *            beginMark - 起始标记
	 * @param String
	 *            endMark - 结束标记
	 * @param int maxLen - 每个标记内字符串的最大长度
	 * @param boolean withStackSupport - 是否在堆栈的支持下查找
	 * @param Locale
	 *            locale - 本地化
	 * @return String[] - 查找到的字符串数组
	 */
	public String[] findMarks(String srcStr, String beginMark, String endMark,
			int maxLen, boolean withStackSupport, Locale locale) {
		return findMarks(srcStr, beginMark, endMark, maxLen, withStackSupport,
				locale, true, false);
	}

	/**
	 * 查找在beginMark和endMark中间的所有字符串，以数组形态返回
	 * 
	 * @param String
	 *            srcStr - 源字符串
	 * @param String
	 *            beginMark - 起始标记
	 * @param String
	 *            endMark - 结束标记
	 * @param int maxLen - 每个标记内字符串的最大长度
	 * @param Locale
	 *            locale - 本地化
	 * @return String[] - 查找到的字符串数组
	 */
	public String[] findMarks(String srcStr, String beginMark, String endMark,
			int maxLen, Locale locale) {
		return findMarks(srcStr, beginMark, endMark, maxLen, false, locale,
				true, false);
	}

	/**
	 * 查找在beginMark和endMark中间的所有字符串，以数组形态返回
	 * 
	 * @param String
	 *            srcStr - 源字符串
	 * @param String
	 *            beginMark - 起始标记
	 * @param String
	 *            endMark - 结束标记
	 * @param int maxLen - 每个标记内字符串的最大长度
	 * @param boolean withStackSupport - 是否在堆栈的支持下查找
	 * @param Locale
	 *            locale - 本地化
	 * @param boolean distinct - 是否去除相同元素
	 * @param boolean caseSensitive - 是否区分大小写
	 * @return String[] - 查找到的字符串数组
	 */
	public String[] findMarks(String srcStr, String beginMark, String endMark,
			int maxLen, boolean withStackSupport, Locale locale,
			boolean distinct, boolean caseSensitive) {
		String[] marks = null;
		// A null locale falls back to the default locale.
		locale = locale == null ? Locale.getDefault() : locale;
		if (withStackSupport) {
			marks = findByStack(srcStr, beginMark, endMark, maxLen, locale,
					distinct, caseSensitive);
		} else {
			marks = findByNormal(srcStr, beginMark, endMark, maxLen, locale,
					distinct, caseSensitive);
		}

		return marks;
	}

	/**
	 * 查找beginMark和endMark与标记之间的字符串
	 * 
	 * @param String
	 *            src - 源字符串
	 * @param String
	 *            begin - 起始标记
	 * @param String
	 *            end - 结束标记
	 * @param int maxLen - 每个标记内字符串的最大长度
	 * @param Locale
	 *            locale - 本地化
	 * @param boolean distinct - 是否去除相同元素
	 * @param boolean caseSensitive - 是否区分大小写
	 * @return String[] - 查找到的字符串数组
	 */
	private String[] findByNormal(String src, String begin, String end,
			int maxLen, Locale locale, boolean distinct, boolean caseSensitive) {
		int k = 0;
		int p1 = 0;// 起始标记位置
		int p2 = 0;// 结束标记位置
		int beginLen = begin.length();
		int endLen = end.length();
		boolean canFind = true;
		String orgSrc = src;
		if (!caseSensitive) {
			src = toLowerCase(src, locale);
			begin = toLowerCase(begin, locale);
			end = toLowerCase(end, locale);
		}
		List<String> tags = new Vector<String>();// 用于保存解析后获取的字符串
		// 查找起始和结束标记在源字符中的位置
		while (canFind) {
			p1 = src.indexOf(begin, k);// 查找下一个起始标记的位置
			if (p1 == -1) {
				canFind = false;
				continue;
			}
			p2 = src.indexOf(end, p1 + beginLen);
			if (p2 == -1) {
				canFind = false;
				continue;
			}
			// If the content is longer than maxLen, the search resumes just after this begin mark,
			// so a later begin mark can pair with the same end mark.
			if (p2 - (p1 + beginLen) > maxLen) { // 内容太长，说明不是预期配对
				// 设置下次循环的查找开始位置，因为包含了一个起始标记和一个结束标记，所以下次循环将从下一个开始标记偏移
				k = p1 + beginLen;
				continue;
			}
			// 设置下次循环的查找开始位置，因为包含了一个起始标记和一个结束标记，所以下次循环将从下一个结束标记偏移
			k = p2 + endLen;
			// Content comes from the original string, so case-insensitive matching still returns
			// the original case.
			String s = orgSrc.substring(p1 + beginLen, p2);
			if (distinct && tags.contains(s)) {
				// 如果要去除相同标记，则判断是否已存在标记中
				continue; // 已存在则跳过
			}
			tags.add(s); // 添加到返回标记结果集中
		}

		String[] a = (String[]) tags.toArray(new String[0]);
		return a;
	}

	/**
	 * 查找beginMark和endMark与标记之间的字符串(堆栈支持)
	 * 
	 * @param String
	 *            src - 源字符串
	 * @param String
	 *            begin - 起始标记
	 * @param String
	 *            end - 结束标记
	 * @param int maxLen - 每个标记内字符串的最大长度
	 * @param boolean distinct - 是否去除相同元素
	 * @return String[] - 查找到的字符串数组
	 */
	private String[] findByStack(String src, String begin, String end,
			int maxLen, Locale locale, boolean distinct, boolean caseSensitive) {
		int p1 = 0;// 起始标记的位置
		int p2 = 0;// 结束标记的位置
		int p3 = 0;
		int k = 0;
		int beginLen = begin.length(); // 起始标记的长度
		int endLen = end.length(); // 结束标记的长度
		boolean canFind = true;// 循环标志
		// 不区分大小写时，转换源字符和起始、结束标记为当前Locale的小写字符
		String orgSrc = src;
		if (!caseSensitive) {
			src = toLowerCase(src, locale);
			begin = toLowerCase(begin, locale);
			end = toLowerCase(end, locale);
		}
		Stack<Integer> stack = new Stack<Integer>(); // 堆栈
		List<String> tags = new Vector<String>(); // 用于保存解析后获取的字符串
		while (canFind) {
			p1 = src.indexOf(begin, k);// 查找下一个起始标记的位置
			if (p1 == -1) {
				canFind = false;
				continue;
			}
			p2 = src.indexOf(end, p1 + beginLen);// 查找下一个结束标记的位置
			if (p2 == -1) {
				canFind = false;
				continue;
			}
			// The begin mark nearest before p2 is the one paired with it, so "[a[b]c]" first
			// yields "b".
			p3 = src.lastIndexOf(begin, p2);
			k = p2 + endLen;
			// Skips the pair when no begin mark sits between p1 and p2.
			if (p3 < p1 || p3 >= p2)// 检查p2之前有没有起始标记
				continue;
			// The outer begin mark is stacked so that it can later pair with the next end mark.
			if (p3 > p1) { // 如p3=p1，说明p1和p2是该字符串中唯一一对起始和结束标记
				// 起始标记位置进堆栈，便于判断与之对应的结束标记
				stack.push(p1);
			}
			// 起始和结束标记之间的为要提取的字符串
			String s = orgSrc.substring(p3 + beginLen, p2);
			if (!(distinct && tags.contains(s))) { // 如果要不要去除重复，或者已去除重复但还未包含在结果集中
				tags.add(s); // 将需要提取的字符串添加到结果集中
			}
			if (!stack.isEmpty()) {// 如果前面已经出现了起始标记且未与结束标记一一对应
				// 查找下一个结束标记
				int p4 = src.indexOf(end, p2 + endLen);
				if (p4 == -1 || p4 <= p2) {
					// 说明剩下的都是非配对的标记
					continue;
				}
				// 统计p2的后续字符串中有无起始标记，将最接近p4的和它配对
				int p5 = src.indexOf(begin, p2 + endLen);
				// A begin mark before the next end mark belongs to a nearer pair, so the stacked
				// mark waits.
				if (p5 != -1 && p5 <= p4) {
					// 说明剩下的还有配对的标记
					continue;
				}
				// 最接近p4的为最后一个起始标记的位置，从起始标记的堆栈中将它弹出
				int p6 = stack.pop().intValue();
				String s2 = orgSrc.substring(p6 + beginLen, p4);
				if (distinct && tags.contains(s2)) {
					continue;
				}
				tags.add(s2);
			}
		}

		// 将结果集中的元素存入String数组中并返回
		String[] a = (String[]) tags.toArray(new String[0]);
		return a;
	}

	/**
	 * 获取当前方法的调用堆栈
	 * 
	 * @return 文字形式的调用堆栈
	 */
	public String getStackTrace() {
		// Throwing and catching an exception captures the call stack at this point.
		String stackTrace = "";
		try {
			throw new Exception("系统调试");
		} catch (Exception e) {
			stackTrace = Beans.convertUtil.exceptionToString(e);
		}
		return stackTrace;
	}

	/**
	 * 如果字符串为空，返回""
	 * 
	 * @param s
	 * @return
	 */
	public String nvl(String s) {
		return nvl(s, "");
	}

	public String nvl(String s, String def) {
		// The literal text "null" is treated the same as a null reference.
		return (s != null && !"null".equals(s)) ? s : def;
	}

	/**
	 * <ol>
	 * 提取所有的and条件,例 and _id='234234'; and _id=23423
	 * <li>表达式:AND\s+\w+\s*=\s*('|")?\w+\1?;?</li>
	 * <li>用来提取所有的and条件</li>
	 * </ol>
	 **/
	public List<String> extraAllFromReg(String content, String reg) {
		List<String> res = new ArrayList();
		Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(content);
		while (matcher.find()) {
			// Only group 1 of each match is kept, so reg must define at least one group.
			res.add(matcher.group(1));
		}
		return res;
	}

	/**
	 * 将字符串中包含在给定标记中的字符串用某串文字代替。 如<br>
	 * 将 private &lt;ImgMap maxWidth="734" href="http://www.163.com" src=#
	 * target="header_linkTarget" type="float"&gt;test-2.png&lt;/ImgMap&gt; 中
	 * <br>
	 * 的标记内容&lt;ImgMap 替换成 &lt;img。<br>
	 * 调用replaceMarks("private &lt;ImgMap maxWidth="734"
	 * href="http://www.163.com" src=# target="header_linkTarget"
	 * type="float"&lt;test-2.png&lt;/ImgMap&gt;", "&lt;ImgMap", "&lt;", 100,
	 * "&lt;img"); <br>
	 * 即可获得 private &lt;imgmaxWidth="734" href="http://www.163.com" src=#
	 * target="header_linkTarget" type="float"&gt;test-2.png&lt;/ImgMap&gt;
	 * 
	 * @param srcStr
	 *            源字符串
	 * @param beginMark
	 *            起始标记
	 * @param endMark
	 *            结束标记
	 * @param maxLen
	 *            标记内容的最大基本长度
	 * @param newStr
	 *            用来替换的新字串
	 * @return
	 */
	public String replaceMarks(String srcStr, String beginMark, String endMark,
			int maxLen, String newStr) {
		String mark;
		String k = srcStr;
		// Uses the default findMarks settings: no stack, distinct and case-insensitive content
		// search.
		String[] s = findMarks(srcStr, beginMark, endMark, maxLen);
		int len = s.length;
		for (int i = 0; i < len; i++) {
			mark = beginMark + s[i] + endMark;
			// Each distinct mark is replaced at every case-insensitive occurrence.
			k = replaceAll(k, mark, newStr);
		}
		return k;
	}

	/**
	 * 判断字符串是不是数字
	 * 
	 * @param s
	 * @return
	 */
	public boolean isNumeric(String s) {
		return s==null?false:s.matches("\\d+");

	}

	/**
	 * 提取正则表达式每次匹配中第1个分组的内容，如<br>
	 * &lt;SCRIPT&gt;newRUUnit("001","title")&lt;/SCRIPT&gt;
	 * 或 var docsArr = eval('[["1","标题","","/1/432_1.shtml"]]');
	 * 
	 * @param source
	 * @param regExp
	 * @return id list
	 */
	public List<String> getRegMatchResult(String source, String regExp) {
		if (isEmpty(source) || isEmpty(regExp))
			return new Vector<String>();
		List<String> exps = new Vector<String>();
		Pattern p = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(source);
		while (matcher.find()) {
			exps.add(matcher.group(1));
		}
		return exps;
	}

	/**
	 * 提取正则表达式每次匹配中指定分组的内容(不区分大小写)
	 * 
	 * @param source
	 *            源字符串
	 * @param regExp
	 *            正则表达式
	 * @param group
	 *            分组序号
	 * @return 匹配到的分组内容
	 */
	public List<String> getRegExp(String source, String regExp, int group) {
		if (isEmpty(source) || isEmpty(regExp))
			return new ArrayList<String>();
		if (group < 0)
			throw new ArrayIndexOutOfBoundsException("Regular Expression:"
					+ regExp + " and group:" + group);
		List<String> exps = new Vector<String>();
		Pattern p = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(source);
		while (matcher.find()) {
			exps.add(matcher.group(group));
		}
		return exps;
	}

	public List<String[]> getRegExpGroups(String source, String regExp)
			throws MalformedPatternException {

		List<String[]> exps = new ArrayList<String[]>();
		// Blank input gives a list with a single empty array, not an empty list.
		if (isEmpty(source) || isEmpty(regExp)) {
			String[] empty = new String[0];
			exps.add(empty);
			return exps;
		}

		Pattern p = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(source);
		while (matcher.find()) {
			int groupCount = matcher.groupCount();
			if (groupCount < 0)
				continue;
			String[] item = new String[groupCount + 1];
			for (int i = 0, len = groupCount; i <= len; i++) {
				item[i] = matcher.group(i);
			}
			exps.add(item);
		}

		return exps;
	}

	// 查找字符串source中，无法用指定编码正确编码的字符
	public String getIllegalChars(String source, String encode)
			throws UnsupportedEncodingException {
		if (isEmpty(source))
			return "";
		// Characters the charset cannot encode differ after the round trip; only the overlapping
		// length is compared, and each character is reported once.
		byte[] data = source.getBytes(encode);
		String target = new String(data, encode);
		char[] srcChars = source.toCharArray();
		char[] targetChars = target.toCharArray();
		int len = Math.min(srcChars.length, targetChars.length);

		Set<Character> set = new HashSet<Character>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			if (srcChars[i] != targetChars[i] && !set.contains(srcChars[i])) {
				set.add(srcChars[i]);
				sb.append(srcChars[i]);
			}
		}
		return sb.toString();
	}

	public String getUUID() {
		String uuidString = UUID.randomUUID().toString();
		return uuidString;
	}

	public String bytesToHexStr(byte[] bytes) {

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Maps a signed byte to 0..255 so that, for example, -1 becomes 255 and is written
			// "ff".
			int temp = (bytes[i] < 0) ? (bytes[i] + 256) : bytes[i];
			result.append(StrUtilImpl.hexStr.charAt(temp / 16 % 16));
			result.append(StrUtilImpl.hexStr.charAt(temp % 16));
		}

		return result.toString();
	}

	/**
	 * Convert char to byte
	 * 
	 * @param c
	 *            char
	 * @return byte
	 */
	private byte charToByte(char c) {
		// Only lowercase hex digits are accepted; uppercase input throws IllegalArgumentException.
		if (c >= '0' && c <= '9')
			return (byte) (c - '0');
		if (c >= 'a' && c <= 'f')
			return (byte) (10 + c - 'a');

		throw new IllegalArgumentException("invalid arg:" + c);
	}

	public byte[] hexStrToBytes(String s) {
		// An odd trailing character is ignored, and null input throws NullPointerException.
		byte[] result = new byte[s.length() / 2];
		for (int i = 0; i < s.length() / 2; i++) {
			result[i] = (byte) (charToByte(s.charAt(i * 2)) * 16 + charToByte(s
					.charAt(i * 2 + 1)));
		}
		return result;
	}
	/**
	 * 字符串为null返回空字符串，否则返回本身
	 */
	@Override
	public String emptyWhenNull(String s) {
		if(s==null){
			return "";
		}
		return s;
	}
	/**
	 * 字符串删除末尾的指定长度字符返回
	 */
	@Override
	public String cutTail(String source, int cutSize) {
		if(isEmpty(source)){
			return source;
		}
		// cutSize larger than the length, or negative, throws StringIndexOutOfBoundsException.
		return source.substring(0, source.length()-cutSize);
	}
}
