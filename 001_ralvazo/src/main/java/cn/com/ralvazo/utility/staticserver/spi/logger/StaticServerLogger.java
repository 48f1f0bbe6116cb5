/*
 * Hands out one logging front per name, cached in a shared concurrent map, so repeated lookups of
 * a name return the same object. Each front forwards its level calls to an adapter built by
 * StaticServerManager and named after the logger. Adapter creation is tried once in the
 * constructor and, if that left no adapter, again on each level call until it succeeds.
 */
package cn.com.ralvazo.utility.staticserver.spi.logger;

import cn.com.ralvazo.utility.staticserver.StaticServerManager;
import cn.com.ralvazo.utility.staticserver.exception.StaticServerException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 静态服务日志门牌接口定义
 */
public class StaticServerLogger {

	/**
	 * Keyed by logger name; either getLogger overload creates it on first use.
	 */
	private static ConcurrentMap<String, StaticServerLogger> repository = null;

	/**
	 * 通过类名返回对应的日志门牌实例
	 * @param cls
	 * @return StaticServerLogger
	 */
	public static StaticServerLogger getLogger(Class<?> cls) {
		if (null == repository) {
			repository = new ConcurrentHashMap<String, StaticServerLogger>();
		}
		// Class loggers are keyed by the fully qualified class name, so getLogger(Foo.class) and
		// getLogger("pkg.Foo") return the same instance.
		return getLogger(cls.getName());
	}

	/**
	 * 通过日志名称返回对应的日志门牌实例
	 * @param name
	 * @return StaticServerLogger
	 */
	public static StaticServerLogger getLogger(String name) {
		if (null == repository) {
			repository = new ConcurrentHashMap<String, StaticServerLogger>();
		}
		// 现看缓存里是否有这个日志实例，有的话直接返回
		StaticServerLogger existLogger = repository.get(name);
		if (existLogger != null) {
			return existLogger;
		}
		// Two callers may both build an instance for a new name; putIfAbsent keeps only the first
		// one stored, and both callers get that stored one back.
		StaticServerLogger newInstance = new StaticServerLogger(name);
		// 把新产生的实例放进缓存，如果旧的缓存中还没有对应的实例的话
		StaticServerLogger oldInstance = repository.putIfAbsent(name, newInstance);
		// 返回相应实例
		return oldInstance == null ? newInstance : oldInstance;
	}

	// 日志名称
	private String name = null;
	// 日志适配器实例
	private IStaticServerLoggerAdapter loggerAdapter = null;

	private StaticServerLogger(String name) {
		this.name = name;
		// Failures are printed and swallowed, so loggerAdapter can stay null. It is then created
		// again on the next level call.
		try {
			loggerAdapter = StaticServerManager.getInstance().newStaticServerLoggerAdapter();
			loggerAdapter.setName(this.name);
		} catch (StaticServerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds into a local variable and assigns the field only after setName succeeds, so a failed
	 * attempt leaves the field null for the next try; the failure reaches the caller of the level
	 * method as IllegalStateException carrying the original cause.
	 */
	private IStaticServerLoggerAdapter adapter() {
		if (loggerAdapter == null) {
			try {
				IStaticServerLoggerAdapter created = StaticServerManager.getInstance().newStaticServerLoggerAdapter();
				created.setName(this.name);
				loggerAdapter = created;
			} catch (Exception e) {
				throw new IllegalStateException("Logger adapter unavailable for " + name, e);
			}
		}
		return loggerAdapter;
	}

	/**
	 * 日志调试级别
	 */
	public void debug(Object message) {
		// Delegates to the adapter that was given this logger's name.
		adapter().debug(message);
	}

	/**
	 * 日志调试级别
	 */
	public void debug(Object message, Throwable t) {
		adapter().debug(message, t);
	}

	/**
	 * 日志调试级别
	 */
	public boolean isDebugEnabled() {
		return adapter().isDebugEnabled();
	}

	/**
	 * 日志信息级别
	 */
	public void info(Object message) {
		adapter().info(message);
	}

	/**
	 * 日志信息级别
	 */
	public void info(Object message, Throwable t) {
		adapter().info(message, t);
	}

	/**
	 * 日志信息级别
	 */
	public boolean isInfoEnabled() {
		return adapter().isInfoEnabled();
	}

	/**
	 * 日志警告级别
	 */
	public void warn(Object message) {
		adapter().warn(message);
	}

	/**
	 * 日志警告级别
	 */
	public void warn(Object message, Throwable t) {
		adapter().warn(message, t);
	}

	/**
	 * 日志警告级别
	 */
	public boolean isWarnEnabled() {
		return adapter().isWarnEnabled();
	}

	/**
	 * 日志错误级别
	 */
	public void error(Object message) {
		adapter().error(message);
	}

	/**
	 * 日志错误级别
	 */
	public void error(Object message, Throwable t) {
		adapter().error(message, t);
	}
	/**
	 * 日志错误级别
	 */
	public boolean isErrorEnabled() {
		return adapter().isErrorEnabled();
	}

	/**
	 * 日志中断级别
	 */
	public void fatal(Object message) {
		adapter().fatal(message);
	}

	/**
	 * 日志中断级别
	 */
	public void fatal(Object message, Throwable t) {
		adapter().fatal(message, t);
	}
	/**
	 * 日志中断级别
	 */
	public boolean isFatalEnabled() {
		return adapter().isFatalEnabled();
	}

}
