/*
 * Measures, escapes and unescapes HTML text and reduces it to plain text, handing escaping to
 * Commons Lang StringEscapeUtils and text extraction to Html2txt.
 */
package cn.com.ralvazo.utility.str.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.str.IHtmlUtil;
import cn.com.ralvazo.utility.str.impl.html2txt.Html2txt;

import java.io.IOException;

import org.apache.commons.lang.StringEscapeUtils;

public class HtmlUtilImplByCjy implements IHtmlUtil {

	/**
	 * Each char that isChinese accepts counts 2 and any other 1, so "ab" gives 2; a null string
	 * throws NullPointerException.
	 */
	public int getStringLength(String str) {
		char charAr[] = str.toCharArray();
		int len = 0;
		for (char c : charAr) {
			len += Beans.strUtil.isChinese(c) ? 2 : 1;
		}
		return len;
	}
	
	public int getStringWidth(String html, boolean unicode) {
		if (unicode) {
			// Entities are decoded before counting, so "&amp;" counts as 1, not 5.
			html = unescapeHtml(html);
		}
		return getStringLength(html);
	}

	public String unescapeHtml(String str) {
		return StringEscapeUtils.unescapeHtml(str);
	}

	public String escapeHtml(String html) {
		return StringEscapeUtils.escapeHtml(html);
	}

	public String htmlToText(String htmlStr) {
		try {
			return Html2txt.trans(htmlStr);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
