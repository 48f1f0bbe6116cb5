/*
 * Converts a Collection to a DOM element and back, with XmlDriver rendering and parsing each item.
 * collectionToXml creates one element under the caller's name, records the collection's runtime
 * class name in an attribute, and adds one item child per element in iteration order. xmlToList
 * instantiates the class it is given by name and refills it from the child elements. The class
 * name written on the way out is what a caller passes back as classname on the way in.
 */
package cn.com.ralvazo.utility.file.impl.xml_util.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.config.ConfigXmlUtilConst;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>	Collection对象与org.w3c.dom.Element之间的转换
 */
public class CollectionXmlElementAdapter {

	public void collectionToXml(Document document, Element ele,String name, 
			Collection obj, XmlConfig config, XmlDriver xmlDriver,Map<String, Comment> comment) throws Exception {

		// Comment annotations are read from the collection's own class and handed to every item,
		// so item comments come from that type's fields.
		Map<String, Comment> subVoComment = Beans.annotationUtil.getFieldAnnotation(obj.getClass(), Comment.class);
		
		Element tempEle = document.createElement(name);
		tempEle.setAttribute(ConfigXmlUtilConst.COLLECTION_CLASS_NAME, obj.getClass().getName());
		
		Collection tempList = (Collection) obj;
		Iterator iterator = tempList.iterator();
		while(iterator.hasNext()){
			Object itemNode = iterator.next();
			xmlDriver.createElement(document, tempEle, ConfigXmlUtilConst.ITEM_NAME, itemNode, false, config, subVoComment);
		}
		
		xmlDriver.setComment(tempEle,name,comment,config);
		
		ele.appendChild(tempEle);
	}
	
	public Collection xmlToList(Node node,String classname,XmlConfig config,XmlDriver xmlDriver) throws Exception {
		// The named class needs a public no-argument constructor; for example
		// "java.util.ArrayList" works, while an interface name fails at newInstance.
		Collection t = (Collection) Class.forName(classname).newInstance();
	
		if (node.hasChildNodes()) {
			NodeList clist = node.getChildNodes();

			for (int j = 0; j < clist.getLength(); j++) {
				Node subitem = clist.item(j);
				// Whitespace text and XML comments between item elements are skipped so they never
				// become entries.
				if (subitem.getNodeName().equalsIgnoreCase("#text")
					|| subitem.getNodeName().equalsIgnoreCase("#comment")) {
					continue;
				}
				String itemType = "";
				if (Beans.strUtil.isEmpty(itemType)&& subitem.hasAttributes()) {
					Node att = subitem.getAttributes().getNamedItem(ConfigXmlUtilConst.CLASS_NAME);
					if (att != null) {
						itemType = att.getNodeValue();
					}
				}
				// An item element without the class-name attribute aborts the whole read with
				// IllegalArgumentException instead of being skipped.
				if (Beans.strUtil.isEmpty(itemType)) {
					throw new IllegalArgumentException("错误的xml文件类型，" + subitem.getNodeName()
											+ "节点的 " + ConfigXmlUtilConst.CLASS_NAME
											+ "属性为空");
				}
				Object itemObj = xmlDriver.xmlToObject(subitem,config);
				t.add(itemObj);
				}
		}
		return t;
	
	}
	
		
}
