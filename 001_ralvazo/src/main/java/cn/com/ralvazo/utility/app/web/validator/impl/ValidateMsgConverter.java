/*
 * Turns a rule message into a script value. Empty or null gives "", text wrapped in {...} passes
 * through as an object, and anything else is escaped and double-quoted.
 */
package cn.com.ralvazo.utility.app.web.validator.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.validator.IMsgConverter;

/**
 * 默认的验证消息转换器
 */

public class ValidateMsgConverter implements IMsgConverter {

	@Override
	public String convert(String orgMsg) {
		if(Beans.strUtil.isEmpty(orgMsg)){
			orgMsg="";
		}
		
		// 已是{...}对象形式的消息原样返回
		if(orgMsg.startsWith("{") && orgMsg.endsWith("}")){
			return orgMsg;
		}
		return "\""+orgMsg.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n")+"\"";
	}

}
