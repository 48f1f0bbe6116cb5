/*
 * Checked exception whose getMessage fills the {1}, {2}… placeholders in the stored message with
 * the constructor params, using a shared static DefPrivExceptionMsgDealHandle. The no-argument and
 * cause constructors leave the message empty.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.common;

import cn.com.ralvazo.utility.app.filter.priv.IPrivExceptionMsgDealHandle;

public class PrivException extends Exception{
	private static final long serialVersionUID = 843582627832461616L;
	private static IPrivExceptionMsgDealHandle msgDealException = new DefPrivExceptionMsgDealHandle();
	private String[] param = null;
	private String message = "";

	public PrivException() {
		super();
	}
	@Override
	public String getMessage(){
		return msgDealException.dealMsg(this.message, this.param);
	}
	public PrivException(String message, String... param) {
		super(message);
		this.message = message;
		this.param = param;
	}

	public PrivException(Throwable cause) {
		super(cause);
	}

}
