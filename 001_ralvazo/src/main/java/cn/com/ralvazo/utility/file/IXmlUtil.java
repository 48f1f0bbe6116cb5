package cn.com.ralvazo.utility.file;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 对象与xml之间的转换工具
 */
public interface IXmlUtil {

	/**
	 * 将对象转为xml字符串，eleName为对象对应的节点名
	 */
	String objectToXml(String eleName, Object obj, XmlConfig config)
			throws Exception;

	/**
	 * 将对象转为xml字节数组
	 */
	byte[] objectToXmlByte(String eleName, Object obj, XmlConfig config)
			throws Exception;

	/**
	 * 将对象转为xml并写入输出流
	 */
	void objectToXmlOutputStream(String eleName, Object obj,
			XmlConfig config, OutputStream out) throws Exception;

	/**
	 * 读取xml字节数组，按路径（如 /root/xxx）取节点转为对象
	 */
	Object xmlToObject(byte[] data, String path) throws Exception;

	/**
	 * 读取xml文件，按路径取节点转为对象
	 */
	Object xmlToObject(File file, String path) throws Exception;

	/**
	 * 读取xml输入流，按路径取节点转为对象
	 */
	Object xmlToObject(InputStream in, String path) throws Exception;

	/**
	 * 读取xml字符串（按charset编码），按路径取节点转为对象
	 */
	Object xmlToObject(String xml, String charset, String path)
			throws Exception;

	/**
	 * 以map的key为节点名，将map中的每个值转为xml字节数组
	 */
	byte[] objectToXmlByKeyHashByte(Map<String, Object> map,
			XmlConfig config) throws Exception;

	/**
	 * 以map的key为节点名，将map中的每个值转为xml字符串
	 */
	String objectToXmlByKeyHash(Map<String, Object> map, XmlConfig config)
			throws Exception;

	/**
	 * 以map的key为节点名，将map中的每个值转为xml并写入输出流
	 */
	void objectToXmlByKeyHashOutputStream(Map<String, Object> map,
			XmlConfig config, OutputStream out) throws Exception;

	/**
	 * 是否为 xml 不支持的控制字符
	 */
	boolean isInvalidXmlChar(char c);

	/**
	 * 移除 xml 不支持的控制字符
	 */
	String removeInvalidChar(String content);
}
