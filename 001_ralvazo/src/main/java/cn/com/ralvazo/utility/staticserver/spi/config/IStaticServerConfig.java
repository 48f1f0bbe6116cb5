/*
 * Declares the contract for a configuration source that returns the server settings and the global
 * virtual host settings, and it supplies the default text for each setting. Being interface
 * fields, the defaults are implicitly public static final.
 */
package cn.com.ralvazo.utility.staticserver.spi.config;

import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerConfigVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerGlobalVirtualHostConfigVo;

public interface IStaticServerConfig {

	public StaticServerConfigVo getConfig();

	public StaticServerGlobalVirtualHostConfigVo getVirtualHostConfig();

	/**
	 * Implementations may declare fields of the same names that hide these, and they then read
	 * their own copies.
	 */
	public String DEFAULT_FORWORD_LOGIN_CHARSET = "UTF-8";
	public String DEFAULT_BUF_SIZE = String.valueOf(1024);
	public String DEFAULT_CONTENT_MAX_LENGTH = String.valueOf(10 * 1024 * 1024);
	public String DEFAULT_SUPPORT_EXTENSION = "";
	public String DEFAULT_SSI_ENABLE = "true";
	public String DEFAULT_SSI_MAX_DEPTH = "5";
	public String DEFAULT_CONTENT_CHARSET = "UTF-8";
	public String DEFAULT_CONTENT_LANGUAGE = "zh-CN";
	public String DEFAULT_DENY_IP_LIST = "";
	public String DEFAULT_ALLOW_IP_LIST = "";
	public String DEFAULT_DIRECTORY_INDEX = "index.html;index.htm;index.shtml";
	public String DEFAULT_SECURITY_LEVEL = "STANDARD";
}
