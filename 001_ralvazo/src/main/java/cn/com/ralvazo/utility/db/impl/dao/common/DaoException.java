/*
 * A checked DAO exception whose getMessage fills numbered placeholders in the stored message from
 * its param strings, through one handler shared by all instances.
 */
package cn.com.ralvazo.utility.db.impl.dao.common;

import cn.com.ralvazo.utility.db.IDaoExceptionMsgDealHandle;

/**
 * <pre>
 *      Dao的异常信息
 * </pre>
 */

public class DaoException extends Exception {

	private static final long serialVersionUID = 843582627832461616L;
	
	/**
	 * 异常信息的处理
	 */
	private static IDaoExceptionMsgDealHandle msgDealException = new DefDaoExceptionMsgDealHandle();
	/**
	 * 错误信息对应的参数
	 */
	private String[] param = null;
	/**
	 * 错误显示对应信息
	 */
	private String message = "";

	public DaoException(){
		
	}
	
	@Override
	public String getMessage() {
		return msgDealException.dealMsg(message, param);
	}

	public DaoException(String message,String... param){
		super(message);
		this.message = message;
		this.param = param;
	}
	
	/**
	 * Leaves message empty and param null, so getMessage returns an empty string rather than the
	 * cause's text.
	 */
	public DaoException(Throwable cause) {
		super(cause);
	}
	

}
