/*
 * Fills numbered placeholders in an exception message template with the given parameters.
 */
package cn.com.ralvazo.utility.net.yun.store.impl.exception;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.yun.store.IYunStoreExceptionMsgDealHandle;

/**
 * 默认的异常消息处理方法。
 */
public class DefYunStoreExceptionMsgDealHandle implements IYunStoreExceptionMsgDealHandle{

	@Override
	public String dealMsg(String msg,String... param) {
		String result = msg;
		int i = 1;
		if (param != null) {
			// The first param replaces {1}, the second {2}, and so on; a null param array returns
			// msg unchanged.
			for (Object s : param) {
				result = Beans.strUtil.replaceAll(result, "{" + i + "}", Beans.convertUtil.toString(s,"yyyy-MM-dd HH:mm:ss",true));
				i ++;
			}
		}
		return result ;
	}

}
