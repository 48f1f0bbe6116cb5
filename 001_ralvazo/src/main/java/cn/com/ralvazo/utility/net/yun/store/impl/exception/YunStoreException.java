/*
 * Checked exception for store operations that keeps a raw message template, optional placeholder
 * params and an error code. getMessage builds the text again on each call by passing the template
 * and params to a shared static DefYunStoreExceptionMsgDealHandle.
 */
package cn.com.ralvazo.utility.net.yun.store.impl.exception;

import cn.com.ralvazo.utility.net.yun.store.IYunStoreExceptionMsgDealHandle;

public class YunStoreException extends Exception{
	
	private static IYunStoreExceptionMsgDealHandle msgDealException = new DefYunStoreExceptionMsgDealHandle() ;
	
	private static final long serialVersionUID = 843582627832461616L;
	
	private String[] param = null;
	private String message = "";
	private int errorCode = 0;
	
	public YunStoreException(){
		super();
	}
	
	/**
	 * The no-arg and cause-only constructors leave message at its empty default, so the text that
	 * super(cause) stores is not what this returns; errorCode stays 0 unless a constructor sets
	 * it.
	 */
	@Override
	public String getMessage() {
		return msgDealException.dealMsg(message, param);
	}

	public YunStoreException(int errorcode,String message){
		super(message);
		this.message = message;
		this.errorCode = errorcode;
	}
	
	public YunStoreException(int errorcode,String message,Throwable t){
		super(message);
		this.message = message;
		this.errorCode = errorcode;
		this.initCause(t);
	}
	
	public YunStoreException(String message,String... param){
		super(message);
		this.message = message;
		this.param = param;
	}
	
	public YunStoreException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
