/*
 * Replaces placeholders {1}, {2} and so on in a message with the matching parameter, in order,
 * each turned to text with the yyyy-MM-dd HH:mm:ss date pattern.
 */
package cn.com.ralvazo.utility.db.impl.dao.common;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.IDaoExceptionMsgDealHandle;

/**
 * <pre>
 *      Dao错误信息的默认对错误信息中的错误枚举的处理方式
 * </pre>
 */

public class DefDaoExceptionMsgDealHandle implements
		IDaoExceptionMsgDealHandle {

	@Override
	public String dealMsg(String msg,String...param) {
		String rtn = msg;
		// A null parameter array leaves the message unchanged.
		if(param == null){
			return rtn;
		}
		int i = 1;
		for(Object o:param){
			rtn = Beans.strUtil.replaceAll(rtn,"{"+i+"}",Beans.convertUtil.toString(o,"yyyy-MM-dd HH:mm:ss",true));
			i++;
		}
		return rtn;
	}

}
