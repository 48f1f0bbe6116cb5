/*
 * Collects stateless string, URL, collection and SSI helpers for the static server. Null and blank
 * checks feed the defaulting helpers, and the URL helpers wrap the JDK form encoder and decoder
 * with a UTF-8 default. analysisSSI scans an shtml file's content for include directives with one
 * precompiled pattern.
 */
package cn.com.ralvazo.utility.staticserver.support;

import cn.com.ralvazo.utility.staticserver.domain.other.SSIVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerFileVo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 静态服务工具类
 */
public final class StaticServerUtil {

	private StaticServerUtil() {}

	private final static String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Matches directives such as <!--#include virtual="/a/b.html" -->, allowing at most one
	 * whitespace character at each optional gap; group 2 is lazy, so the closing quote falls to
	 * the optional quote class and /a/b.html is captured.
	 */
	private static Pattern SSI_PATTERN = Pattern.compile("<!--\\s?#\\s?include\\s?(file|virtual)\\s?=\\s?[\"|']?(.*?)[\"|']?\\s?-->");

	/**
	 * 判断值是否为Null
	 * @param value
	 * @return boolean
	 */
	public static final boolean isNull(final Object value) {
		return (null == value);
	}

	/**
	 * 判断字符串是否为空或空串
	 * @param value
	 * @return boolean
	 */
	public static final boolean isBlank(final String value) {
		// Only null and the exact empty string count as blank; a string of spaces is not blank, so
		// optString("  ", "x") returns "  ".
		return isNull(value) || StaticServerConstants.TEXT_BLANK.equals(value);
	}

	/**
	 * 判断数组是否为空或零长度
	 * @param t
	 * @return <T> boolean
	 */
	public static final <T> boolean isEmpty(T[] t) {
		return null == t || 0 == t.length;
	}

	/**
	 * 如果字符串为空、空串则返回空串
	 * @param value
	 * @return String
	 */
	public static final String optString(String value) {
		return optString(value, StaticServerConstants.TEXT_BLANK);
	}

	/**
	 * 如果字符串为空、空串则返回输入默认值
	 * @param value
	 * @param defaultValue
	 * @return String
	 */
	public static final String optString(String value, String defaultValue) {
		return isBlank(value) ? defaultValue : value;
	}

	/**
	 * 按指定字符集对URL地址中的中文等字符进行编码
	 * @param url
	 * @param charset
	 * @return String
	 */
	public static String encodeURL(final String url, final String charset) {
		// URLEncoder uses form encoding, so '/' becomes %2F and a space becomes '+'; an unknown
		// charset prints the trace and returns the input unchanged.
		try {
			return URLEncoder.encode(url, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 默认对URL地址中的中文等字符进行UTF-8编码
	 * @return String
	 */
	public static String encodeURL(final String url) {
		return encodeURL(url, DEFAULT_CHARSET);
	}

	/**
	 * 按指定字符集对已编码的URL地址中的中文等字符进行解码
	 * @param url
	 * @param charset
	 * @return String
	 */
	public static String decodeURL(final String url, final String charset) {
		// A '+' decodes to a space; an unknown charset returns the input unchanged, while a
		// malformed percent sequence makes URLDecoder throw IllegalArgumentException, which is not
		// caught here.
		try {
			return URLDecoder.decode(url, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 默认对URL地址中的中文等字符进行UTF-8解码
	 * @return String
	 */
	public static String decodeURL(final String url) {
		return decodeURL(url, DEFAULT_CHARSET);
	}

	/**
	 * 分析 shtml 文件中的 SSI 标记对象列表
	 * @param shtmlFile
	 * @return List<SSIVo>
	 */
	public static List<SSIVo> analysisSSI(StaticServerFileVo shtmlFile) {
		List<SSIVo> ssiList = new ArrayList<SSIVo>();
		// The extension check is case-sensitive, and any other extension yields an empty list.
		// start and end are character offsets into the content with end exclusive; an exception
		// while scanning is printed and the matches found so far are returned.
		if ("shtml".equals(shtmlFile.getFileExtension())) {
			try {
				StringBuffer sb = shtmlFile.getFileContent();
				Matcher matcher = SSI_PATTERN.matcher(sb.toString());
				while (matcher.find()) {
					SSIVo ssi = new SSIVo();
					ssi.setStart(matcher.start());
					ssi.setEnd(matcher.end());
					ssi.setTag(matcher.group());
					ssi.setFilePath(matcher.group(2));
					ssi.setVirtualHostName(shtmlFile.getVirtualHostName());
					ssiList.add(ssi);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ssiList;
	}

	/**
	 * 将url路径中出现的/分割符转化成File.separator路径分割符
	 * @param url
	 * @return String
	 */
	public static String urlSeparative2File(final String url) {
		return url.replace(StaticServerConstants.URL_SEPARATIVE_SIGN, StaticServerConstants.FILE_SEPARATIVE_SIGN);
	}

	/**
	 * 将列表对象转化成指定类型的数组，列表为空时返回null
	 * @param list
	 * @param elementType
	 * @return X[]
	 */
	public static <X> X[] changeListToArray(Collection<X> list, Class<X> elementType) {
		if (StaticServerUtil.isNull(list) || 0 == list.size()) {
			return null;
		} else {
			@SuppressWarnings("unchecked")
			X[] array = (X[]) Array.newInstance(elementType, list.size());
			return list.toArray(array);
		}
	}
	
	/**
	 * 将字符串列表对象转化为指定分割符拼成的字串
	 * @param list
	 * @param separator
	 * @return String
	 */
	public static String joinListToArray(Collection<String> list, String separator) {
		if (StaticServerUtil.isNull(list) || 0 == list.size()) {
			return StaticServerConstants.TEXT_BLANK;
		} else {
			StringBuffer sb = new StringBuffer();
			for (String item : list) {
				// Each item is preceded by the separator and the leading one is cut off: ["a",
				// "b"] with "," builds ",a,b" and returns "a,b".
				sb.append(separator).append(item);
			}
			return sb.substring(separator.length()).toString();
		}
	}
	
}
