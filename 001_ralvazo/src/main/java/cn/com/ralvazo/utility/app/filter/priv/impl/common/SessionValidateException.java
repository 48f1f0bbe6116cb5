/*
 * Checked exception whose getMessage fills the {1}, {2}… placeholders in the stored message with
 * the constructor params. It formats through the same DefPrivExceptionMsgDealHandle type as
 * PrivException, and the no-argument and cause constructors leave the message empty.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.common;

import cn.com.ralvazo.utility.app.filter.priv.IPrivExceptionMsgDealHandle;

public class SessionValidateException extends Exception {
	private static final long serialVersionUID = 3786804483667305873L;
	private static IPrivExceptionMsgDealHandle msgDealException = new DefPrivExceptionMsgDealHandle();
	private String[] param = null;
	private String message = "";

	public SessionValidateException() {
		super();
	}

	@Override
	public String getMessage() {
		return msgDealException.dealMsg(this.message, this.param);
	}

	public SessionValidateException(String message, String... param) {
		super(message);
		this.message = message;
		this.param = param;
	}

	public SessionValidateException(Throwable cause) {
		super(cause);
	}

}
