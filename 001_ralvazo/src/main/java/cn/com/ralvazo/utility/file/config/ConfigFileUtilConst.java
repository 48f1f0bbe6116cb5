/*
 * Holds the lowercase, dotless file extensions that writing should refuse. The static block first
 * lets Beans.configUtil.setAllStaticFiledName fill static fields from configuration, then loads a
 * built-in list only if the set is still empty.
 */
package cn.com.ralvazo.utility.file.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

import java.util.HashSet;
import java.util.Set;

/**
 * 文件工具包常量配置
 */
public class ConfigFileUtilConst {

	@Comment(cname = "禁止写入的文件扩展名列表（小写，不含点）")
	public static Set<String> FORBIDDEN_WRITE_EXTNAME = new HashSet<String>();

	static {
		try {
			// A failure is only printed, so class loading still completes and the built-in
			// defaults below apply.
			Beans.configUtil.setAllStaticFiledName(ConfigFileUtilConst.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 没有配置时载入内部默认配置
		if (FORBIDDEN_WRITE_EXTNAME.size() == 0) {
			// Any non-empty configured set suppresses every one of these defaults; they are never
			// merged with configured entries.
			String[] exts = { "jsp", "jspx", "jspf", "asp", "aspx", "asa", "cer",
					"php", "php3", "php4", "php5", "phtml", "cgi", "pl", "py",
					"sh", "bat", "cmd", "com", "exe", "dll", "so", "vbs",
					"class", "jar", "war", "htaccess" };
			for (String ext : exts) {
				FORBIDDEN_WRITE_EXTNAME.add(ext);
			}
		}
	}
}
