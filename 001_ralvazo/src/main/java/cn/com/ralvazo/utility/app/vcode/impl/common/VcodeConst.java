/*
 * Holds a second, separate set of captcha constants as public static non-final fields with Chinese
 * @Comment labels, repeating many names from ConfigVcodeConst and adding the keys of global
 * parameters. Because these are distinct fields, changing a value in one class leaves the other
 * class's value untouched. There is no static block, so every field keeps its literal default
 * unless code elsewhere assigns it.
 */
package cn.com.ralvazo.utility.app.vcode.impl.common;

import cn.com.ralvazo.utility.annotations.Comment;

public class VcodeConst {
	@Comment(cname = "验证码程序配置xml节点名")
	public static String XML_CONFIG_NODE_NAME = "vcode_config";
	@Comment(cname = "servlet返回json中url的key")
	public static String JSON_URL = "url";
	@Comment(cname = "servlet返回json中tips的key")
	public static String JSON_TIPS = "tips";
	@Comment(cname = "根据ename返回cookiekey")
	public static String CODE_PARAM_ENAME = "ename";
	@Comment(cname = "根据itemName返回cookiekey")
	public static String CODE_PARAM_ITEMNAME = "item_name";
	@Comment(cname = "回调函数的名字")
	public static String CODE_PARAM_FUNNAME = "jsoncallback";
	@Comment(cname = "img外面的div的id")
	public static String CODE_PARAM_IMGDIV = "imgDiv";
	@Comment(cname = "tip外面的div的id")
	public static String CODE_PARAM_TIPDIV = "tipDiv";
	@Comment(cname = "itemName默认值")
	public static String DEF_ITEM_NAME = "def";
	@Comment(cname = "des加密解密catch的大小")
	public static int CODE_DES_CATCH_SIZE = 100;
	@Comment(cname = "根据cookieId检查验证码的catch的大小")
	public static int CODE_IDS_CATCH_SIZE = 1000;
	@Comment(cname = "google验证码的xml路径")
	public static String GOOGLE_VCODE_CONFIG_XML_ELE_NAME = "google_vcode_config";
	@Comment(cname = "三方程序启动路径在配置信息中的替换字符串")
	public static String APP_HOME = "${app_home}";

	public static String getXmlConfigPath() {
		// Reads the field at call time, so with the default node name it returns "/vcode_config/".
		return "/" + XML_CONFIG_NODE_NAME + "/";
	}

	/*
	 * spring 中对应的 BeansId
	 */
	@Comment(cname = "spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_DISPATCHER = "vcodeDispatcher";
	@Comment(cname = "spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_FILE_EXPLORER = "vcodeFileExplorer";
	@Comment(cname = "spring 中对应的 BeansId")
	public static String BEAN_ID_JS_PRODUCER = "vcodeJsProducer";
	@Comment(cname = "spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_SERVLET = "vcodeServlet";
	@Comment(cname = "spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_INPUT_CHECKER = "vcodeInputChecker";
	@Comment(cname = "spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_COOKIES_NAME_PRODUCER = "vcodeCookiesNameProducer";
	
	/**
	 * These strings are parameter names used as lookup keys, not the settings themselves;
	 * DB_PASSWORD, for one, holds only the name "db_password".
	 */
	@Comment(cname = "global参数的 para_name")
	public static String DOMAIN = "domain";
	@Comment(cname = "global参数的 para_name")
	public static String MAX_AGE = "maxAge";
	@Comment(cname = "global参数的 para_name")
	public static String ENCODE_KEY = "encodeKey";
	@Comment(cname = "global参数的 para_name")
	public static String PUB_PATH = "pubPath";
	@Comment(cname = "global参数的 para_name")
	public static String UNPUB_PATH = "unpubPath";
	@Comment(cname = "global参数的 para_name")
	public static String PUB_URL_ROOT = "pubUrlRoot";
	@Comment(cname = "global参数的 para_name")
	public static String DB_PASSWORD = "db_password";
	@Comment(cname = "global参数的 para_name")
	public static String DB_POOL_PROPS = "db_pool_props";
	@Comment(cname = "global参数的 para_name")
	public static String DB_URL = "db_url";
	@Comment(cname = "global参数的 para_name")
	public static String DB_USERNAME = "db_username";
	
}
