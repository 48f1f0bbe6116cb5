/*
 * Holds the SMS gateway settings as static fields with defaults. The static block has
 * Beans.configUtil overwrite them, and it only prints any exception so the class still loads.
 */
package cn.com.ralvazo.utility.app.sms.config;

import cn.com.ralvazo.utility.Beans;

public class ConfigSMS {
	
	/**短信服务器地址（不需要参数）*/
	public static String SMS_SERVER_URL = "";
	/**appid*/
	public static int APP_ID = 0;
	/**应用密钥*/
	public static String APP_TOKEN = "";
	/**字符集*/
	public static String CHARSET = "UTF-8";
	
	static{
		try {
			Beans.configUtil.setUserConfigAllStaticFiledName(ConfigSMS.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	

}
