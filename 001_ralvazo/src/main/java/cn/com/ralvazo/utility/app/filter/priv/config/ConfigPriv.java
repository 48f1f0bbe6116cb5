/*
 * Static settings for the permission filter. Each field has a built-in default, and the static
 * block passes the class to Beans.configUtil.setAllStaticFiledName, which may replace these
 * values. Afterwards the two insert names are reset to "wait_deal" if they came back empty. Any
 * exception is only printed, so fields keep whatever values they held at that point. main exports
 * the current static values with saveToFileAllStaticFiledName to a fixed directory.
 */
package cn.com.ralvazo.utility.app.filter.priv.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.file.XmlConfig;

public class ConfigPriv {
	@Comment(cname="权限检查默认的配置文件")
	public static String privConfigFilename = "page_filter_config.xml";
	@Comment(cname="配置文件默认的节点名")
	public static final String configXmlRoot = "root";
	
	/**
	 * Serialization settings passed to objectToXmlByte in PrivCheckCenter.saveConfig.
	 */
	public static XmlConfig xmlConfig = new XmlConfig();
	
	@Comment(cname="解析request参数的名称splite字符")
	public static String objectNameSplite = ";";
	
	@Comment(cname="插入数据表时默认的操作名")
	public static String defaultInsertOperName = "wait_deal";
	@Comment(cname="插入数据表时默认的对象名")
	public static String defaultInsertObjName = "wait_deal";
	
	@Comment(cname="json单独判断权限的标志参数")
	public static String defaultJsonParam = "noLoginErrorPage";
	
	@Comment(cname="json单独判断权限的返回的类型，返回string")
	public static String defaultJsonReturnStr = "ajax";
	
	@Comment(cname="json单独判断权限的返回的类型，返回json")
	public static String defaultJsonReturnJson = "ajaxJson";
	
	@Comment(cname="json单独判断权限--没登录")
	public static String noLogin = "noLogin";
	
	@Comment(cname="签名验证的参数名")
	public static String signParamName = "sign";
	
	@Comment(cname="签名字段的分割符")
	public static String checkFieldsSep = ",";
	
	@Comment(cname="是否开启对主键的检查")
	public static boolean checkPkPriv = false;
	static{
		try{
			Beans.configUtil.setAllStaticFiledName(ConfigPriv.class);
			//做一次空检查
			if(Beans.strUtil.isEmpty(defaultInsertOperName)){
				defaultInsertOperName = "wait_deal";
			}
			if(Beans.strUtil.isEmpty(defaultInsertObjName)){
				defaultInsertObjName = "wait_deal";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void main(String[] args) throws Exception{
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigPriv.class, "D:/devuser/Workspaces/PUB/pub6/src/");
	}
}
