/*
 * Holds the shared attribute names, element names and settings used when objects are written to
 * XML and read back, plus the indent width used for output.
 */
package cn.com.ralvazo.utility.file.config;

/**
 * 以下仅为做个提醒 以下属性 不可作为成员属性 也不可作为成员参数的属性名 
 *
 */
public class ConfigXmlUtilConst {
	public static String CLASS_NAME = "class";
	/**
	 * The class, collection-class and map-class keys all resolve to the same attribute name,
	 * "class".
	 */
	public static String COLLECTION_CLASS_NAME = "class";
	public static String MAP_CLASS_NAME = "class";
	public static String COMMENT = "comment";
	public static String DEF_DATE_FORMAT = "defDateFormat";
	public static String DATE_FORMAT = "dateFormat";
	public static String VERSION = "version";
	public static String DRIVER = "driver";
	public static String ROOT_ELE_NAME = "root";
	public static String NULL_CLASS_NAME = "Null";
	public static String ITEM_NAME = "item";
	public static String KEY_NAME = "key";
	public static String VALUE_NAME = "value";
	/** 输出xml时的缩进空格数 */
	public static int INDENT_AMOUNT = 4;
}
