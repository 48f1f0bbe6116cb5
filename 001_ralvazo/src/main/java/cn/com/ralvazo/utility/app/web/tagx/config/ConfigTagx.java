/*
 * Keeps the tag library's settings in public static fields with built-in defaults: a default
 * template path, a web root address, a template-to-JSP map and a template folder. Loading the
 * class passes it to Beans.configUtil.setAllStaticFiledName, and main passes it with a source
 * folder to the matching save method.
 */
package cn.com.ralvazo.utility.app.web.tagx.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

import java.util.HashMap;
import java.util.Map;

/**
 * FreeMakerTagx常用配置项
 *
 */
public class ConfigTagx {

	@Comment(cname="tagx默认模板路径") 
	public static String DEFAULT_FTL_PATH= "config/ftl/default_style";
	
	@Comment(cname="项目根路径") 
	public static String PROJECT_WEBROOT_PATH = "http://localhost:8080/ralvazo_utility/";
	
	@Comment(cname="各模板和jsp映射") 
	public static Map<String,String> MAPPING = new HashMap<String,String>();	
	
	@Comment(cname="模板存放路径") 
	public static String FTL_PATH = "config/ftl/";
 	
	static {
		try {
			
			Beans.configUtil.setAllStaticFiledName(ConfigTagx.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	public static void main(String[] args) throws Exception {

		Beans.configUtil.saveToFileAllStaticFiledName(ConfigTagx.class, "D:/devuser/Workspaces/MyEclipse 10/ralvazo_utility/src");
	}
	
	public static void setDefaultProgPath(String defaultProgPath) {
		// Static, so every tag that reads this field sees the new root.
		PROJECT_WEBROOT_PATH = defaultProgPath;
	}


}
