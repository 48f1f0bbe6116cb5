/*
 * Checked exception whose getMessage fills the {1}, {2}… placeholders in the stored message with
 * the constructor params, using a shared static DefAccessExceptionMsgDealHandle. The no-argument
 * and cause constructors leave the message empty.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.common;

import cn.com.ralvazo.utility.app.filter.priv.IAccessExceptionMsgDealHandle;

public class AccessException extends Exception{
	private static final long serialVersionUID = -7249016941967842323L;
	private static IAccessExceptionMsgDealHandle msgDealException = new DefAccessExceptionMsgDealHandle();
	private String[] param = null;
	private String message = "";

	public AccessException() {
		super();
	}

	@Override
	public String getMessage(){
		return msgDealException.dealMsg(this.message, this.param);
	}
	public AccessException(String message, String... param) {
		super(message);
		this.message = message;
		this.param = param;
	}

	public AccessException(Throwable cause) {
		super(cause);
	}

	
	
}
