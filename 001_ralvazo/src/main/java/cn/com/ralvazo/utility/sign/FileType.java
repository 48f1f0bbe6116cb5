/*
 * Classifies files into coarse kinds, each with a numeric code that Signature writes as two hex
 * digits. A static table maps lowercase extensions, without the dot, to kinds. getTypeByExtname
 * falls back to COMMON_BINARY for any unmapped name, and valueOf(int) scans every constant,
 * returning null for an unknown code.
 */
package cn.com.ralvazo.utility.sign;

import java.util.HashMap;
import java.util.Map;

public enum FileType {

	// 文本
	JSP(0x80), HTML(0x81), JS(0x83), CSS(0x84), COMMON_TEXT(0xBF),
	// 媒体及文档
	IMAGE(0xC0), VIDEO(0xC1), AUDIO(0xC2), DOCUMENT(0xC3), ARCHIVE(0xC4),
	// 字节码文件
	CLASS(0xFE),
	// 通用
	COMMON_BINARY(0xFF);

	private int value;
	private static Map<String, FileType> extType;
	static {
		extType = new HashMap<String, FileType>();
		extType.put("jsp", JSP);
		extType.put("html", HTML);
		extType.put("htm", HTML);
		extType.put("shtml", HTML);
		extType.put("js", JS);
		extType.put("css", CSS);
		extType.put("jpg", IMAGE);
		extType.put("jpeg", IMAGE);
		extType.put("gif", IMAGE);
		extType.put("png", IMAGE);
		extType.put("bmp", IMAGE);
		extType.put("mp4", VIDEO);
		extType.put("flv", VIDEO);
		extType.put("mp3", AUDIO);
		extType.put("doc", DOCUMENT);
		extType.put("docx", DOCUMENT);
		extType.put("xls", DOCUMENT);
		extType.put("xlsx", DOCUMENT);
		extType.put("ppt", DOCUMENT);
		extType.put("pptx", DOCUMENT);
		extType.put("pdf", DOCUMENT);
		extType.put("zip", ARCHIVE);
		extType.put("rar", ARCHIVE);
		extType.put("class", CLASS);
	}

	FileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Overloads the built-in valueOf(String) by numeric code, for example 0xC4 gives ARCHIVE,
	 * while a code with no constant gives null.
	 */
	public static FileType valueOf(int value) {
		for (FileType t : FileType.values()) {
			if (t.getValue() == value) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The lookup is case-sensitive and exact, so "JPG", ".jpg" or null all give COMMON_BINARY.
	 */
	public static FileType getTypeByExtname(String extName) {
		return extType.containsKey(extName) ? extType.get(extName) : FileType.COMMON_BINARY;
	}

}
