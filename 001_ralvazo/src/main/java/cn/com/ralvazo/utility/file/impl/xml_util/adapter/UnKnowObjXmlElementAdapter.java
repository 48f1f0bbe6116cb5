/*
 * Converts an ordinary bean to a DOM element and back by reflection, with XmlDriver handling
 * nested values. objectToXml reads each field that has a matching getter, writes base-type values
 * as leaf elements and hands other values back to XmlDriver.objectToXml for recursive rendering.
 * xmlToObject instantiates the class it is given and, for each child element whose name matches a
 * property with both a getter and a setter, parses it through XmlDriver and calls the setter.
 * Fields without a getter are left out of the XML; elements without a matching setter are ignored
 * when reading.
 */
package cn.com.ralvazo.utility.file.impl.xml_util.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.config.ConfigXmlUtilConst;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;
import cn.com.ralvazo.utility.reflect.impl.vo.AllMethodFieldVo;
import cn.com.ralvazo.utility.str.impl.ConvertInnerUtil;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>	普通对象与org.w3c.dom.Element之间的转换
 */
public class UnKnowObjXmlElementAdapter {
	
	public void objectToXml(Document document, Element ele, String name, 
			Object obj, XmlConfig config, XmlDriver xmlDriver,Map<String, Comment> voComment) throws Exception  {

		Map<String, Comment> subVoComment = Beans.annotationUtil.getFieldAnnotation(obj.getClass(), Comment.class);
		
		// The config's recursive-superclass flag decides whether inherited fields and methods are
		// included.
		AllMethodFieldVo allMethodFields = Beans.reflectUtil.getAllMethodAndField(obj.getClass(),config.isRecursiveSuperClass());
		
		Element tempEle1 = document.createElement(name);
		xmlDriver.setComment(tempEle1,name,voComment,config);
		// This class-name attribute is what xmlToObject later reads to pick the class to
		// instantiate.
		tempEle1.setAttribute(ConfigXmlUtilConst.CLASS_NAME, obj.getClass().getName());
		ele.appendChild(tempEle1);

		for (Field field : allMethodFields.getFields().values()) {
			String fieldGetName = "";
			// The getter name depends on the field's type as well as its name; the field is
			// written only if that method exists.
			fieldGetName = MakeClassCode.parGetName(field.getName(), field.getType());
			if (allMethodFields.getMethods().containsKey(fieldGetName)) {
				Object value1 = ((Method) allMethodFields.getMethods().get(fieldGetName)).invoke(obj);
				if (ConvertInnerUtil.isBaseTypeByObject(value1)) {
					
					tempEle1.appendChild(xmlDriver.createElement(document, field.getName(), value1, config, subVoComment,true));
				} else {
					// Non-base values recurse through XmlDriver, with no comment map passed.
					xmlDriver.objectToXml(document, tempEle1, field.getName(), value1, config, null);
				}
			}
		}

		ele.appendChild(tempEle1);

	}

	
	public Object xmlToObject(Node node,String classname,XmlConfig config,XmlDriver xmlDriver) throws Exception  {
		Object result = null;

		String keyType = "";
		String valueType = "";

		boolean hasType = false;

		// The null marker returns before Class.forName, so the marker never has to name a real
		// class.
		if (classname.equals(ConfigXmlUtilConst.NULL_CLASS_NAME)) {
			return null;
		}

		Class<?> cls = Class.forName(classname);

		// clist是node的子节点
		if (node.hasChildNodes()) {
			NodeList clist = node.getChildNodes();

			Map<String, Method> allMethod = new LinkedHashMap<String, Method>();
			Set<Field> allFields = new HashSet<Field>();

			// Walks from the class up to, but not including, Object, keying methods by name only;
			// a superclass method overwrites a same-named subclass method, and overloads collapse
			// to the last one seen.
			Class curClass = cls;
			while (!curClass.equals(Object.class)) {
				Method[] methodsT = curClass.getDeclaredMethods();// 获取方法
				Field[] fieldsT = curClass.getDeclaredFields();

				for (int i = 0; i < methodsT.length; i++) {
					allMethod.put(methodsT[i].getName(), methodsT[i]);
				}
				for (int i = 0; i < fieldsT.length; i++) {
					allFields.add(fieldsT[i]);
				}
				curClass = curClass.getSuperclass();
			}
			// An instance is created only when the node has children; an element without children
			// yields null, not an empty object.
			result = cls.newInstance();

			for (int j = 0; j < clist.getLength(); j++) {
				Node nodeitem = clist.item(j);

				String name = nodeitem.getNodeName();
				if (name.equalsIgnoreCase("#text")
						|| name.equalsIgnoreCase("#comment")
						|| name.equalsIgnoreCase("#cdata-section")) {
					continue;
				}
				String type = xmlDriver.getNodeAttValue(nodeitem, ConfigXmlUtilConst.CLASS_NAME);
				
				String fieldSetName = MakeClassCode.parSetName(name);
				String fieldGetName = MakeClassCode.parGetName(name);
				// A second getter name is computed as for a Boolean property, so either getter
				// form counts.
				String fieldGetName2 = MakeClassCode.parGetName(name, Class.forName(Boolean.class.getName()));

				// A child is applied only when the property has a getter in either form and a
				// setter.
				if (!(allMethod.containsKey(fieldGetName2)|| allMethod.containsKey(fieldGetName))
						|| !allMethod.containsKey(fieldSetName)) {
					continue;
				}
				if (type.equals(ConfigXmlUtilConst.NULL_CLASS_NAME)) {
					// A typed Object variable makes invoke receive one null argument; a bare null
					// would be taken as the whole argument array.
					Object temp = null;
					allMethod.get(fieldSetName).invoke(result, temp);
				} else {
					Object temp = xmlDriver.xmlToObject(nodeitem,config);
					allMethod.get(fieldSetName).invoke(result, temp);
				}

			}
		}

		return result;
	}
}
