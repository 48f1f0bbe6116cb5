/*
 * Converts Java objects into an XML DOM and bytes, and rebuilds objects from such XML. Writing
 * builds a document with a "root" element and hands each value to objectToXml. There it becomes a
 * leaf element or goes to a collection, map or other-object adapter that is given this driver. The
 * root then gets its date format, version and driver attributes, and the document is serialized
 * with indentation. Reading parses through GetXmlDocument, lets XmlToObject read those root
 * attributes and find a node by path, then rebuilds values from the "class" attribute on each
 * element.
 */
package cn.com.ralvazo.utility.file.impl.xml_util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.file.IFileUtil;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.config.ConfigXmlUtilConst;
import cn.com.ralvazo.utility.file.impl.xml_util.adapter.CollectionXmlElementAdapter;
import cn.com.ralvazo.utility.file.impl.xml_util.adapter.MapXmlElementAdapter;
import cn.com.ralvazo.utility.file.impl.xml_util.adapter.UnKnowObjXmlElementAdapter;
import cn.com.ralvazo.utility.str.impl.ConvertInnerUtil;

import com.sun.org.apache.xerces.internal.dom.DeferredTextImpl;
import com.sun.org.apache.xerces.internal.dom.TextImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlDriver {

	/**
	 * 获取日期格式：节点有 dateFormat 属性则使用该属性，否则使用配置中的日期格式
	 */
	public String getDateFormat(Node node, XmlConfig config) {
		// Starts from the document-wide default; a dateFormat attribute on the node itself wins,
		// so one value can carry its own pattern.
		String result = config.getDateFormat();
		if (node.hasAttributes()) {
			Node att = node.getAttributes().getNamedItem(
					ConfigXmlUtilConst.DATE_FORMAT);
			if (att != null) {
				result = att.getNodeValue();
			}
		}
		return result;
	}

	/**
	 * 根据指定的ele元素路径，获取子元素 路径以 / 分隔，第一段对应根元素
	 */
	public Element getNodeByPath(Document document, String path) {
		Element root = document.getDocumentElement();
		IFileUtil fileUtil = Beans.fileUtil;
		// For "root/a/b" the split gives ["root","a","b"]; index 0 is skipped because the walk
		// already starts at the document element, and an empty path returns the root.
		String[] s = path.split("/");
		Element ele = root;
		for (int i = 1; i < s.length; i++) {
			// getElementsByTagName searches all descendants, not only direct children, and the
			// first match in document order is taken; a segment with no match is skipped and the
			// walk stays put, so an unknown path still returns some element instead of failing.
			if (ele.getElementsByTagName(s[i]).getLength() > 0) {
				ele = (Element) ele.getElementsByTagName(s[i]).item(0);
			}
		}
		return ele;

	}

	/**
	 * 获取xml的基础信息 字符集 dateFormat
	 */
	public XmlConfig getXmlConfig(Document doc) {
		XmlConfig result = new XmlConfig();
		result.setCharset(doc.getInputEncoding());
		Element root = doc.getDocumentElement();
		if (root == null) {
			throw new IllegalArgumentException("给定的xml没有根节点");
		}
		NamedNodeMap attmap = root.getAttributes();
		// All three root attributes are required, and they are exactly the ones setXmlVersionInfo
		// writes, so documents produced by this driver pass these checks.
		if (attmap.getNamedItem(ConfigXmlUtilConst.DEF_DATE_FORMAT) == null) {
			throw new IllegalArgumentException("给定的xml没有设定日期格式");
		}
		if (attmap.getNamedItem(ConfigXmlUtilConst.DRIVER) == null) {
			throw new IllegalArgumentException("给定的xml没有设定驱动");
		}
		if (attmap.getNamedItem(ConfigXmlUtilConst.VERSION) == null) {
			throw new IllegalArgumentException("给定的xml没有版本号");
		}
		result.setDateFormat(attmap
				.getNamedItem(ConfigXmlUtilConst.DEF_DATE_FORMAT)
				.getNodeValue());
		result.setDriver(attmap.getNamedItem(ConfigXmlUtilConst.DRIVER)
				.getNodeValue());
		result.setVersion(attmap.getNamedItem(ConfigXmlUtilConst.VERSION)
				.getNodeValue());
		return result;
	}

	/**
	 * 将document 转为字节数组
	 */
	public byte[] xmlToByte(Document document, XmlConfig config)
			throws TransformerException, UnsupportedEncodingException {
		DOMSource source = new DOMSource(document);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		// The output encoding is set only when the config names a charset; otherwise the
		// transformer's default is used.
		if (Beans.strUtil.isNotEmpty(config.getCharset())) {
			transformer.setOutputProperty(OutputKeys.ENCODING, config
					.getCharset());
		}
		// 设置indent属性
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Output properties are strings, so INDENT_AMOUNT is converted to text; the Apache
		// indent-amount property sets the spaces per nesting level.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",Beans.convertUtil.toString(ConfigXmlUtilConst.INDENT_AMOUNT,null,true));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(baos);
		transformer.transform(source, result);

		return baos.toByteArray();
	}

	/**
	 * 转换各种类型到xml value 时间按照格式化方法转换
	 */
	private String objectToXmlValue(Object val, String dateFormat) {
		String temp = "";
		temp = Beans.convertUtil.toString(val,dateFormat,true);
		return temp;
	}

	/**
	 * 当配置允许注释 则添加注释
	 */
	public void setComment(Element ele, String fieldName,
			Map<String, Comment> comment, XmlConfig config) {
		// The comment attribute holds the annotation's cname and is added only when generation is
		// on and the field has a non-null Comment entry; any missing piece means nothing is added.
		if (config.isGenerationComment() && comment != null
				&& comment.containsKey(fieldName)
				&& comment.get(fieldName) != null)
			ele.setAttribute(ConfigXmlUtilConst.COMMENT, comment
					.get(fieldName).cname());
	}

	public void setNodeValue(Document document, Element node, Object val,
			String dateFormat) {
		// 如果value是string类型 添加 cdata即可
		boolean strType = val instanceof String;

		// Strings lose XML-illegal control characters first, because such characters are not
		// allowed even inside CDATA.
		if (strType) {
			val = Beans.xmlUtil.removeInvalidChar(val.toString());
		}
		String temp = objectToXmlValue(val, dateFormat);

		if (strType) {
			temp = temp.replace("\\]\\]>", "]]]]><![CDATA[>");
			// String values go into a CDATA section so markup characters stay literal text;
			// getNodeValue later joins all CDATA siblings back into one value.
			CDATASection t = document.createCDATASection(temp);
			node.appendChild(t);
		} else {
			 // Non-string values are set as plain text, which replaces any existing children of
			 // the node.
			 node.setTextContent(temp);
		}
	}

	/**
	 * 基础类型直接创建子节点，其他类型按对象转换
	 */
	public void createElement(Document document, Element ele, String name,
			Object value, boolean hasActualType, XmlConfig config,
			Map<String, Comment> comment) throws Exception {
		// Base-type values become one leaf child tagged with their class; anything else goes
		// through objectToXml with a null comment map, so the value's own class annotations are
		// looked up there.
		if (ConvertInnerUtil.isBaseTypeByObject(value)) {
			ele.appendChild(createElement(document, name, value, config,
					comment, true));
		} else {
			objectToXml(document, ele, name, value, config, null);
		}
	}

	public Element createElement(Document document, String name, Object value,
			XmlConfig config, Map<String, Comment> comment,
			boolean isAddClassName) {
		Element ele = document.createElement(name);
		String className = "";
		// The class attribute is what xmlToObject(Node, XmlConfig) needs to rebuild the value, for
		// example "java.lang.Integer" for an Integer; a null value is tagged "Null", which the
		// reader matches case-insensitively and maps to Object.
		if (isAddClassName) {
			if (value == null) {
				className = ConfigXmlUtilConst.NULL_CLASS_NAME;
			} else {
				className = value.getClass().getName();
			}
			ele.setAttribute(ConfigXmlUtilConst.CLASS_NAME, className);
		}
		setNodeValue(document, ele, value, config.getDateFormat());
		setComment(ele, name, comment, config);
		return ele;
	}

	/**
	 * 获取 document对象 用于创建element
	 * 
	 * @throws ParserConfigurationException
	 */
	public Document getDocument() throws ParserConfigurationException {
		// This factory gets none of the feature settings GetXmlDocument applies; it only builds
		// empty documents to write into.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.newDocument();
	}

	public Document getDocument(final byte[] data) throws Exception {
		// Each parsing overload wraps its source in a GetXmlDocument subclass, so bytes, strings,
		// files and streams all get the same factory settings and normalization.
		GetXmlDocument gxml = new GetXmlDocument() {

			@Override
			public Document builderParse(DocumentBuilder builder)
					throws Exception {
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				return builder.parse(bis);
			}

		};
		return gxml.getDocument();
	}

	public Document getDocument(final String data, final String charset)
			throws Exception {
		GetXmlDocument gxml = new GetXmlDocument() {

			@Override
			public Document builderParse(DocumentBuilder builder)
					throws Exception {
				// getBytes throws UnsupportedEncodingException for an unknown charset name before
				// any parsing starts.
				ByteArrayInputStream bis = new ByteArrayInputStream(data
						.getBytes(charset));
				return builder.parse(bis);
			}

		};
		return gxml.getDocument();
	}

	public Document getDocument(final File file) throws Exception {
		GetXmlDocument gxml = new GetXmlDocument() {

			@Override
			public Document builderParse(DocumentBuilder builder)
					throws Exception {
				return builder.parse(file);
			}

		};
		return gxml.getDocument();
	}

	public Document getDocument(final InputStream is) throws Exception {
		GetXmlDocument gxml = new GetXmlDocument() {

			@Override
			public Document builderParse(DocumentBuilder builder)
					throws Exception {
				return builder.parse(is);
			}

		};

		return gxml.getDocument();

	}

	public String getNodeAttValue(Node node, String name) {
		String result = "";
		// Returns an empty string, not null, when the attribute is absent; node must be an
		// element, since getAttributes gives null for other node types.
		Node keyAtt = node.getAttributes().getNamedItem(name);
		if (keyAtt != null) {
			result = keyAtt.getNodeValue();
		}
		return result;
	}

	/**
	 * 读取节点文本，CDATA 节点会拼接所有相邻的 CDATA 内容
	 */
	public String getNodeValue(Node node) {
		Node tNode = node.getFirstChild();
		if (tNode != null) {
			// A value split over several CDATA sections is reassembled here: every CDATA sibling
			// is appended in order, and non-CDATA nodes between them, such as indentation
			// whitespace, are skipped.
			if (tNode instanceof CDATASection) {
				StringBuffer sb = new StringBuffer();
				while (tNode != null) {
					if (tNode instanceof CDATASection) {
						CDATASection cdata = (CDATASection) tNode;
						sb.append(cdata.getData());
					}
					tNode = tNode.getNextSibling();
				}
				return sb.toString();
			} else if (tNode instanceof TextImpl) {
				// Only the first text child is read, which holds the whole text once normalize()
				// has merged adjacent text nodes.
				TextImpl txt = (TextImpl) tNode;
				return txt.getData();
			} else if (tNode instanceof DeferredTextImpl) {
				DeferredTextImpl txt = (DeferredTextImpl) tNode;
				return txt.getData();
			} else {
				return node.getTextContent();
			}
		} else {
			return node.getTextContent();
		}
	}

	/**
	 * 设置xml版本信息
	 */
	public void setXmlVersionInfo(Element ele, XmlConfig config) {
		// These three attributes are exactly what getXmlConfig requires when reading, so dropping
		// one makes the output unreadable by this driver; the version is fixed at "1.0" and the
		// driver is this class's name.
		ele.setAttribute(ConfigXmlUtilConst.DEF_DATE_FORMAT,
				config.getDateFormat());
		ele.setAttribute(ConfigXmlUtilConst.VERSION, "1.0");
		ele
				.setAttribute(ConfigXmlUtilConst.DRIVER,
						XmlDriver.class.getName());
	}

	public byte[] objectToXmlByte(String eleName, Object obj, XmlConfig config)
			throws Exception {

		Document document = getDocument();
		Element ele = document
				.createElement(ConfigXmlUtilConst.ROOT_ELE_NAME);
		document.appendChild(ele);
		// obj must be non-null because its class is inspected for field Comment annotations; that
		// map is passed down for the top-level element.
		Map<String, Comment> voComment = Beans.annotationUtil.getFieldAnnotation(
				obj.getClass(), Comment.class);
		objectToXml(document, ele, eleName, obj, config, voComment);
		setXmlVersionInfo(ele, config);
		return xmlToByte(document, config);
	}

	public String objectToXml(String eleName, Object obj, XmlConfig config)
			throws Exception {
		// Bytes are decoded with the config charset, the same one xmlToByte declared as output
		// encoding when it is set.
		return new String(objectToXmlByte(eleName, obj, config), config
				.getCharset());
	}

	public void objectToXmlOutputStream(String eleName, Object obj,
			XmlConfig config, OutputStream out) throws Exception {
		out.write(objectToXmlByte(eleName, obj, config));
	}

	public byte[] objectToXmlByKeyHashByte(Map<String, Object> map,
			XmlConfig config) throws Exception {

		Document document = getDocument();
		Element ele = document
				.createElement(ConfigXmlUtilConst.ROOT_ELE_NAME);
		document.appendChild(ele);
		// Each entry is written under root with its key as the name, in the map's iteration order;
		// the comment map is null, so each value's own class annotations apply.
		Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> data = iterator.next();
			objectToXml(document, ele, data.getKey(), data.getValue(), config,
					null);
		}
		setXmlVersionInfo(ele, config);
		return xmlToByte(document, config);

	}

	public String objectToXmlByKeyHash(Map<String, Object> map, XmlConfig config)
			throws Exception {
		return new String(objectToXmlByKeyHashByte(map, config), config
				.getCharset());
	}

	public void objectToXmlByKeyHashOutputStream(Map<String, Object> map,
			XmlConfig config, OutputStream out) throws Exception {
		out.write(objectToXmlByKeyHashByte(map, config));
	}

	public Object xmlToObject(final File file, String path) throws Exception {
		// The anonymous XmlToObject only supplies the parsed document; reading the config, finding
		// the path and converting are done in XmlToObject with this driver.
		XmlToObject xto = new XmlToObject() {
			@Override
			public Document getDoc() throws Exception {
				return getDocument(file);

			}

		};
		return xto.xmlToObject(this, path);

	}

	public Object xmlToObject(final byte[] data, String path) throws Exception {
		XmlToObject xto = new XmlToObject() {
			@Override
			public Document getDoc() throws Exception {
				return getDocument(data);

			}

		};
		return xto.xmlToObject(this, path);

	}

	public Object xmlToObject(final String data, final String charset,
			String path) throws Exception {
		XmlToObject xto = new XmlToObject() {
			@Override
			public Document getDoc() throws Exception {
				return getDocument(data.getBytes(charset));

			}

		};
		return xto.xmlToObject(this, path);

	}

	public Object xmlToObject(final InputStream is, String path)
			throws Exception {
		XmlToObject xto = new XmlToObject() {
			@Override
			public Document getDoc() throws Exception {
				return getDocument(is);

			}

		};
		return xto.xmlToObject(this, path);

	}

	public void objectToXml(Document document, Element ele, String name,
			Object obj, XmlConfig config, Map<String, Comment> comment)
			throws Exception {
		// 获取注解
		Map<String, Comment> voComment = null;
		// A passed comment map takes precedence; only when none is given is one built from obj's
		// own field annotations, and a null obj keeps whatever was passed.
		if (comment == null && obj != null) {
			voComment = Beans.annotationUtil.getFieldAnnotation(obj.getClass(),
					Comment.class);
		} else {
			voComment = comment;
		}
		// 按类型选择适配器
		if (obj == null || ConvertInnerUtil.isBaseTypeByObject(obj)) {
			// Null and base-type values become leaves; the null test comes first, so
			// obj.getClass() below is never reached with null.
			ele.appendChild(createElement(document, name, obj, config,
					voComment, true));
		} else if (obj.getClass().isArray()) {

			// Arrays are also written as one leaf through the convert utility; on reading, only
			// byte arrays are accepted, parsed back from a hex string.
			ele.appendChild(createElement(document, name, obj, config,
					voComment, true));

		} else if (obj instanceof Collection) {
			// Collections, maps and other objects are each handed to an adapter together with this
			// driver and the comment map.
			CollectionXmlElementAdapter listAdapter = new CollectionXmlElementAdapter();
			listAdapter.collectionToXml(document, ele, name, (Collection) obj,
					config, this, voComment);
		} else if (obj instanceof Map) {
			MapXmlElementAdapter mapAdapter = new MapXmlElementAdapter();
			mapAdapter.mapToXml(document, ele, name, (Map) obj, config, this,
					voComment);

		} else {
			UnKnowObjXmlElementAdapter unknowAdapter = new UnKnowObjXmlElementAdapter();
			unknowAdapter.objectToXml(document, ele, name, obj, config, this,
					voComment);

		}

	}

	public Object xmlToObject(Node ele, XmlConfig config) throws Exception {
		// Every element read back must carry the class attribute written by createElement; an
		// absent or empty one is rejected with IllegalArgumentException.
		Node classNode = ele.getAttributes().getNamedItem(
				ConfigXmlUtilConst.CLASS_NAME);
		Object result = null;
		if (classNode == null) {
			throw new IllegalArgumentException("错误的xml文件类型，无法读取到"
					+ ConfigXmlUtilConst.CLASS_NAME + "属性，节点名:" + ele.getNodeName());
		}
		String classname = classNode.getNodeValue();
		if (Beans.strUtil.isEmpty(classname))
			throw new IllegalArgumentException("错误的xml文件类型，"
					+ ConfigXmlUtilConst.CLASS_NAME + "属性为空");
		// Matches the "Null" tag written for null values and uses Object so that Class.forName
		// succeeds; any other unknown name makes Class.forName throw ClassNotFoundException.
		if ("null".equalsIgnoreCase(classname))
			classname = Object.class.getName();

		Class c = Class.forName(classname);
		// Enum values are built from the node text, which holds the constant's name.
		if (c.isEnum()) {// 枚举直接按节点值创建
			result = ConvertInnerUtil.newObject(classname, getNodeValue(ele));
		} else {

			// This instance only decides which branch handles the node, and every branch replaces
			// it; a null result ends conversion with null.
			result = ConvertInnerUtil.newObject(classname, null);
			if (result == null) {
				return null;
			}
			if (ConvertInnerUtil.isBaseTypeByObject(result)) {
				// Base values are parsed from the node text with the node's dateFormat attribute
				// if present, else the document default.
				result = Beans.convertUtil.valueOf(result.getClass(),
						getNodeValue(ele), getDateFormat(ele, config));
			} else if (result instanceof Collection) {
				CollectionXmlElementAdapter cadp = new CollectionXmlElementAdapter();
				result = cadp.xmlToList(ele, classname, config, this);
			} else if (result instanceof Map) {
				MapXmlElementAdapter xmladp = new MapXmlElementAdapter();
				result = xmladp.xmlToMap(ele, classname, config, this);
			} else if (result.getClass().isArray()) {
				// Among arrays only byte[] is supported, decoded from a hex string; any other
				// component type throws.
				if (result.getClass().getComponentType() == byte.class) {
					String s = getNodeValue(ele);
					result = Beans.convertUtil.hexStrToBytes(s);
				} else {
					throw new IllegalArgumentException("不支持的数组类型 "
							+ result.getClass().getComponentType());
				}
			} else {
				UnKnowObjXmlElementAdapter unknowAdp = new UnKnowObjXmlElementAdapter();
				result = unknowAdp.xmlToObject(ele, classname, config, this);
			}
		}
		return result;
	}
}
