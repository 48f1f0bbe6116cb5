/*
 * Loads and saves the public static, non-final fields of a class through an XML file named from
 * the class name via getClassConfigFileName. Saving reads each field's value by reflection and
 * lets XmlDriver write it under a root element, together with the class's field Comment
 * annotations. Loading parses the file, reads an XmlConfig back from the document and assigns each
 * field from the element named after it. The no-path load methods look under the config or
 * user_config resource directory and return without changes when the file cannot be resolved.
 */
package cn.com.ralvazo.utility.config.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.config.IConfigUtil;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigUtilImpl implements IConfigUtil {
	//配置文件存放目录
	private static String CONFIG_PATH = "config";
	//用户配置文件目录
	private static String USER_CONFIG_PATH = "user_config";
	private static String XML_ROOT_NAME = "root";
	private static SysLogger logger = SysLogger.getLogger(ConfigUtilImpl.class);

	public void saveToFileAllStaticFiledName(Class c,String pathName) throws Exception {
		// The target is pathName/config/ followed by the class's config file name; the user
		// variant below uses user_config instead.
		saveToFileAllStaticFiledNameByPathFileName(c, pathName+"/"+CONFIG_PATH+"/"+getClassConfigFileName(c));
	}
	public void saveToFileUserConfigAllStaticFiledName(Class c, String pathName)
			throws Exception {
		saveToFileAllStaticFiledNameByPathFileName(c, pathName+"/"+USER_CONFIG_PATH+"/"+getClassConfigFileName(c));		
	}
	
	public void saveToFileAllStaticFiledNameByPathFileName(Class c,String pathFileName) throws Exception {
		List<Field> fields = getAllStaticField(c);
		
		XmlDriver xd = new XmlDriver();
		XmlConfig config = new XmlConfig();
		Document doc = xd.getDocument();
		Element root = doc.createElement(XML_ROOT_NAME);
		doc.appendChild(root);
		// The loader later rebuilds its XmlConfig from the document with getXmlConfig, so this
		// information is written onto the root before any field.
		xd.setXmlVersionInfo(root, config);

		Map<String,Comment> voComment = Beans.annotationUtil.getFieldAnnotation(c, Comment.class);
		for(Field f:fields) {
			Element ele = null;
			// Passing null to Field.get works because getAllStaticField returns only static
			// fields.
			Object value = f.get(null);
			xd.objectToXml(doc, root,f.getName(),value,config,voComment);
		}
		byte[] data = xd.xmlToByte(doc, config);
		logger.debug("save config file "+pathFileName);
		Beans.fileUtil.writeFile(pathFileName,data,false);
	}
	

	/**
	 * Returns null when the resource cannot be resolved: the exception is swallowed after a
	 * console notice that defaults will be used, and callers treat an empty result as "keep the
	 * fields' current values".
	 */
	private String getPathFileName(Class c, String configPath) {
		String pathFileName = null;
		
		try {
			pathFileName = Beans.fileUtil.getResourceFileName(configPath+"/"+getClassConfigFileName(c));
		} catch (Exception e) {
			System.out.println("未找到配置文件"+configPath+"/"+getClassConfigFileName(c)+"将按照默认配置运行");
		}
		return pathFileName;
	
	}
	public void setAllStaticFiledName(Class c) throws Exception {
		String pathFileName = getPathFileName(c, CONFIG_PATH);
		if (Beans.strUtil.isEmpty(pathFileName)) {
			return;
		}
		setAllStaticFiledNameByPathFileName(c,pathFileName);
	}
	
	public void setUserConfigAllStaticFiledName(Class c) throws Exception {
		String pathFileName = getPathFileName(c, USER_CONFIG_PATH);
		if (Beans.strUtil.isEmpty(pathFileName)) {
			return;
		}
		setAllStaticFiledNameByPathFileName(c,pathFileName);		
	}
	
	public void setAllStaticFiledNameByPathFileName(Class c,String pathFileName) throws Exception {
		List<Field> fields = getAllStaticField(c);
		XmlDriver xd = new XmlDriver();		
		XmlConfig config = null;
		Document doc = xd.getDocument(new File(pathFileName));
		config = xd.getXmlConfig(doc);
		
		Element ele = doc.getDocumentElement();
		for(Field f:fields) {
			// getElementsByTagName searches all descendants in document order, not only direct
			// children, and only the first match is used; a field with no matching element keeps
			// its current value.
			NodeList eles = ele.getElementsByTagName(f.getName());
			if (eles.getLength() >0) {
				Node node = eles.item(0);
				Object obj = xd.xmlToObject(node,config);
				f.set(null,obj);
			}
		}		
	}
	public void setAllStaticFiledNameByResourceName(Class c,String resouceName) throws Exception {
		setAllStaticFiledNameByPathFileName(c,Beans.fileUtil.getResourceFileName(resouceName));
	}
	/**
	 * getFields yields only public fields, inherited ones included; the mask requires both PUBLIC
	 * and STATIC, and FINAL fields are skipped because Field.set cannot assign them.
	 */
	private List<Field> getAllStaticField(Class c) {
		List<Field> result = new ArrayList<Field>();
		Field[] fields = c.getFields();
		for(int i=0;i<fields.length;i++) {
			int  modifier = Modifier.STATIC | Modifier.PUBLIC ;
			if ((fields[i].getModifiers() & modifier) == modifier) {
				if ((fields[i].getModifiers() & Modifier.FINAL) != Modifier.FINAL) {
					result.add(fields[i]);
				}
			}
			
		}
		return result;
	}
	public String getClassConfigFileName(Class c) {
		String name = c.getName();
		String filename = Beans.strUtil.replaceAll(name, ".", "_")+".xml";
		return filename;
	}

	
}
