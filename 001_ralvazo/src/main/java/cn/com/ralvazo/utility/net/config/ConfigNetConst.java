/*
 * Holds the P3P header name and the compact-policy value sent with cookies.
 */
package cn.com.ralvazo.utility.net.config;

public class ConfigNetConst {
	
	public static String COOKIES_P3P_KEY="P3P";
	public static String COOKIES_P3P_VALUE="CP=\"CURa ADMa DEVa PSAo PSDo OUR BUS UNI PUR INT DEM " 
										    +"STA PRE COM NAV OTC NOI DSP COR\"";


}
