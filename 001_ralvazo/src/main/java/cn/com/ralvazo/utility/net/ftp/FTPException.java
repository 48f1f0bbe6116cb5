/*
 * Exception for FTP failures that can carry the server's reply code. Constructors without a code
 * leave it at ConfigFTP.UNSET_ERROR_CODE (-1).
 */
package cn.com.ralvazo.utility.net.ftp;

public class FTPException extends Exception {
		
	private int replyCode=ConfigFTP.UNSET_ERROR_CODE;
	public FTPException(Exception e){
		super(e);
	}
	public FTPException(String msg){
		super(msg);
	}
	public FTPException(String message,Throwable cause) {
		super(message,cause);
	}
	
	public FTPException(String message, Throwable cause, int code) {
		super(message,cause);
		replyCode=code;				
	}
	public FTPException(String msg,int code){
		super(msg);
		replyCode=code;
	}

	public int getReplyCode() {
		return replyCode;
	}
    
}
