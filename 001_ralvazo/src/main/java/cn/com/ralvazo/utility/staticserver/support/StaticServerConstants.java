package cn.com.ralvazo.utility.staticserver.support;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 静态服务常量声明类
 */
public final class StaticServerConstants {

	/** 默认配置文件路径 */
	public static final String DEFAULT_CONFIG_PATH = "static_server_config.properties";
	
	
	/** JVM平台文件 URL路径分隔符：不同系统下的路径分隔符不同(Linux为/、windows为\\) */
	public static final char FILE_SEPARATIVE_SIGN_CHAR = File.separatorChar;
	/** 远程URL路径分隔符：远程资源在任何系统下的路径分隔符均为/，用于http请求的URL地址路径的分割 */
	public static final char URL_SEPARATIVE_SIGN_CHAR = '/';
	/** JVM平台文件后缀名分隔符 */
	public static final char FILE_EXTENSION_SEPARATIVE_SIGN_CHAR = '.';
	/** URL参数问号分割符 */
	public static final char URL_QUERY_SEPARATIVE_SIGN_CHAR = '?';
	
	/** JVM平台文件 URL路径分隔符：不同系统下的路径分隔符不同(Linux为/、windows为\\) */
	public static final String FILE_SEPARATIVE_SIGN = File.separator;
	/** 远程URL路径分隔符：远程资源在任何系统下的路径分隔符均为/，用于http请求的URL地址路径的分割 */
	public static final String URL_SEPARATIVE_SIGN = "/";
	/** JVM平台文件后缀名分隔符 */
	public static final String FILE_EXTENSION_SEPARATIVE_SIGN = ".";
	/** URL参数问号分割符 */
	public static final String URL_QUERY_SEPARATIVE_SIGN = "?";
	/** 静态服务配置参数的分割符 */
	public static final String CONFIG_SEPARATIVE_SIGN = ";";
	/** IP指定子网段掩码的分割符，由斜杠/分割 如：203.0.113.82/32 */
	public static final String CONFIG_SUBNET_MASK_SEPARATIVE_SIGN = "/";
	
	/** 静态服务空字符串 */
	public static final String TEXT_BLANK = "";
	/** 静态服务文件内容TAB */
	public static final String TEXT_TAB = "\t";
	/** 静态服务文件内容换行符 */
	public static final String TEXT_LINE_BREAK = System.getProperty("line.separator", "\n");
	
	/** 静态服务日期格式化：yyyy-MM-dd hh:mm:ss SSS */
	public static final DateFormat DATE_FORMAT_yyyy_MM_dd_hhmmssSSS = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS");
	
	/** 内容类型：文本类型  */
	public static final String CONTENT_TYPE_GROUP_TEXT = "text";
	/** 内容类型：文本类型HTML  */
	public static final String CONTENT_TYPE_ARTIFACT_HTML = "html";
}
