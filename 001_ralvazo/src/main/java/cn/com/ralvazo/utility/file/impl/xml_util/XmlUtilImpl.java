/*
 * Implements the XML utility interface by passing each object/XML conversion to a new XmlDriver
 * per call. It also strips the control characters XML 1.0 forbids, using a static list that is
 * built lazily.
 */
package cn.com.ralvazo.utility.file.impl.xml_util;

import cn.com.ralvazo.utility.file.IXmlUtil;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XmlUtilImpl implements IXmlUtil {
	@Override
	public String objectToXml(String eleName, Object obj, XmlConfig config)
			throws Exception {
		// A fresh driver per call means no state carries over from one conversion to the next.
		return new XmlDriver().objectToXml(eleName, obj, config);
	}

	@Override
	public byte[] objectToXmlByte(String eleName, Object obj, XmlConfig config)
			throws Exception {
		return new XmlDriver().objectToXmlByte(eleName, obj, config);
	}

	@Override
	public void objectToXmlOutputStream(String eleName, Object obj,
			XmlConfig config, OutputStream out) throws Exception {
		new XmlDriver().objectToXmlOutputStream(eleName, obj, config, out);
	}

	@Override
	public Object xmlToObject(byte[] data, String path) throws Exception {
		return new XmlDriver().xmlToObject(data, path);
	}

	@Override
	public Object xmlToObject(File file, String path) throws Exception {
		return new XmlDriver().xmlToObject(file, path);
	}

	@Override
	public Object xmlToObject(InputStream in, String path) throws Exception {
		return new XmlDriver().xmlToObject(in, path);
	}

	@Override
	public Object xmlToObject(String xml, String charset, String path)
			throws Exception {
		return new XmlDriver().xmlToObject(xml, charset, path);
	}

	@Override
	public byte[] objectToXmlByKeyHashByte(Map<String, Object> map,
			XmlConfig config) throws Exception {
		return new XmlDriver().objectToXmlByKeyHashByte(map, config);
	}

	@Override
	public String objectToXmlByKeyHash(Map<String, Object> map, XmlConfig config)
			throws Exception {
		return new XmlDriver().objectToXmlByKeyHash(map, config);
	}

	@Override
	public void objectToXmlByKeyHashOutputStream(Map<String, Object> map,
			XmlConfig config, OutputStream out) throws Exception {
		new XmlDriver().objectToXmlByKeyHashOutputStream(map, config, out);
	}

	/**
	 * xml 不支持的控制字符
	 */
	private static List<Character> invalidXmlChar;
	/**
	 * 已经初始化过
	 */
	private static boolean invalidXmlCharInited;

	/**
	 * 是否为 xml 不支持的控制字符 0x00-0x1F（\t \n \r 除外）
	 */
	@Override
	public boolean isInvalidXmlChar(char c) {
		// The list is built on first use; the flag check avoids rebuilding it on every call.
		if (!invalidXmlCharInited) {
			initInvalidXmlChar();
		}
		return invalidXmlChar.contains(c);
	}

	/**
	 * 移除 xml 不支持的控制字符
	 */
	@Override
	public String removeInvalidChar(String content) {
		// null is returned unchanged.
		if (content == null)
			return content;
		try {
			if (!invalidXmlCharInited) {
				initInvalidXmlChar();
			}
			// Each forbidden character is removed with a literal replace, one pass per character,
			// so a string containing bell or form-feed characters loses just those and keeps its
			// tabs and line breaks.
			for (Character character : invalidXmlChar) {
				char c = character;
				content = content.replace(String.valueOf(c), "");
			}
		} catch (Throwable ex) {
			// Any failure is printed along with the content, and the content is returned as far as
			// it was cleaned instead of being rethrown.
			ex.printStackTrace();
			System.out
					.println("\r\n\r\n\r\n\r\nXmlUtilImpl.removeInvalidChar:arg:content=[");
			System.out.println(content);
			System.out.println("]\r\n\r\n\r\n\r\n\r\n");
		}
		return content;
	}

	private synchronized void initInvalidXmlChar() {
		invalidXmlChar = new ArrayList<Character>();
		// Codes 0 to 31 minus tab (9), line feed (10) and carriage return (13) give 29 entries.
		for (int i = 0; i <= 31; i++) {
			if (i != 9 && i != 10 && i != 13) {
				invalidXmlChar.add((char) i);
			}
		}
		// The flag is set only after the list is complete.
		invalidXmlCharInited = true;
	}

}
