/*
 * Converts bus message objects to XML text under a "root" element and back again. unwrap reads
 * from "/root" in the charset of one shared static config, which has comment generation switched
 * off.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.wrap;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusMsgWrapAdapter;
import cn.com.ralvazo.utility.file.XmlConfig;

/**
 * 以Xml格式存储业务消息
 */

public class XmlBusMsgWrapAdapter extends AbstractBusMsgWrapAdapter {

	private static XmlConfig xmlConfig = new XmlConfig();
	private static String root = "root";
	
	/**
	 * 设置转换xml时不产生注释
	 */
	static{
		xmlConfig.setGenerationComment(false);
	}
	
	@Override
	public String wrap(Object obj) throws Exception {
		return Beans.xmlUtil.objectToXml(root, obj, xmlConfig);
	}

	@Override
	public Object unwrap(String content) throws Exception {
		return Beans.xmlUtil.xmlToObject(content, xmlConfig.getCharset(), "/" + root);
	}

}
