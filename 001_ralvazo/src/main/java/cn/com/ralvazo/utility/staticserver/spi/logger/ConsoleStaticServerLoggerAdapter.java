/*
 * Writes log lines to the console, sending ERROR and FATAL to standard error and the other levels
 * to standard output. Every log call and every is-enabled check reads the minimum level from the
 * static server manager's init config again, so a level change there applies to the very next
 * message. A line holds a millisecond timestamp, the level, the name given to setName and the
 * message, followed by the stack trace when one is passed.
 */
package cn.com.ralvazo.utility.staticserver.spi.logger;

import cn.com.ralvazo.utility.staticserver.StaticServerManager;
import cn.com.ralvazo.utility.staticserver.support.enums.LogLevelEnum;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 静态服务默认日志实现：输出到控制台，ERROR 和 FATAL 输出到标准错误。
 * 输出的最低级别取静态服务初始化配置的 logLevel，未取到时为 INFO。
 */
public class ConsoleStaticServerLoggerAdapter implements IStaticServerLoggerAdapter {

	// 日志名称
	private String name = null;

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * 当前配置的日志级别
	 */
	private LogLevelEnum getLevel() {
		// Any exception while reaching the manager or its config, as well as a null level, falls
		// back to INFO, so logging keeps working when the config cannot be read.
		LogLevelEnum level = null;
		try {
			level = StaticServerManager.getInstance().getInitConfig().getLogLevel();
		} catch (Exception e) {
			// 配置不可用时按默认级别
		}
		return null == level ? LogLevelEnum.INFO : level;
	}

	private boolean isEnabled(LogLevelEnum level) {
		// A message passes when its level's numeric value is at least that of the configured
		// level.
		return level.getValue() >= getLevel().getValue();
	}

	private void log(LogLevelEnum level, Object message, Throwable t) {
		if (!isEnabled(level)) {
			return;
		}
		PrintStream out = level.getValue() >= LogLevelEnum.ERROR.getValue() ? System.err : System.out;
		// A fresh SimpleDateFormat per call keeps concurrent log calls from sharing one, since
		// that class is not thread-safe.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date());
		out.println(time + " [" + level + "] " + this.name + " - " + message);
		if (null != t) {
			t.printStackTrace(out);
		}
	}

	@Override
	public void debug(Object message) {
		log(LogLevelEnum.DEBUG, message, null);
	}

	@Override
	public void debug(Object message, Throwable t) {
		log(LogLevelEnum.DEBUG, message, t);
	}

	@Override
	public boolean isDebugEnabled() {
		return isEnabled(LogLevelEnum.DEBUG);
	}

	@Override
	public void info(Object message) {
		log(LogLevelEnum.INFO, message, null);
	}

	@Override
	public void info(Object message, Throwable t) {
		log(LogLevelEnum.INFO, message, t);
	}

	@Override
	public boolean isInfoEnabled() {
		return isEnabled(LogLevelEnum.INFO);
	}

	@Override
	public void warn(Object message) {
		log(LogLevelEnum.WARN, message, null);
	}

	@Override
	public void warn(Object message, Throwable t) {
		log(LogLevelEnum.WARN, message, t);
	}

	@Override
	public boolean isWarnEnabled() {
		return isEnabled(LogLevelEnum.WARN);
	}

	@Override
	public void error(Object message) {
		log(LogLevelEnum.ERROR, message, null);
	}

	@Override
	public void error(Object message, Throwable t) {
		log(LogLevelEnum.ERROR, message, t);
	}

	@Override
	public boolean isErrorEnabled() {
		return isEnabled(LogLevelEnum.ERROR);
	}

	@Override
	public void fatal(Object message) {
		log(LogLevelEnum.FATAL, message, null);
	}

	@Override
	public void fatal(Object message, Throwable t) {
		log(LogLevelEnum.FATAL, message, t);
	}

	@Override
	public boolean isFatalEnabled() {
		return isEnabled(LogLevelEnum.FATAL);
	}
}
