/*
 * Defines the logging backend that StaticServerLogger forwards to: an implementation is named
 * through setName right after it is created, then receives messages at five levels. Each level has
 * a plain form, a form carrying a Throwable, and an enabled check that callers can test before
 * building costly messages.
 */
package cn.com.ralvazo.utility.staticserver.spi.logger;

/**
 * 静态服务日志接口
 */
public interface IStaticServerLoggerAdapter {

	/**
	 * 返回日志名称
	 * @return String
	 */
	public abstract String getName();
	
	/**
	 * 设置日志名
	 * @param value
	 */
	public abstract void setName(String value);
	
	
	public abstract void debug(Object message);

	public abstract void debug(Object message, Throwable t);

	public abstract boolean isDebugEnabled();

	public abstract void info(Object message);

	public abstract void info(Object message, Throwable t);

	public abstract boolean isInfoEnabled();

	public abstract void warn(Object message);

	public abstract void warn(Object message, Throwable t);
	
	public abstract boolean isWarnEnabled();

	public abstract void error(Object message);

	public abstract void error(Object message, Throwable t);
	
	public abstract boolean isErrorEnabled();

	public abstract void fatal(Object message);

	public abstract void fatal(Object message, Throwable t);
	
	public abstract boolean isFatalEnabled();

}
