/*
 * Checked exception type for static-server failures; each constructor only forwards its arguments
 * to the matching Exception constructor.
 */
package cn.com.ralvazo.utility.staticserver.exception;

/**
 * 静态服务异常
 * 
 */

public class StaticServerException extends Exception {

	private static final long serialVersionUID = 8522125830746191217L;

	public StaticServerException() {

		super();
	}

	/**
	 * enableSuppression and writableStackTrace are passed through to Throwable unchanged.
	 */
	public StaticServerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {

		super(message, cause, enableSuppression, writableStackTrace);
	}

	public StaticServerException(String message, Throwable cause) {

		super(message, cause);
	}

	public StaticServerException(String message) {

		super(message);
	}

	public StaticServerException(Throwable cause) {

		super(cause);
	}
}
