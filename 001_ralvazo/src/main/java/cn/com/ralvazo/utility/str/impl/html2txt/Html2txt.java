/*
 * Turns an HTML string into plain text lines. trans narrows the input to the span from the body
 * start tag to the body end tag, cuts out every region between each delimiter pair in vTagPair,
 * drops '<...>' tags and short '&...;' entities one character at a time, and finally keeps only
 * the non-blank lines. Marker searches run on a lowercase copy of the same length as the input, so
 * positions found there slice the original text with its case kept. _trans follows the same steps
 * on a lowercased copy of the whole input, so its output comes out lower case. findMarkPosition is
 * the shared search step: it fills a caller-supplied two-element array and reports whether it
 * found a match.
 */
package cn.com.ralvazo.utility.str.impl.html2txt;

import cn.com.ralvazo.utility.Beans;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;

/**
 * 过滤html格式处理
 * 
 */
public class Html2txt {

	static Vector<Tag> vTag;
	/**
	 * Delimiter pairs that trans applies in list order; each pair's maxLen caps how far the end
	 * marker may start from the begin marker.
	 */
	static Vector<TagPair> vTagPair = new Vector<TagPair>();

	private final static String BODY_START_TAG = "<body>";
	private final static String BODY_END_TAG = "</body>";

	static {
		// A script block may span up to 10000 chars from "<script" to "/script>"; a longer one
		// ends the search for this pair, so it and any later script blocks are left for the tag
		// stripper.
		vTagPair.addElement(new TagPair("<script", "/script>", 10000));
		vTagPair.addElement(new TagPair("%!", "!%", 1000));
		vTagPair.addElement(new TagPair("#!", "!#", 1000));
		vTagPair.addElement(new TagPair("${", "}", 1000));
	}

    /**
     * Lowercases with the JVM default locale.
     */
    public static String trans(String sHtml) throws IOException {
        return trans(sHtml, Locale.getDefault());
    }

	private static String _trans(String sHtml, Locale aLocale) throws IOException {
		if (sHtml == null)
			return "";
		StringBuilder sb = new StringBuilder();
		int[] pos = new int[2];
		int bPos, ePos;
		int oldEPos = 0;
		if (Beans.strUtil.isEmpty(sHtml))
			return "";
		// Lowercasing the whole input means the returned text is lower case too.
		sHtml = sHtml.toLowerCase(aLocale); // HTML不区分大小写，所以全部变为小写
		if (findMarkPosition(sHtml, BODY_START_TAG, BODY_END_TAG, 0, 100000, pos)) {
			sHtml = sHtml.substring(pos[0], pos[1]);
		}
		for (int i = 0; i < vTagPair.size(); i++) {
			TagPair tagPair = (TagPair) vTagPair.elementAt(i);
			sb = new StringBuilder();
			oldEPos = 0;
			while (findMarkPosition(sHtml, tagPair.getTagBegin(), tagPair.getTagEnd(), oldEPos, tagPair.getMaxLen(), pos)) {
				bPos = pos[0];
				ePos = pos[1];
				sb.append(sHtml.substring(oldEPos, bPos + tagPair.getTagBegin().length()));
				oldEPos = ePos + tagPair.getTagEnd().length();
			}
			sb.append(sHtml.substring(oldEPos, sHtml.length()));
			sHtml = sb.toString();
		}
		char[] source = sHtml.toCharArray();
		char[] target = new char[sHtml.length()];

		int i = 0, j = 0;
		int len = source.length;
		while (i < len) {
			if (source[i] == '<') {
				i++;
				while (i < len && source[i] != '>') {
					i++;
				}
				i++;
			} else if (source[i] == '&') {
				while (i < len && source[i] != ';' && source[i] != ' ') {
					i++;
				}
				// This steps past the ';' or space as well, so "&amp;" and "&nbsp " are removed
				// whole.
				i++;
			} else {
				target[j++] = source[i++];
			}
		}
		String strLine = "";
		sb = new StringBuilder();
		LineNumberReader li = new LineNumberReader(new StringReader(new String(target, 0, j)));
		while ((strLine = li.readLine()) != null) {
			if (strLine.trim().length() > 0) {
				if (sb.length() > 0)
					sb.append("\n\r");
				sb.append(strLine);
			}
		}
		return sb.toString();
	}

	public static String trans(String asHtml, Locale aLocale) throws IOException {
		if (asHtml == null)
			return "";
		StringBuilder sb = new StringBuilder();
		int[] pos = new int[2];
		int bPos, ePos;
		int oldEPos = 0;
		if (Beans.strUtil.isEmpty(asHtml))
			return "";
		// Positions found in lsHtml are used to slice asHtml, so the two strings must stay
		// index-aligned.
		String lsHtml = toLowerSameLength(asHtml, aLocale); // HTML不区分大小写，用小写副本查找标记
		// pos[1] is where the body end tag starts, so the kept text still begins with the body
		// start tag, which the '<' stripper removes later; a body longer than 100000 chars, or a
		// missing tag, leaves the whole input as it is.
		if (findMarkPosition(lsHtml, BODY_START_TAG, BODY_END_TAG, 0, 100000, pos)) {
			asHtml = asHtml.substring(pos[0], pos[1]);
            lsHtml = lsHtml.substring(pos[0], pos[1]);
		}
		for (int i = 0; i < vTagPair.size(); i++) {
			TagPair tagPair = (TagPair) vTagPair.elementAt(i);
			sb = new StringBuilder();
			oldEPos = 0;
			// Example: for "a<script>x</script>b" the pair matches at [1, 11], "a" is appended,
			// oldEPos becomes 11 + 8 = 19, and the tail "b" gives "ab"; each search resumes at
			// oldEPos, so removed regions never overlap.
			while (findMarkPosition(lsHtml, tagPair.getTagBegin(), tagPair.getTagEnd(), oldEPos, tagPair.getMaxLen(), pos))
            {
				bPos = pos[0];
				ePos = pos[1];
				sb.append(asHtml.substring(oldEPos, bPos));
				oldEPos = ePos + tagPair.getTagEnd().length();
			}
			sb.append(asHtml.substring(oldEPos, asHtml.length()));
            asHtml = sb.toString();
            // The lowercase copy is rebuilt after each pair because the removal shifted every
            // later index.
            lsHtml = toLowerSameLength(asHtml, Locale.getDefault());
		}
		char[] source = asHtml.toCharArray();
		char[] target = new char[asHtml.length()];
		int i = 0, j = 0;
		int len = source.length;
		while (i < len) {
			// x marks where this token began, so an unmatched '<' or '&' can rewind to it.
			int x = i;
			if (source[i] == '<') {
				i++;
				while (i < len && source[i] != '>') {
					i++;
				}
				if (i >= len || source[i] != '>') {
					// 没有找到闭合的'>'，只跳过'<'本身
					i = x;
				}
				i++;
			} else if (source[i] == '&') {
				// Entities are capped at 7 chars from '&', so "&amp;" is removed but "a & b" and
				// "&verylongword" keep their text.
				while (i < len && source[i] != ';' && source[i] != ' ' && i - x < 7) {
					i++;
				}
				if (i >= len || (source[i] != ';' && source[i] != ' ') ) {
					// 7个字符内没有找到';'或空格，只跳过'&'本身
					i = x;
				}
				i++;
			} else {
				// At most one char is written per char read, so j never passes the length of
				// target.
				target[j++] = source[i++];
			}
		}
		String strLine = "";
		sb = new StringBuilder();
		// readLine splits on \n, \r or \r\n; whitespace-only lines are dropped, the rest are
		// joined with "\n\r", and the final trim strips leading blanks of the first kept line and
		// trailing blanks of the last.
		LineNumberReader li = new LineNumberReader(new StringReader(new String(target, 0, j)));
		while ((strLine = li.readLine()) != null) {
			if (strLine.trim().length() > 0) {
				if (sb.length() > 0)
					sb.append("\n\r");
				sb.append(strLine);
			}
		}
		String result = sb.toString();
		result = result.trim();
		return result;
	}

	/**
	 * 根据标记找开始、结束的位置。
	 * 
	 * @param s
	 *            源字符串
	 * @param start_tag
	 *            开始标记
	 * @param end_tag
	 *            结束标记
	 * @param start_pos
	 *            从源字符串开始查找
	 * @param max_len
	 *            开始标记到结束标记的最大长度
	 * @param pos
	 *            pos[0] 开始位置 pos[1] 结束位置
	 * @return 是否找到
	 */
	private static String toLowerSameLength(String s, Locale aLocale) {
		// Lowercases one char at a time; where the locale turns a char into more than one char
		// ('İ' under an English locale gives 'i' plus a combining dot), Character.toLowerCase is
		// used instead, so the result always has exactly s.length() chars.
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			String c = s.substring(k, k + 1).toLowerCase(aLocale);
			sb.append(c.length() == 1 ? c.charAt(0) : Character.toLowerCase(s.charAt(k)));
		}
		return sb.toString();
	}

	/**
	 * Returns false without touching pos when any string is empty, when either marker is missing,
	 * or when the end marker starts more than max_len chars after the begin marker; the end search
	 * starts past the begin marker, so the two can't overlap. Example: in "${ab}" the begin is at
	 * 0 and the end at 4, a distance of 4.
	 */
	public static boolean findMarkPosition(String s, String start_tag, String end_tag, final int start_pos, final int max_len, int[] pos) {
		if (Beans.strUtil.isEmpty(s) || Beans.strUtil.isEmpty(start_tag) || Beans.strUtil.isEmpty(end_tag))
			return false;
		int pos1 = s.indexOf(start_tag, start_pos);
		if (pos1 < 0)
			return false;
		int pos2 = s.indexOf(end_tag, pos1 + start_tag.length());
		if (pos2 < 0)
			return false;
		if (pos2 - pos1 > max_len)
			return false;
		pos[0] = pos1;
		pos[1] = pos2;
		return true;
	}


}
