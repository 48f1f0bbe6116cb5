/*
 * Runs one read: a subclass supplies the parsed document, the root's configuration is read
 * (throwing if attributes are missing), the element at path is found and the driver converts it
 * into an object.
 */
package cn.com.ralvazo.utility.file.impl.xml_util;

import cn.com.ralvazo.utility.file.XmlConfig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

abstract public class XmlToObject {
	public abstract Document getDoc() throws Exception;

	public Object xmlToObject(XmlDriver xmlDriver, String path)
	throws Exception {
		Object result = null;
		Document doc = getDoc();
		XmlConfig config = xmlDriver.getXmlConfig(doc);
		// 根据路径找到节点，再转换为对象
		Element node = xmlDriver.getNodeByPath(doc, path);
		result = xmlDriver.xmlToObject(node, config);
		return result;
	}
}
