package cn.com.ralvazo.utility.app.web.tagx.plugin;

import cn.com.ralvazo.utility.Beans;

/**
 * @Description : tagx 页面可调用的工具方法
 */
public class View {
	
	/**
	 * 将字符串长度格式化输出
	 * @param value	字符串
	 * @param len	字符串长度
	 * @return
	 */
	public static String shortText(String value,int len){
		// Cuts by byte count rather than character count, so len bounds the byte length and not
		// the number of characters.
		return Beans.strUtil.subStringByBytes(value, len);
	}
	
	
}
