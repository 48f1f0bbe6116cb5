/*
 * Holds the server-wide settings for serving static files, plus a map of per-virtual-host
 * overrides keyed by host name. Hosts are added through putVirtualHostConfigMap, which creates the
 * map on first use, or by replacing the whole map with setVirtualHostConfigMap. Each getter that
 * takes a host name looks that host up and returns the host's own value when it counts as set, and
 * otherwise returns the global field. Arrays count as set when StaticServerUtil.isEmpty is false,
 * the language when StaticServerUtil.isBlank is false, and other values when they are non-null.
 * The login page, buffer size, content-length limit and content-type table have no per-host form.
 */
package cn.com.ralvazo.utility.staticserver.domain.config;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;
import cn.com.ralvazo.utility.staticserver.support.StaticServerUtil;
import cn.com.ralvazo.utility.staticserver.support.enums.SecurityLevelEnum;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>cn.com.ralvazo.utility.staticserver.domain.config.StaticServerGlobalVirtualHostConfigVo</code><br/>
 * 虚拟主机的全局配置信息
 *
 */
public class StaticServerGlobalVirtualHostConfigVo extends AbstractStaticServerVo {

	private static final long serialVersionUID = -3371889356901781162L;

	/**
	 * 登录页面
	 */
	private String forwordLoginUrl = null;

	/**
	 * 登录页面字符集
	 */
	private Charset forwordLoginCharset = null;

	/**
	 * 文件读取缓冲区大小
	 */
	private int bufSize = 0;

	/**
	 * 文件读取的最大长度
	 */
	private long contentMaxLength = 0;

	/**
	 * 文件内容类型对应表
	 */
	private Map<String, StaticServerContentTypeVo> contentType = null;

	/**
	 * 支持的文件扩展名
	 */
	private String[] supportExtension = null;


	/**
	 * 是否启用服务器端包含功能
	 */
	private Boolean ssiEnable = null;

	/**
	 * 服务器端包含时最大级数
	 */
	private int ssiMaxDepth = 0;

	/**
	 * 页面默认字符集
	 */
	private Charset contentCharset = null;

	/**
	 * 内容的客户端语言
	 */
	private String contentLanguage = null;

	/**
	 * 拒绝访问的ip地址列表
	 */
	private StaticServerIpVo[] denyIpList = null;

	/**
	 * 允许访问的ip地址列表
	 */
	private StaticServerIpVo[] allowIpList = null;

	/**
	 * 目录索引文件
	 */
	private String[] directoryIndex = null;

	/**
	 * 安全级别
	 */
	private SecurityLevelEnum securityLevel = null;

	/**
	 * 虚拟主机的配置信息，Map中的key为虚拟主机名
	 */
	private Map<String, StaticServerVirtualHostConfigVo> virtualHostConfigMap = null;


	public String getForwordLoginUrl() {
		return this.forwordLoginUrl;
	}

	public void setForwordLoginUrl(String forwordLoginUrl) {
		this.forwordLoginUrl = forwordLoginUrl;
	}

	public Charset getForwordLoginCharset() {
		return this.forwordLoginCharset;
	}

	public void setForwordLoginCharset(Charset forwordLoginCharset) {
		this.forwordLoginCharset = forwordLoginCharset;
	}

	public int getBufSize() {
		return this.bufSize;
	}

	public void setBufSize(int bufSize) {
		this.bufSize = bufSize;
	}

	public long getContentMaxLength() {
		return this.contentMaxLength;
	}

	public void setContentMaxLength(long contentMaxLength) {
		this.contentMaxLength = contentMaxLength;
	}

	/**
	 * Returns the stored map itself, so callers that modify it change this configuration directly.
	 */
	public Map<String, StaticServerContentTypeVo> getContentType() {
		return this.contentType;
	}

	public void setContentType(Map<String, StaticServerContentTypeVo> contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns the stored array itself, not a copy. The per-host overload below falls back to this
	 * value.
	 */
	public String[] getSupportExtension() {
		return this.supportExtension;
	}

	public void setSupportExtension(String[] supportExtension) {
		this.supportExtension = supportExtension;
	}

	public Boolean getSsiEnable() {
		return this.ssiEnable;
	}

	public void setSsiEnable(Boolean ssiEnable) {
		this.ssiEnable = ssiEnable;
	}

	public int getSsiMaxDepth() {
		return this.ssiMaxDepth;
	}

	public void setSsiMaxDepth(int ssiMaxDepth) {
		this.ssiMaxDepth = ssiMaxDepth;
	}

	public Charset getContentCharset() {
		return this.contentCharset;
	}

	public void setContentCharset(Charset contentCharset) {
		this.contentCharset = contentCharset;
	}

	public String getContentLanguage() {
		return this.contentLanguage;
	}

	public void setContentLanguage(String contentLanguage) {
		this.contentLanguage = contentLanguage;
	}

	public StaticServerIpVo[] getDenyIpList() {
		return this.denyIpList;
	}

	public void setDenyIpList(StaticServerIpVo[] denyIpList) {
		this.denyIpList = denyIpList;
	}

	public StaticServerIpVo[] getAllowIpList() {
		return this.allowIpList;
	}

	public void setAllowIpList(StaticServerIpVo[] allowIpList) {
		this.allowIpList = allowIpList;
	}

	public String[] getDirectoryIndex() {
		return this.directoryIndex;
	}

	public void setDirectoryIndex(String[] directoryIndex) {
		this.directoryIndex = directoryIndex;
	}

	public SecurityLevelEnum getSecurityLevel() {
		return this.securityLevel;
	}

	public void setSecurityLevel(SecurityLevelEnum securityLevel) {
		this.securityLevel = securityLevel;
	}

	public Map<String, StaticServerVirtualHostConfigVo> getVirtualHostConfigMap() {
		return this.virtualHostConfigMap;
	}

	public void setVirtualHostConfigMap(Map<String, StaticServerVirtualHostConfigVo> virtualHostConfigMap) {
		this.virtualHostConfigMap = virtualHostConfigMap;
	}

	/**
	 * Creates a HashMap on the first registration. Registering the same name again replaces the
	 * earlier host config.
	 */
	public void putVirtualHostConfigMap(String name, StaticServerVirtualHostConfigVo virtualHostConfig) {
		if (null == this.virtualHostConfigMap) {
			this.setVirtualHostConfigMap(new HashMap<String, StaticServerVirtualHostConfigVo>());
		}

		this.virtualHostConfigMap.put(name, virtualHostConfig);
	}

	/**
	 * Returns null both when no hosts are registered and when the name is null. Every per-host
	 * getter below treats that as "no override" and returns the global value.
	 */
	public StaticServerVirtualHostConfigVo getVirtualHostConfig(String virtualHostName) {
		if (null == this.virtualHostConfigMap || null == virtualHostName) {
			return null;
		}

		return this.virtualHostConfigMap.get(virtualHostName);
	}

	/**
	 * Example: if the host's supportExtension is an empty array, it does not override, and the
	 * global array is returned, even if that array is null.
	 */
	public String[] getSupportExtension(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && !StaticServerUtil.isEmpty(virtualHostConfig.getSupportExtension())) {
			return virtualHostConfig.getSupportExtension();
		}

		return this.getSupportExtension();
	}

	/**
	 * Only a null host flag defers to the global one. An explicit false on the host overrides a
	 * global true.
	 */
	public Boolean getSsiEnable(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && null != virtualHostConfig.getSsiEnable()) {
			return virtualHostConfig.getSsiEnable();
		}

		return this.getSsiEnable();
	}

	/**
	 * The host field starts at 0, not null, so any registered host returns its own depth. For
	 * example, a host created without calling setSsiMaxDepth yields 0 even when the global depth
	 * is 5. Only a host depth set to null reaches the global value.
	 */
	public Integer getSsiMaxDepth(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && null != virtualHostConfig.getSsiMaxDepth()) {
			return virtualHostConfig.getSsiMaxDepth();
		}

		// The global int is autoboxed here, so this fallback path never returns null.
		return this.getSsiMaxDepth();
	}

	/**
	 * Null is the only case that defers here; any Charset set on the host wins.
	 */
	public Charset getContentCharset(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && null != virtualHostConfig.getContentCharset()) {
			return virtualHostConfig.getContentCharset();
		}

		return this.getContentCharset();
	}

	/**
	 * A host language that StaticServerUtil.isBlank rejects defers to the global language.
	 */
	public String getContentLanguage(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && !StaticServerUtil.isBlank(virtualHostConfig.getContentLanguage())) {
			return virtualHostConfig.getContentLanguage();
		}

		return this.getContentLanguage();
	}

	/**
	 * A non-empty host list replaces the global list rather than merging with it. For example,
	 * host deny [A] with global deny [B] yields only [A].
	 */
	public StaticServerIpVo[] getDenyIpList(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && !StaticServerUtil.isEmpty(virtualHostConfig.getDenyIpList())) {
			return virtualHostConfig.getDenyIpList();
		}

		return this.getDenyIpList();
	}

	/**
	 * Same replace-not-merge rule as the deny list. A host with its own allow entries ignores the
	 * global allow entries entirely.
	 */
	public StaticServerIpVo[] getAllowIpList(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && !StaticServerUtil.isEmpty(virtualHostConfig.getAllowIpList())) {
			return virtualHostConfig.getAllowIpList();
		}

		return this.getAllowIpList();
	}

	/**
	 * The host's index file names replace the global ones whenever the host's array passes the
	 * emptiness check.
	 */
	public String[] getDirectoryIndex(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && !StaticServerUtil.isEmpty(virtualHostConfig.getDirectoryIndex())) {
			return virtualHostConfig.getDirectoryIndex();
		}

		return this.getDirectoryIndex();
	}

	/**
	 * A null host level defers to the global level, which may itself be null.
	 */
	public SecurityLevelEnum getSecurityLevel(String virtualHostName) {
		StaticServerVirtualHostConfigVo virtualHostConfig = this.getVirtualHostConfig(virtualHostName);

		if (null != virtualHostConfig && null != virtualHostConfig.getSecurityLevel()) {
			return virtualHostConfig.getSecurityLevel();
		}

		return this.getSecurityLevel();
	}
}
