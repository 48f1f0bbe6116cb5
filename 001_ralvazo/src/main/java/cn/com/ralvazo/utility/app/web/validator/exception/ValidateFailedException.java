/*
 * Checked exception declared by the validator contracts. It can be built with no arguments or with
 * a message.
 */
package cn.com.ralvazo.utility.app.web.validator.exception;

/**
 * @Description : 校验框架异常
 */
public class ValidateFailedException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public ValidateFailedException(){
		super();
	}
	
	public ValidateFailedException(String msg){
		super(msg);
	}
}
