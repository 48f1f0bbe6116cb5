/*
 * Bean of startup settings for the static server. Every field starts null, so readers must treat
 * null as "not configured". The Boolean wrappers give three states, true, false and unset, and the
 * implementation classes are held as Class objects bounded by their interfaces, so a wrong type
 * fails to compile. The setters store what they are given without checks.
 */
package cn.com.ralvazo.utility.staticserver.domain.config;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;
import cn.com.ralvazo.utility.staticserver.spi.config.IStaticServerConfig;
import cn.com.ralvazo.utility.staticserver.spi.handler.IStaticServerHandler;
import cn.com.ralvazo.utility.staticserver.spi.logger.IStaticServerLoggerAdapter;
import cn.com.ralvazo.utility.staticserver.support.enums.HttpMethodEnum;
import cn.com.ralvazo.utility.staticserver.support.enums.LogLevelEnum;

/**
 * <code>cn.com.ralvazo.utility.staticserver.domain.config.StaticServerConfigVo</code><br/>
 * 静态服务器初始化配置
 *
 */
public class StaticServerConfigVo extends AbstractStaticServerVo {

	/**
	 * This is the fixed serialization id. Changing it makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 2318860379545296412L;

	/**
	 * 日志级别
	 */
	private LogLevelEnum logLevel = null;

	/**
	 * 支持的HTTP方法
	 */
	private HttpMethodEnum[] supportMethod = null;

	/**
	 * 虚拟主机模式是否开启
	 */
	private Boolean virtualHostEnable = null;

	/**
	 * 目录清单是否开启
	 */
	private Boolean directoryListEnable = null;

	/**
	 * 日志适配器实现类
	 */
	private Class<? extends IStaticServerLoggerAdapter> loggerAdapterImpl = null;

	/**
	 * 配置读取实现类
	 */
	private Class<? extends IStaticServerConfig> configImpl = null;

	/**
	 * 静态服务器处理器实现类
	 */
	private Class<? extends IStaticServerHandler> handlerImpl = null;

	public LogLevelEnum getLogLevel() {
		return this.logLevel;
	}

	public void setLogLevel(LogLevelEnum logLevel) {
		this.logLevel = logLevel;
	}

	public HttpMethodEnum[] getSupportMethod() {
		// Returns the stored array itself, so changing its elements changes this config.
		return this.supportMethod;
	}

	public void setSupportMethod(HttpMethodEnum[] supportMethod) {
		// Stores the caller's array without copying it. A later change by the caller shows here.
		this.supportMethod = supportMethod;
	}

	public Boolean getVirtualHostEnable() {
		// This may return null, which is not the same as false.
		return this.virtualHostEnable;
	}

	public void setVirtualHostEnable(Boolean virtualHostEnable) {
		this.virtualHostEnable = virtualHostEnable;
	}

	public Boolean getDirectoryListEnable() {
		return this.directoryListEnable;
	}

	public void setDirectoryListEnable(Boolean directoryListEnable) {
		this.directoryListEnable = directoryListEnable;
	}

	public Class<? extends IStaticServerLoggerAdapter> getLoggerAdapterImpl() {
		// Only a class implementing IStaticServerLoggerAdapter can be held here. Creating an
		// instance of it is left to the caller.
		return this.loggerAdapterImpl;
	}

	public void setLoggerAdapterImpl(Class<? extends IStaticServerLoggerAdapter> loggerAdapterImpl) {
		this.loggerAdapterImpl = loggerAdapterImpl;
	}

	public Class<? extends IStaticServerConfig> getConfigImpl() {
		return this.configImpl;
	}

	public void setConfigImpl(Class<? extends IStaticServerConfig> configImpl) {
		this.configImpl = configImpl;
	}

	public Class<? extends IStaticServerHandler> getHandlerImpl() {
		return this.handlerImpl;
	}

	public void setHandlerImpl(Class<? extends IStaticServerHandler> handlerImpl) {
		this.handlerImpl = handlerImpl;
	}
}
