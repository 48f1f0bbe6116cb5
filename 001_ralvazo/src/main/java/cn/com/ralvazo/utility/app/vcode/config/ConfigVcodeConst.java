/*
 * Holds the captcha program's settings as public static fields that are not final, so any code can
 * reassign them at run time, and each carries a @Comment with a Chinese label. When the class is
 * first loaded, the static block passes the class to Beans.configUtil.setAllStaticFiledName. main
 * passes the class and a source folder to saveToFileAllStaticFiledName. Callers such as
 * getXmlConfigPath read the fields at call time, so they see whatever value is current.
 */
package cn.com.ralvazo.utility.app.vcode.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

public class ConfigVcodeConst {
	@Comment(cname="验证码程序配置xml节点名")
	public static String XML_CONFIG_NODE_NAME="vcode_config";
	@Comment(cname="servlet返回json中url的key")
	public static String JSON_URL="url";
	@Comment(cname="servlet返回json中tips的key")
	public static String JSON_TIPS="tips";
	@Comment(cname="根据ename返回cookiekey")
	public static String  CODE_PARAM_ENAME ="ename";
	@Comment(cname="根据itemName返回cookiekey")
	public static String  CODE_PARAM_ITEMNAME ="item_name";
	@Comment(cname="匹配包括下划线的任何单词字符。等价于“[A-Za-z0-9_]”")
	public static String NUM_EN_RULE = "^\\w+$";
	@Comment(cname="回调函数的名字")
	public static String  CODE_PARAM_FUNNAME ="jsoncallback";
	@Comment(cname="img外面的div的id")
	public static String CODE_PARAM_IMGDIV="imgDiv";
	@Comment(cname="tip外面的div的id")
	public static String CODE_PARAM_TIPDIV="tipDiv";
	@Comment(cname="itemName默认值")
	public static String DEF_ITEM_NAME="def";
	@Comment(cname="des加密解密catch的大小")
	public static int CODE_DES_CATCH_SIZE=100;
	@Comment(cname="根据cookieId检查验证码的catch的大小")
	public static int CODE_IDS_CATCH_SIZE=1000;
	@Comment(cname="google验证码的xml路径")
	public static String GOOGLE_VCODE_CONFIG_XML_ELE_NAME = "google_vcode_config";
	@Comment(cname="三方程序启动路径在配置信息中的替换字符串")
	public static String APP_HOME = "${app_home}";

	public static String getXmlConfigPath()
	{
		// Built from the field on each call, so with the default it yields "/vcode_config/", and a
		// new node name takes effect on the next call.
		return "/" + XML_CONFIG_NODE_NAME + "/" ;
	}
	 /*
	  * spring 中对应的 BeansId
	  */
	@Comment(cname="spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_DISPATCHER = "vcodeDispatcher";
	@Comment(cname="spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_FILE_EXPLORER="vcodeFileExplorer";
	@Comment(cname="spring 中对应的 BeansId")
	public static String BEAN_ID_JS_PRODUCER="vcodeJsProducer";
	@Comment(cname="spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_SERVLET = "vcodeServlet";
	@Comment(cname="spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_INPUT_CHECKER = "vcodeInputChecker";
	@Comment(cname="spring 中对应的 BeansId")
	public static String BEAN_ID_VCODE_COOKIES_NAME_PRODUCER = "vcodeCookiesNameProducer";
	@Comment(cname="验证码存储路径")
 	public static String IMAGE_PATH="image";  
	@Comment(cname="验证码信息存储路径")
 	public static String IMAGE_XML_PATH="image_xml"; 
	@Comment(cname="js存储路径")
 	public static String JS_PATH="js";    
	@Comment(cname="验证码xml节点")
	public static String XML_NODE_NAME="vcode";
	@Comment(cname="测试模式")
	public static boolean TEST_MODE = false;
	@Comment(cname="测试模式下返回的字符串")
	public static String CREATE_VCODE_TEXT_ON_TEXT_MODE = "1234";
	static{
		// Java runs this block after all the field initializers above it, so the call sees the
		// defaults already set; any exception is only printed, and class loading goes on with
		// those defaults.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigVcodeConst.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void main(String[] args) throws Exception{
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigVcodeConst.class, "E:/work/eclipse/ralvazo_utility/src/");
	}
}
