/*
 * Builds the static server configuration and hands it out. Defaults come from properties read
 * through StaticServerConfigUtil, an IStaticServerConfig implementation named there may override
 * four of them, and the same implementation supplies the virtual-host configuration. getInstance
 * creates the shared manager and runs init, which clears the caches and loads the init config
 * before the virtual-host config, because the config implementation is instantiated from the class
 * stored in the init config. Handler and config implementations are created once and cached,
 * logger adapters are created on every request, and getParam bundles the cached configs with the
 * init parameter map.
 */
package cn.com.ralvazo.utility.staticserver;

import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerConfigVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerGlobalVirtualHostConfigVo;
import cn.com.ralvazo.utility.staticserver.exception.StaticServerException;
import cn.com.ralvazo.utility.staticserver.spi.config.DefaultStaticServerConfig;
import cn.com.ralvazo.utility.staticserver.spi.config.IStaticServerConfig;
import cn.com.ralvazo.utility.staticserver.spi.handler.IStaticServerHandler;
import cn.com.ralvazo.utility.staticserver.spi.logger.ConsoleStaticServerLoggerAdapter;
import cn.com.ralvazo.utility.staticserver.spi.logger.IStaticServerLoggerAdapter;
import cn.com.ralvazo.utility.staticserver.support.StaticServerConfigUtil;
import cn.com.ralvazo.utility.staticserver.support.StaticServerUtil;
import cn.com.ralvazo.utility.staticserver.support.enums.HttpMethodEnum;
import cn.com.ralvazo.utility.staticserver.support.enums.LogLevelEnum;

import java.util.Map;

/**
 * @Description: 静态服务器管理器，负责初始化静态服务，对外对象，单例<br>
 */
public class StaticServerManager {
	/**
	 * 获取单例方法
	 * 
	 * @return 静态服务器管理器自身对象
	 * @throws StaticServerException
	 */
	public static StaticServerManager getInstance() throws StaticServerException {
		// The shared instance is created and initialised on the first call only; later calls
		// return it without running init again.
		if (StaticServerUtil.isNull(staticServerManager)) {
			staticServerManager = new StaticServerManager();
			staticServerManager.init();
		}
		return staticServerManager;
	}

	/**
	 * A directly constructed manager holds no configuration until init or getInitConfig runs.
	 */
	public StaticServerManager() {

	}

	/* 静态服务器管理器对象 */
	private static StaticServerManager staticServerManager = null;

	/* 初始化参数默认值 */
	private final String DEFAULT_LOG_LEVEL = "INFO";
	/**
	 * Used when the properties lack a key; the methods value is a ';'-separated list.
	 */
	private final String DEFAULT_SUPPORT_METHODS = "GET";
	private final String DEFAULT_VIRTUAL_HOST_ENABLE = "true";
	private final String DEFAULT_DIRECTORY_LIST_ENABLE = "false";
	/**
	 * There is no default for the handler implementation, so handlerImpl must always be
	 * configured.
	 */
	private final Class<? extends IStaticServerLoggerAdapter> DEFAULT_LOGGER_ADAPTER_IMPL = ConsoleStaticServerLoggerAdapter.class;
	private final Class<? extends IStaticServerConfig> DEFAULT_CONFIG_IMPL = DefaultStaticServerConfig.class;

	/* 配置类实现 */
	private IStaticServerConfig configImpl = null;

	/* 处理管理器实现 */
	private IStaticServerHandler handlerImpl = null;

	/* 静态服务器总体配置 */
	private StaticServerConfigVo config = null;

	/* 静态服务器虚拟主机配置 */
	private StaticServerGlobalVirtualHostConfigVo virtualHostConfig = null;

	/* 静态服务器初始化参数 */
	private Map<String, String> initParameterMap = null;

	/**
	 * 初始化静态服务器
	 * 
	 * @throws StaticServerException
	 */
	public void init() throws StaticServerException {
		// Clearing the caches makes the lazy getters rebuild everything; initParameterMap is kept.
		this.configImpl = null;

		this.handlerImpl = null;

		this.config = null;

		this.virtualHostConfig = null;

		// Must come before getVirtualHostConfig, since getStaticServerConfigImpl reads the
		// implementation class from this.config.
		this.getInitConfig();

		this.getVirtualHostConfig();
	}

	/**
	 * 获取静态服务器初始化配置
	 * 
	 * @return 静态服务器初始化配置
	 * @throws StaticServerException
	 */
	public StaticServerConfigVo getInitConfig() throws StaticServerException {
		if (StaticServerUtil.isNull(this.config)) {
			// this.config is assigned before getStaticServerConfigImpl runs, because that method
			// reads it; so the config implementation class always comes from the properties or the
			// default, never from the custom config.
			this.config = this.getDefaultInitConfig();

			// 使用自定义实现覆盖配置文件内容
			StaticServerConfigVo customerConfig = this.getStaticServerConfigImpl().getConfig();
			if (!StaticServerUtil.isNull(customerConfig)) {
				if (!StaticServerUtil.isNull(customerConfig.getLogLevel())) {
					// 日志级别
					this.config.setLogLevel(customerConfig.getLogLevel());
				}
				// An empty array is ignored like null, so a custom config cannot clear the
				// supported methods.
				if (!StaticServerUtil.isEmpty(customerConfig.getSupportMethod())) {
					// 支持的HTTP方法
					this.config.setSupportMethod(customerConfig.getSupportMethod());
				}
				if (!StaticServerUtil.isNull(customerConfig.getVirtualHostEnable())) {
					// 虚拟主机模式是否开启
					this.config.setVirtualHostEnable(customerConfig.getVirtualHostEnable());
				}
				if (!StaticServerUtil.isNull(customerConfig.getDirectoryListEnable())) {
					// 目录清单默认开启状态
					this.config.setDirectoryListEnable(customerConfig.getDirectoryListEnable());
				}
			}
		}
		return this.config;
	}

	/**
	 * 获取系统默认初始化配置
	 * 
	 * @return 系统默认初始化配置
	 * @throws StaticServerException
	 */
	private StaticServerConfigVo getDefaultInitConfig() throws StaticServerException {
		StaticServerConfigVo config = new StaticServerConfigVo();
		String logLevel = StaticServerUtil.optString(StaticServerConfigUtil.getProperty("logLevel"), DEFAULT_LOG_LEVEL);
		// 日志级别
		config.setLogLevel(LogLevelEnum.parse(logLevel));

		// Split on ';' and each item trimmed, so "GET; POST" yields two entries for
		// HttpMethodEnum.parse.
		String[] supportMethods = StaticServerUtil.optString(StaticServerConfigUtil.getProperty("supportMethods"),
				DEFAULT_SUPPORT_METHODS).split(";");
		// 支持的HTTP方法
		HttpMethodEnum[] supportMethod = new HttpMethodEnum[supportMethods.length];
		for (int i = 0; i < supportMethods.length; i++) {
			supportMethod[i] = HttpMethodEnum.parse(supportMethods[i].trim());
		}
		config.setSupportMethod(supportMethod);

		// Boolean.valueOf is true only for "true" in any case, so any other text such as "yes"
		// turns the switch off.
		String virtualHostEnable = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("virtualHostEnable"), DEFAULT_VIRTUAL_HOST_ENABLE);
		// 虚拟主机是否默认启用
		config.setVirtualHostEnable(Boolean.valueOf(virtualHostEnable));

		String directoryListEnable = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("directoryListEnable"), DEFAULT_DIRECTORY_LIST_ENABLE);
		// 目录清单是否默认启用
		config.setDirectoryListEnable(Boolean.valueOf(directoryListEnable));

		String loggerImpl = StaticServerUtil.optString(StaticServerConfigUtil.getProperty("loggerAdapterImpl"),
				this.DEFAULT_LOGGER_ADAPTER_IMPL.getName());
		// 日志实现
		try {
			config.setLoggerAdapterImpl((Class<? extends IStaticServerLoggerAdapter>) Class.forName(loggerImpl));
		} catch (ClassNotFoundException e) {
			// Each missing class is reported as a StaticServerException naming its key.
			throw new StaticServerException("loggerAdapterImpl class not found");
		}

		String configImpl = StaticServerUtil.optString(StaticServerConfigUtil.getProperty("configImpl"),
				this.DEFAULT_CONFIG_IMPL.getName());
		// 配置读取实现
		try {
			config.setConfigImpl((Class<? extends IStaticServerConfig>) Class.forName(configImpl));
		} catch (ClassNotFoundException e) {
			throw new StaticServerException("configImpl class not found");
		}

		String handlerImpl = StaticServerUtil.optString(StaticServerConfigUtil.getProperty("handlerImpl"));
		// 静态服务器处理器实现
		if (StaticServerUtil.isBlank(handlerImpl)) {
			throw new StaticServerException("handlerImpl not config");
		}
		try {
			config.setHandlerImpl((Class<? extends IStaticServerHandler>) Class.forName(handlerImpl));
		} catch (ClassNotFoundException e) {
			throw new StaticServerException("handlerImpl class not found");
		}

		return config;
	}

	/**
	 * 获取静态服务器虚拟主机配置
	 * 
	 * @return 静态服务器虚拟主机配置
	 * @throws StaticServerException
	 */
	public StaticServerGlobalVirtualHostConfigVo getVirtualHostConfig() throws StaticServerException {
		// Loaded once from the config implementation; only init clears it.
		if (StaticServerUtil.isNull(this.virtualHostConfig)) {
			this.virtualHostConfig = this.getStaticServerConfigImpl().getVirtualHostConfig();
		}
		return this.virtualHostConfig;
	}

	/**
	 * 获取静态服务器处理器配置类实现类
	 * 
	 * @return 静态服务器处理器配置类实现类
	 * @throws StaticServerException
	 */
	public IStaticServerConfig getStaticServerConfigImpl() throws StaticServerException {
		if (StaticServerUtil.isNull(this.configImpl)) {
			try {
				// Requires this.config to be loaded already. newInstance needs an accessible
				// no-argument constructor, and its failures are wrapped in StaticServerException.
				this.configImpl = this.config.getConfigImpl().newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new StaticServerException(e);
			}
		}
		return this.configImpl;
	}

	/**
	 * 获取静态服务器处理器实现
	 * 
	 * @return 静态服务器处理器实现
	 * @throws StaticServerException
	 */
	public IStaticServerHandler getStaticServerHandler() throws StaticServerException {
		if (StaticServerUtil.isNull(this.handlerImpl)) {
			try {
				// Created from the init config on first use and reused afterwards.
				this.handlerImpl = this.getInitConfig().getHandlerImpl().newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new StaticServerException(e);
			}
		}
		return this.handlerImpl;
	}
	
	/**
	 * 创建静态服务器日志适配器
	 * 
	 * @return 静态服务器日志适配器
	 * @throws StaticServerException
	 */
	public IStaticServerLoggerAdapter newStaticServerLoggerAdapter() throws StaticServerException {
		try {
			// Not cached: each call returns a new adapter.
			return this.getInitConfig().getLoggerAdapterImpl().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new StaticServerException(e);
		}
	}

	/**
	 * 获取完整参数(初始化配置、虚拟主机配置及初始化参数)
	 * 
	 * @return 完整参数
	 * @throws StaticServerException
	 */
	public StaticServerParam getParam() throws StaticServerException {
		// Builds a new StaticServerParam on each call from the cached config objects and the map
		// reference current at that moment.
		StaticServerParam param = new StaticServerParam(this.getInitConfig(), this.getVirtualHostConfig());
		param.setInitParameterMap(initParameterMap);
		return param;
	}

	/**
	 * May be set before or after init; getParam reads whatever value is current when it is called.
	 */
	public void setInitParameterMap(Map<String, String> initParameterMap) {
		this.initParameterMap = initParameterMap;
	}

}
