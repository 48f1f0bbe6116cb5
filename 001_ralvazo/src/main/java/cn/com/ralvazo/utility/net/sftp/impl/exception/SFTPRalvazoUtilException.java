/*
 * Carries an error code, a message template and optional parameters. getMessage formats the
 * template through a shared static handler on every call, so parameters from the varargs
 * constructor replace {1}, {2} and so on.
 */
package cn.com.ralvazo.utility.net.sftp.impl.exception;

import cn.com.ralvazo.utility.net.sftp.ISFTPExceptionMsgDealHandle;

public class SFTPRalvazoUtilException extends Exception {
	private static final long serialVersionUID = 843582627832461616L;
	private static ISFTPExceptionMsgDealHandle msgDealException = new DefSFTPExceptionMsgDealHandle();
	private String[] param = null;
	private String message=""; 
	private int errorCode=0;
	
	public SFTPRalvazoUtilException() {
		super();
	}
	
	/**
	 * Formats the stored message field, not the text given to super, so the cause-only and
	 * no-argument constructors yield an empty message.
	 */
	public String getMessage() {
		return msgDealException.dealMsg(message, param);
	}

	public SFTPRalvazoUtilException(int errorcode,String message) {
		super(message);
		this.message = message;
		this.errorCode = errorcode;
	}
	
	public SFTPRalvazoUtilException(int errorcode,String message, Throwable t) {
		super(message);
		this.message = message;
		this.errorCode = errorcode;
		this.initCause(t);
	}
	
	public SFTPRalvazoUtilException(String message,String... param) {
    	super(message);
    	this.message = message;
      	this.param = param;
    }
    
    /**
     * errorCode stays 0 here, as it does for the no-argument and varargs constructors.
     */
    public SFTPRalvazoUtilException(Throwable cause) {
		super(cause);
    }

	public int getErrorCode() {
		return errorCode;
	}
}
