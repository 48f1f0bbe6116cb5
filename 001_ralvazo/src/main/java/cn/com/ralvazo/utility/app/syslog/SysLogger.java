/*
 * Gives each caller a named logger whose methods all forward to the shared SysLogCenter from
 * AppBeans. Each call passes a level, this logger's name, the message and an optional throwable.
 * The center then decides from its package rules whether anything is written. The isXxxEnabled
 * methods ask the same rules, so callers can skip building costly messages. Every method passes
 * forceWrite false except flush.
 */
package cn.com.ralvazo.utility.app.syslog;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogLevel;

/**系统日志类*/
public class SysLogger 
{
	private String	loggerName			= "";
	
	/**
	 * Uses the class's fully qualified name, so package-prefix rules in the center match it.
	 */
	public static SysLogger getLogger(Class clazz)
	{
		SysLogger sl = new SysLogger();
		sl.setLoggerName(clazz.getName());
		return sl;
	}
	
	public static SysLogger getLogger(String loggerName)
	{
		SysLogger sl = new SysLogger();
		sl.setLoggerName(loggerName);
		return sl;
	}	
	
	public void debug(Object message)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.debug, this.getLoggerName(), message, null,false);
		
	}	
	
	public void debug(Object message, Throwable t)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.debug, this.getLoggerName(), message, t,false);
		
	}	
	
	public boolean isDebugEnabled()
	{
		return AppBeans.getSysLogCenter().levelEnable(EnumSysLogLevel.debug, this.getLoggerName());
	}
	
	public void info(Object message)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.info, this.getLoggerName(), message, null,false);
		
	}	
	
	public void info(Object message, Throwable t)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.info, this.getLoggerName(), message, t,false);
		
	}	
	
	public boolean isInfoEnabled()
	{
		return AppBeans.getSysLogCenter().levelEnable(EnumSysLogLevel.info, this.getLoggerName());
	}
	
	public void warn(Object message)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.warn, this.getLoggerName(), message, null,false);
		
	}		
	
	public void warn(Object message, Throwable t)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.warn, this.getLoggerName(), message, t, false);
		
	}	
	
	public boolean isWarnEnabled()
	{
		return AppBeans.getSysLogCenter().levelEnable(EnumSysLogLevel.warn, this.getLoggerName());
	}
	
	public void error(Object message)
	{
		// A Throwable passed as the message is split up. Its getMessage text becomes the entry
		// text and the throwable itself is passed on, so its stack trace is included.
		if(message instanceof Throwable)
		{
			Throwable t = (Throwable)message;
			AppBeans.getSysLogCenter().write(EnumSysLogLevel.error, this.getLoggerName(), t.getMessage(), t,false);
		}
		else
		{
			AppBeans.getSysLogCenter().write(EnumSysLogLevel.error, this.getLoggerName(), message, null,false);
		}
		
	}	
	
	public void error(Object message, Throwable t)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.error, this.getLoggerName(), message, t, false);
		
	}	
	
	public boolean isErrorEnabled()
	{
		return AppBeans.getSysLogCenter().levelEnable(EnumSysLogLevel.error, this.getLoggerName());
	}
	public void fatal(Object message)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.fatal, this.getLoggerName(), message, null,false);
		
	}	
	
	public void fatal(Object message, Throwable t)
	{
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.fatal, this.getLoggerName(), message, t, false);
		
	}	
	
	/**强制写出日志。*/
	public void flush(){
		AppBeans.getSysLogCenter().write(EnumSysLogLevel.fatal, this.getLoggerName(), "", null,true);
	}
	
	
	
	



	public String getLoggerName()
	{
		return loggerName;
	}



	public void setLoggerName(String loggerName)
	{
		this.loggerName = loggerName;
	}

}
