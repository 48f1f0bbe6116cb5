/*
 * Fills numbered placeholders in a message in parameter order, passing each parameter through a
 * shared converter with a date pattern.
 */
package cn.com.ralvazo.utility.net.sftp.impl.exception;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.sftp.ISFTPExceptionMsgDealHandle;

public class DefSFTPExceptionMsgDealHandle implements ISFTPExceptionMsgDealHandle {
	public String dealMsg(String msg, String... param) {
		String result = msg;
		int i = 1;
		if(param!=null){
			for(Object s:param){
				// i counts from 1, so the first parameter targets {1}; placeholders past the
				// parameter count are left in the text.
				result = Beans.strUtil.replaceAll(result, "{"+i+"}", Beans.convertUtil.toString(s,"yyyy-MM-dd HH:mm:ss",true));
				i++;
			}
		}
		return result;
	}
}
