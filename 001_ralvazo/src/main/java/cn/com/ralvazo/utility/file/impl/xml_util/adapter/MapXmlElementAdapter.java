/*
 * Converts a Map to a DOM element and back, with XmlDriver rendering and parsing keys and values.
 * mapToXml writes an element carrying the map's runtime class name, with one item child per entry;
 * each item holds a key child and a value child. xmlToMap instantiates the class by name and, for
 * each child that contains both a key and a value child, parses the two and puts them into the
 * map. Entry order in the XML follows the map's entrySet iteration order.
 */
package cn.com.ralvazo.utility.file.impl.xml_util.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.config.ConfigXmlUtilConst;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>将Map对象转化成org.w3c.dom.Element
 * 
 */
public class MapXmlElementAdapter {
	
	public void mapToXml(Document document, Element ele,String name, 
			Map obj, XmlConfig config, XmlDriver xmlDriver,Map<String, Comment> comment) throws Exception {

		// Annotations from the map's own class are passed to both key and value rendering.
		Map<String, Comment> subVoComment = Beans.annotationUtil.getFieldAnnotation(obj.getClass(), Comment.class);
		
		Element tempEle = document.createElement(name);
		tempEle.setAttribute(ConfigXmlUtilConst.MAP_CLASS_NAME, obj.getClass().getName());
		Map tempMap = (Map) obj;
		Iterator iterator = tempMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry data = (Map.Entry) iterator.next();
			Object tKey = data.getKey();
			Object tValue = data.getValue();
			// The item wrapper keeps each key paired with its value; reading depends on finding
			// both inside one child.
			Element item = document.createElement(ConfigXmlUtilConst.ITEM_NAME);
	
			xmlDriver.createElement(document, item, ConfigXmlUtilConst.KEY_NAME, tKey, false, config, subVoComment);
			xmlDriver.createElement(document, item, ConfigXmlUtilConst.VALUE_NAME, tValue, false, config, subVoComment);
			
			tempEle.appendChild(item);
		}
		
		xmlDriver.setComment(tempEle,name,comment,config);
		ele.appendChild(tempEle);
	
	}
	

	public Map xmlToMap(Node node,String classname,XmlConfig config,XmlDriver xmlDriver) throws Exception {
		// The named class needs a public no-argument constructor, e.g. "java.util.HashMap".
		Map t = (Map) Class.forName(classname).newInstance();
		
		String keyType = "";
		String valueType = "";
			
		boolean hasType = false;
		
		if (node.hasChildNodes()) {
			NodeList clist = node.getChildNodes();
			for (int j = 0; j < clist.getLength(); j++) {
				Node subitem = clist.item(j);
				Node keyNode = null;
				Node valueNode = null;
				// Text nodes between items have no children, so keyNode and valueNode stay null
				// and the node is skipped below.
				if (subitem.hasChildNodes()) {
					NodeList mapitem = subitem.getChildNodes();
					for (int k = 0; k < mapitem.getLength(); k++) {
						Node ntemp = mapitem.item(k);
						// Names match case-insensitively; if an item holds several key children,
						// the last one wins.
						if (ntemp.getNodeName()
								.equalsIgnoreCase(ConfigXmlUtilConst.KEY_NAME)) {
							keyNode = ntemp;
						} else if (ntemp.getNodeName()
								.equalsIgnoreCase(ConfigXmlUtilConst.VALUE_NAME)) {
							valueNode = ntemp;
						}
					}
				}
				// An item missing either its key or its value is dropped without an error.
				if (keyNode!=null&&valueNode!=null) {
					String itemKeyType = keyType;
					String itemValueType = valueType;
					if(!hasType){
						itemKeyType = xmlDriver.getNodeAttValue(keyNode, ConfigXmlUtilConst.CLASS_NAME);
						itemValueType = xmlDriver.getNodeAttValue(valueNode, ConfigXmlUtilConst.CLASS_NAME);
					}
						
					Object keyObj = xmlDriver.xmlToObject(keyNode,config);
					Object valueObj = xmlDriver.xmlToObject(valueNode,config);
					// With duplicate keys in the XML, the later entry overwrites the earlier one,
					// as Map.put does.
					t.put(keyObj, valueObj);
				}
			}
		}
		return t;
	}	
	

}
