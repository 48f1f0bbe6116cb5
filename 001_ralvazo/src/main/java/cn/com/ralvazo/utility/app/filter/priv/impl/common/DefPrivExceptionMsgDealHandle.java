/*
 * Replaces each {n} in the message with the n-th param (counting from 1), converted to text by
 * convertUtil with the pattern yyyy-MM-dd HH:mm:ss. For example, "page {1}" with "x" becomes "page
 * x", and a null param array returns the message unchanged.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.common;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.filter.priv.IPrivExceptionMsgDealHandle;

public class DefPrivExceptionMsgDealHandle implements IPrivExceptionMsgDealHandle {

	@Override
	public String dealMsg(String msg, String... param) {
		String result = msg;
		if(param == null){
			return result;
		}
		int position = 1;
		for(Object value : param){
			result = Beans.strUtil.replaceAll(result, "{"+(position)+"}", Beans.convertUtil.toString(value, "yyyy-MM-dd HH:mm:ss", true));
			position++;
		}
		return result;
	}

}
