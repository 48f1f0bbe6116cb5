/*
 * Builds the static server's global and per-host settings from key/value properties supplied by
 * StaticServerConfigUtil, and a MIME map from the classpath resource contentType.properties.
 * getVirtualHostConfig builds the result once and then reuses it until clear() drops it, so init()
 * forces the properties to be read again. Each global setting is read, passed with its DEFAULT_
 * value to optString, and then parsed. Per-host overrides come from keys of the form host.setting
 * and go into a ConcurrentHashMap keyed by host.
 */
package cn.com.ralvazo.utility.staticserver.spi.config;

import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerConfigVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerContentTypeVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerGlobalVirtualHostConfigVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerIpVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerVirtualHostConfigVo;
import cn.com.ralvazo.utility.staticserver.support.StaticServerConfigUtil;
import cn.com.ralvazo.utility.staticserver.support.StaticServerUtil;
import cn.com.ralvazo.utility.staticserver.support.enums.SecurityLevelEnum;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DefaultStaticServerConfig implements IStaticServerConfig {

	// 全局虚拟主机配置
	private StaticServerGlobalVirtualHostConfigVo globalVirtualHostConfig = null;

	/**
	 * These instance fields hide the interface constants of the same names; the methods here read
	 * these copies, so changing a default means editing this class.
	 */
	private String DEFAULT_FORWORD_LOGIN_CHARSET = "UTF-8";
	private String DEFAULT_BUF_SIZE = String.valueOf(1024);
	/**
	 * 10 * 1024 * 1024 = 10485760, later parsed with Long.parseLong.
	 */
	private String DEFAULT_CONTENT_MAX_LENGTH = String.valueOf(10 * 1024 * 1024);
	private String DEFAULT_SUPPORT_EXTENSION = "";
	private String DEFAULT_SSI_ENABLE = "true";
	private String DEFAULT_SSI_MAX_DEPTH = "5";
	private String DEFAULT_CONTENT_CHARSET = "UTF-8";
	private String DEFAULT_CONTENT_LANGUAGE = "zh-CN";
	public String DEFAULT_DENY_IP_LIST = "";
	public String DEFAULT_ALLOW_IP_LIST = "";
	private String DEFAULT_DIRECTORY_INDEX = "index.html;index.htm;index.shtml";
	private String DEFAULT_SECURITY_LEVEL = "STANDARD";

	@Override
	public StaticServerConfigVo getConfig() {
		return null;
	}

	@Override
	public StaticServerGlobalVirtualHostConfigVo getVirtualHostConfig() {
		if (null == globalVirtualHostConfig)
			globalVirtualHostConfig = createStaticServerGlobalVirtualHostConfig();
		return globalVirtualHostConfig;
	}

	/**
	 * Parsing is strict: a non-numeric bufSize or ssiMaxDepth throws NumberFormatException, and an
	 * unknown charset name makes Charset.forName throw, so the whole build fails.
	 */
	private StaticServerGlobalVirtualHostConfigVo createStaticServerGlobalVirtualHostConfig() {

		StaticServerGlobalVirtualHostConfigVo globalVirtualHostConfig = new StaticServerGlobalVirtualHostConfigVo();
		// 内部转向登录路径
		String forwordLoginUrl = StaticServerUtil.optString(StaticServerConfigUtil.getProperty("forwordLoginUrl"));
		globalVirtualHostConfig.setForwordLoginUrl(forwordLoginUrl);
		// 内部转向登录文本字符编码
		String forwordLoginCharset = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("forwordLoginCharset"), DEFAULT_FORWORD_LOGIN_CHARSET);
		globalVirtualHostConfig.setForwordLoginCharset(Charset.forName(forwordLoginCharset));
		// 缓冲区大小
		String bufSize = StaticServerUtil.optString(StaticServerConfigUtil.getProperty("bufSize"), DEFAULT_BUF_SIZE);
		globalVirtualHostConfig.setBufSize(Integer.parseInt(bufSize));
		// 内容最大可处理长度
		String contentMaxLength = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("contentMaxLength"), DEFAULT_CONTENT_MAX_LENGTH);
		globalVirtualHostConfig.setContentMaxLength(Long.parseLong(contentMaxLength));
		// 获取支持内容类型及扩展映射
		globalVirtualHostConfig.setContentType(getContentType());
		// 支持扩展名
		String supportExtension = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("supportExtension"), DEFAULT_SUPPORT_EXTENSION);
		// Semicolon-separated and trimmed, e.g. "html; htm" gives ["html","htm"]; a blank value
		// gives an empty array rather than null.
		if (!StaticServerUtil.isBlank(supportExtension)) {
			String[] supportExtensions = supportExtension.split(";");
			for (int i = 0; i < supportExtensions.length; i++) {
				supportExtensions[i] = supportExtensions[i].trim();

			}
			globalVirtualHostConfig.setSupportExtension(supportExtensions);
		} else {
			globalVirtualHostConfig.setSupportExtension(new String[] {});
		}
		// SSI标签处理启用
		String ssiEnable = StaticServerUtil
				.optString(StaticServerConfigUtil.getProperty("ssiEnable"), DEFAULT_SSI_ENABLE);
		globalVirtualHostConfig.setSsiEnable(Boolean.parseBoolean(ssiEnable));
		// SSI标签最大递归深度
		String ssiMaxDepth = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("ssiMaxDepth"), DEFAULT_SSI_MAX_DEPTH);
		globalVirtualHostConfig.setSsiMaxDepth(Integer.parseInt(ssiMaxDepth));
		// 内容字符集
		String contentCharset = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("contentCharset"), DEFAULT_CONTENT_CHARSET);
		globalVirtualHostConfig.setContentCharset(Charset.forName(contentCharset));
		// 内容语言
		String contentLanguage = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("contentLanguage"), DEFAULT_CONTENT_LANGUAGE);
		globalVirtualHostConfig.setContentLanguage(contentLanguage);
		// 客户端IP黑名单
		String denyIpList = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("denyIpList"), DEFAULT_DENY_IP_LIST);
		globalVirtualHostConfig.setDenyIpList(string2StaticServerIpVo(denyIpList));
		// 客户端IP白名单
		String allowIpList = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("allowIpList"), DEFAULT_ALLOW_IP_LIST);
		globalVirtualHostConfig.setAllowIpList(string2StaticServerIpVo(allowIpList));
		// 目录索引
		String[] directoryIndex = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("directoryIndex"), DEFAULT_DIRECTORY_INDEX).split(";");
		for (int i = 0; i < directoryIndex.length; i++) {
			directoryIndex[i] = directoryIndex[i].trim();

		}
		globalVirtualHostConfig.setDirectoryIndex(directoryIndex);
		// 安全级别
		String securityLevel = StaticServerUtil.optString(
				StaticServerConfigUtil.getProperty("securityLevel"), DEFAULT_SECURITY_LEVEL);
		globalVirtualHostConfig.setSecurityLevel(SecurityLevelEnum.parse(securityLevel));
		// 单个虚拟主机配置MAP
		globalVirtualHostConfig.setVirtualHostConfigMap(getVirtualHostConfigMap());

		return globalVirtualHostConfig;
	}

	/**
	 * Each key must split on "." into exactly two parts: "site1.ssiEnable" sets ssiEnable for host
	 * "site1", while keys with no dot or several dots are skipped. Any two-part key creates a host
	 * entry, even one whose setting name matches none of the branches below.
	 */
	private Map<String, StaticServerVirtualHostConfigVo> getVirtualHostConfigMap() {

		ConcurrentMap<String, StaticServerVirtualHostConfigVo> virtualHostConfigMap = new ConcurrentHashMap<String, StaticServerVirtualHostConfigVo>();
		for (Map.Entry<Object, Object> entry : StaticServerConfigUtil.entrySet()) {
			String name = entry.getKey().toString();
			String[] names = name.split("\\.");
			if (2 != names.length)
				continue;
			if (!virtualHostConfigMap.containsKey(names[0])) {
				virtualHostConfigMap.put(names[0], new StaticServerVirtualHostConfigVo());
			}
			StaticServerVirtualHostConfigVo virtualHostConfig = virtualHostConfigMap.get(names[0]);

			// Blank values leave the per-host field unset, except for the two IP lists, which are
			// always set (an empty array when blank).
			if ("supportExtension".equals(names[1])) {
				// 支持扩展名
				String supportExtension = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				if (!StaticServerUtil.isBlank(supportExtension)) {
					String[] supportExtensions = supportExtension.split(";");
					for (int i = 0; i < supportExtensions.length; i++) {
						supportExtensions[i] = supportExtensions[i].trim();
					}
					virtualHostConfig.setSupportExtension(supportExtensions);
				}
			} else if ("ssiEnable".equals(names[1])) {
				// SSI标签处理启用
				String ssiEnable = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				if (!StaticServerUtil.isBlank(ssiEnable)) {
					// Boolean.valueOf yields true only for "true" in any case; every other
					// non-blank text becomes false.
					virtualHostConfig.setSsiEnable(Boolean.valueOf(ssiEnable));
				}
			} else if ("ssiMaxDepth".equals(names[1])) {
				// SSI标签最大递归深度
				String ssiMaxDepth = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				if (!StaticServerUtil.isBlank(ssiMaxDepth)) {
					virtualHostConfig.setSsiMaxDepth(Integer.valueOf(ssiMaxDepth));
				}
			} else if ("contentCharset".equals(names[1])) {
				// 内容字符集
				String contentCharset = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				if (!StaticServerUtil.isBlank(contentCharset)) {
					virtualHostConfig.setContentCharset(Charset.forName(contentCharset));
				}
			} else if ("contentLanguage".equals(names[1])) {
				// 内容语言
				String contentLanguage = StaticServerUtil.optString(StaticServerConfigUtil
						.getProperty(name));
				if (!StaticServerUtil.isBlank(contentLanguage)) {
					virtualHostConfig.setContentLanguage(contentLanguage);
				}
			} else if ("denyIpList".equals(names[1])) {
				// 客户端IP黑名单
				String ipBlackList = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				virtualHostConfig.setDenyIpList(string2StaticServerIpVo(ipBlackList));
			} else if ("allowIpList".equals(names[1])) {
				// 客户端IP白名单
				String ipWhiteList = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				virtualHostConfig.setAllowIpList(string2StaticServerIpVo(ipWhiteList));
			} else if ("directoryIndex".equals(names[1])) {
				// 目录索引
				String indexFile = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				if (!StaticServerUtil.isBlank(indexFile)) {
					String[] directoryIndex = indexFile.split(";");
					for (int i = 0; i < directoryIndex.length; i++) {
						directoryIndex[i] = directoryIndex[i].trim();
					}
					virtualHostConfig.setDirectoryIndex(directoryIndex);
				}
			} else if ("securityLevel".equals(names[1])) {
				// 安全级别
				String securityLevel = StaticServerUtil.optString(StaticServerConfigUtil.getProperty(name));
				if (!StaticServerUtil.isBlank(securityLevel)) {
					virtualHostConfig.setSecurityLevel(SecurityLevelEnum.parse(securityLevel));
				}
			}
		}

		return virtualHostConfigMap;
	}

	private StaticServerIpVo[] string2StaticServerIpVo(String ipListText) {
		if (StaticServerUtil.isBlank(ipListText))
			return new StaticServerIpVo[] {};

		String[] ipList = ipListText.split(";");
		StaticServerIpVo[] ipVoList = new StaticServerIpVo[ipList.length];
		for (int i = 0; i < ipList.length; i++) {
			ipList[i] = ipList[i].trim(); // 去除空格
			StaticServerIpVo staticServerIpVo = new StaticServerIpVo();
			// An entry with more than one "/" keeps only its address, because the mask is set only
			// when exactly two parts result.
			String[] ips = ipList[i].split("/");
			staticServerIpVo.setIpAddress(ips[0]);
			if (2 == ips.length)
				staticServerIpVo.setSubnetMask(ips[1]);
			ipVoList[i] = staticServerIpVo;
		}

		return ipVoList;
	}

	public final void clear() {
		globalVirtualHostConfig = null;
	}

	/**
	 * Clearing first makes getVirtualHostConfig rebuild from the current properties instead of
	 * returning the cached object.
	 */
	public final void init() {
		clear();
		getVirtualHostConfig();
	}

	/**
	 * Maps an extension to a type and subtype, e.g. CONTENT_TYPE_html=text/html gives "html"
	 * mapped to ("text","html").
	 */
	private Map<String, StaticServerContentTypeVo> getContentType() {

		Map<String, StaticServerContentTypeVo> result = new HashMap<String, StaticServerContentTypeVo>();

		Properties prop = new Properties();
		try {
			prop.load(DefaultStaticServerConfig.class.getClassLoader().getResourceAsStream("contentType.properties"));
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure is printed and yields an empty map, so no content types are
			// configured.
			return result;
		}

		for (Map.Entry<Object, Object> entry : prop.entrySet()) {

			String name = entry.getKey().toString();
			String value = entry.getValue().toString();

			// 不是CONTENT_TYPE_开头的忽略
			if (!name.startsWith("CONTENT_TYPE_") || 0 >= value.indexOf("/"))
				continue;

			// replace strips every occurrence of the prefix, not only the leading one.
			name = name.replace("CONTENT_TYPE_", "");
			String[] values = value.split("/");

			// Only the first two parts are kept, so "a/b/c" maps to ("a","b").
			result.put(name, new StaticServerContentTypeVo(values[0], values[1]));
		}
		return result;
	}
}
