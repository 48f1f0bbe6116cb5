/*
 * Gives a handler one object for the settings it needs: the global init config, the virtual-host
 * config and the raw init parameters, all taken from StaticServerManager.getParam. Log level,
 * supported methods and the virtual-host and directory-listing switches come from the init config.
 * Forward-login, buffer, length and content-type settings and all per-host settings come from the
 * virtual-host config. Getters delegate on every call, so they follow the current state of the
 * held objects rather than a snapshot.
 */
package cn.com.ralvazo.utility.staticserver;

import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerConfigVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerContentTypeVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerGlobalVirtualHostConfigVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerIpVo;
import cn.com.ralvazo.utility.staticserver.exception.StaticServerException;
import cn.com.ralvazo.utility.staticserver.support.enums.HttpMethodEnum;
import cn.com.ralvazo.utility.staticserver.support.enums.LogLevelEnum;
import cn.com.ralvazo.utility.staticserver.support.enums.SecurityLevelEnum;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * @Description: 静态服务器参数<br>
 */
public class StaticServerParam {

	/* 静态服务器初始化配置 */
	private StaticServerConfigVo initConfig = null;
	
	/* 静态服务器虚拟主机配置 */
	private StaticServerGlobalVirtualHostConfigVo virtualHostConfig = null;

	/* 静态服务器初始化参数 */
	private Map<String, String> initParameterMap = null;

	/**
	 * Keeps the two references as given, without copying or validating them; each getter needs the
	 * object it reads to be non-null.
	 */
	public StaticServerParam(StaticServerConfigVo initConfig, StaticServerGlobalVirtualHostConfigVo virtualHostConfig) {
		this.initConfig = initConfig;
		this.virtualHostConfig = virtualHostConfig;
	}

	public StaticServerConfigVo getInitConfig() {
		return this.initConfig;
	}

	public StaticServerGlobalVirtualHostConfigVo getVirtualHostConfig() {
		return this.virtualHostConfig;
	}
	
	/**
	 * Set apart from construction, so it stays null when the caller never supplied init
	 * parameters.
	 */
	public Map<String, String> getInitParameterMap() {
		return this.initParameterMap;
	}

	public void setInitParameterMap(Map<String, String> initParameterMap) {
		this.initParameterMap = initParameterMap;
	}
	
	/**
	 * 获取日志级别
	 * 
	 * @return 日志级别
	 * @throws StaticServerException
	 */
	public LogLevelEnum getLogLevel() throws StaticServerException {
		// This getter and the next three read only initConfig, so they work even when
		// virtualHostConfig is null.
		return this.getInitConfig().getLogLevel();
	}

	/**
	 * 获取支持的HTTP方法
	 * 
	 * @return 支持的HTTP方法
	 * @throws StaticServerException
	 */
	public HttpMethodEnum[] getSupportMethod() throws StaticServerException {
		return this.getInitConfig().getSupportMethod();
	}

	/**
	 * 获取虚拟主机模式是否开启
	 * 
	 * @return 虚拟主机模式是否开启
	 * @throws StaticServerException
	 */
	public Boolean getVirtualHostEnable() throws StaticServerException {
		return this.getInitConfig().getVirtualHostEnable();
	}
	
	/**
	 * 获取目录清单功能是否开启
	 * 
	 * @return 目录清单功能是否开启
	 * @throws StaticServerException
	 */
	public Boolean getDirectoryListEnable() throws StaticServerException {
		return this.getInitConfig().getDirectoryListEnable();
	}

	/**
	 * 获取强制跳转到登录页面的URL
	 * 
	 * @return 强制跳转到登录页面的URL
	 * @throws StaticServerException
	 */
	public String getForwordLoginUrl() throws StaticServerException {
		// From here on every getter reads virtualHostConfig, which must be non-null.
		return this.getVirtualHostConfig().getForwordLoginUrl();
	}

	/**
	 * 获取强制跳转到登录页面的辅助验证信息字符集
	 * 
	 * @return 强制跳转到登录页面的辅助验证信息字符集
	 * @throws StaticServerException
	 */
	public Charset getForwordLoginCharset() throws StaticServerException {
		return this.getVirtualHostConfig().getForwordLoginCharset();
	}
	
	/**
	 * 获得内容缓冲区大小
	 * @return 内容缓冲区大小
	 */
	public int getBufSize() throws StaticServerException {
		// Passed through unchanged; no bounds or defaults are applied at this level.
		return this.getVirtualHostConfig().getBufSize();
	}

	/**
	 * 获得内容最大长度限制
	 * @return 内容最大长度限制
	 */
	public long getContentMaxLength() throws StaticServerException {
		// Typed as long, unlike the int buffer size, so the limit can exceed the int range.
		return this.getVirtualHostConfig().getContentMaxLength();
	}
	
	/**
	 * 获得各扩展名对应的类型信息（key是扩展名， value是类型信息；key的扩展名统一是小写，可跟点“.”，也可不带点）
	 * @return 各扩展名对应的类型信息
	 */
	public Map<String, StaticServerContentTypeVo> getContentType() throws StaticServerException {
		return this.getVirtualHostConfig().getContentType();
	}

	/**
	 * 获得虚拟主机对应的支持访问扩展名（null表示支持所有，若无数据，说明无对应设置，则返回默认的所有）
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的支持访问扩展名
	 */
	public String[] getSupportExtension(String virtualHostName) throws StaticServerException {
		// Each per-host getter passes the host name straight through; matching the name and
		// falling back to defaults for an unknown host happen inside the virtual-host config.
		return this.getVirtualHostConfig().getSupportExtension(virtualHostName);
	}
	
	/**
	 * 获得虚拟主机对应的SSI支持启用
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的SSI支持启用
	 */
	public Boolean getSsiEnable(String virtualHostName) throws StaticServerException {
		return this.getVirtualHostConfig().getSsiEnable(virtualHostName);
	}

	/**
	 * 获得虚拟主机对应的SSI最大页面递归深度
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的SSI最大页面递归深度
	 */
	public Integer getSsiMaxDepth(String virtualHostName) throws StaticServerException {
		return this.getVirtualHostConfig().getSsiMaxDepth(virtualHostName);
	}

	/**
	 * 获得虚拟主机对应的页面内容字符集
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的页面内容字符集
	 */
	public Charset getContentCharset(String virtualHostName) throws StaticServerException {
		return this.getVirtualHostConfig().getContentCharset(virtualHostName);
	}
	
	/**
	 * 获得虚拟主机对应的页面内容语言
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的页面内容语言
	 */
	public String getContentLanguage(String virtualHostName) throws StaticServerException {
		return this.getVirtualHostConfig().getContentLanguage(virtualHostName);
	}

	/**
	 * 获得虚拟主机对应的禁用IP列表（数组每一项是一个IP段，以起始IP、结束IP返回；若为null，表示不限制）
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的禁用IP列表
	 */
	public StaticServerIpVo[] getDenyIpList(String virtualHostName) throws StaticServerException {
		// Deny and allow lists are fetched separately, so a caller has to apply both to decide on
		// a client address.
		return this.getVirtualHostConfig().getDenyIpList(virtualHostName);
	}
	
	/**
	 * 获得虚拟主机对应的允许访问IP列表（数组每一项是一个IP段，以起始IP、结束IP返回；若为null，表示不限制）
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的允许访问IP列表
	 */
	public StaticServerIpVo[] getAllowIpList(String virtualHostName) throws StaticServerException {
		return this.getVirtualHostConfig().getAllowIpList(virtualHostName);
	}

	/**
	 * 获得虚拟主机对应的默认首页（数组返回，优先级从前往后，若为null，则表示不指定优先级）
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的默认首页
	 */
	public String[] getDirectoryIndex(String virtualHostName) throws StaticServerException {
		// The returned order matters: a caller should try the entries from the front.
		return this.getVirtualHostConfig().getDirectoryIndex(virtualHostName);
	}

	/**
	 * 获得虚拟主机对应的安全等级
	 * @param virtualHostName 虚拟主机名
	 * @return 虚拟主机对应的安全等级
	 */
	public SecurityLevelEnum getSecurityLevel(String virtualHostName) throws StaticServerException {
		// Like the other per-host getters, it returns whatever the virtual-host config yields for
		// this name, with no fallback added here.
		return this.getVirtualHostConfig().getSecurityLevel(virtualHostName);
	}
	
}
