/*
 * Loads the class path resource named by StaticServerConstants.DEFAULT_CONFIG_PATH once, when the
 * class is initialised, into one Properties object that serves every lookup. A missing resource
 * leaves it empty, and a read error leaves it holding whatever was read before the error, so
 * getProperty returns null for absent keys.
 */
package cn.com.ralvazo.utility.staticserver.support;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 静态服务配置文件读取工具类，类路径下的 static_server_config.properties 在类加载时读入一次；
 * 文件不存在时按无配置处理（各项取默认值）
 */
public final class StaticServerConfigUtil {

	private StaticServerConfigUtil() {}

	/** 配置内容 */
	private static final Properties PROPERTIES = load();

	private static Properties load() {
		Properties prop = new Properties();
		InputStream in = StaticServerConfigUtil.class.getClassLoader().getResourceAsStream(StaticServerConstants.DEFAULT_CONFIG_PATH);
		if (null == in) {
			System.err.println("StaticServerConfigUtil: " + StaticServerConstants.DEFAULT_CONFIG_PATH + " not found in classpath");
			return prop;
		}
		try {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return prop;
	}

	/**
	 * 获取配置项，不存在时返回null
	 * @param key
	 * @return String
	 */
	public static String getProperty(String key) {
		return PROPERTIES.getProperty(key);
	}

	/**
	 * 获取全部配置项
	 * @return Set<Map.Entry<Object, Object>>
	 */
	public static Set<Map.Entry<Object, Object>> entrySet() {
		// The returned set is a view of the shared Properties, so a change made through it is seen
		// by every later getProperty.
		return PROPERTIES.entrySet();
	}
}
