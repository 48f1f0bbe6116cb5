package cn.com.ralvazo.utility.file.impl.xml_util;

/**
 * 以下仅为做个提醒 以下属性 不可作为成员属性 也不可作为成员参数的属性名 
 *
 */
public class XmlUtilConst {
	public static String CLASS_NAME = "class";
	public static String COLLECTION_CLASS_NAME = "class";
	public static String MAP_CLASS_NAME = "class";
	public static String COMMENT = "comment";
	public static String DEF_DATE_FORMAT = "defDateFormat";
	public static String DATE_FORMAT = "dateFormat";
	public static String VERSION = "version";
	public static String DRIVER = "driver";
	public static String ROOT_ELE_NAME = "root";
	public static String NULL_CLASS_NAME = "Null";
}
