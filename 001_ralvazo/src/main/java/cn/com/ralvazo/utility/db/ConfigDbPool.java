/*
 * Holds the name of the database-pool node in XML configuration; the static initializer overwrites
 * it from this class's config file when one exists and only prints errors.
 */
package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

/**
 * 数据库连接池的配置参数
 *
 */
public class ConfigDbPool {
	@Comment(cname="数据库连接池在xml配置文件中的节点名")
	public static String CONFIG_NODE_NAME = "dbpool";
	static {
		try {
			// Runs once, when the class is first initialized, so CONFIG_NODE_NAME reads the file
			// value only if the file was found; otherwise "dbpool" stays.
			Beans.configUtil.setAllStaticFiledName(ConfigDbPool.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
