/*
 * ServletException subtype for strutsx errors, whose four constructors pass the message and cause
 * straight through.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.common;

import javax.servlet.ServletException;

/**strutsx 的异常类
 */
public class StrutsXException extends ServletException  {
	/**
	 * Fixed so the serialized form does not rely on a computed id.
	 */
	private static final long serialVersionUID = 585351468647812634L;
	public StrutsXException() {
		 super();
	 }
	 public StrutsXException(String rootCauseMessage) {
		super(rootCauseMessage) ;
	}
	
	 public StrutsXException(Throwable rootCause) 
	{
		 super(rootCause);
	}
	 public StrutsXException(String rootCauseMessage,Throwable rootCause) 
	{
		 super(rootCauseMessage,rootCause);
	}
}
