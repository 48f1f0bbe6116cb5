/*
 * Holds the settings that one virtual host may override, read through the global configuration's
 * per-host getters. Those getters fall back to the global value when a field here is unset. Most
 * fields start null, meaning "inherit". The exception is ssiMaxDepth, which starts at 0, so a
 * registered host reports depth 0 unless it is given a value or set to null.
 */
package cn.com.ralvazo.utility.staticserver.domain.config;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;
import cn.com.ralvazo.utility.staticserver.support.enums.SecurityLevelEnum;

import java.nio.charset.Charset;

/**
 * <code>cn.com.ralvazo.utility.staticserver.domain.config.StaticServerVirtualHostConfigVo</code><br/>
 * 虚拟主机配置信息
 *
 */
public class StaticServerVirtualHostConfigVo extends AbstractStaticServerVo {

	private static final long serialVersionUID = 1411676215875705382L;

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
	private Integer ssiMaxDepth = 0;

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
	 * An empty or null array leaves the global extensions in effect.
	 */
	public String[] getSupportExtension() {
		return this.supportExtension;
	}

	public void setSupportExtension(String[] supportExtension) {
		this.supportExtension = supportExtension;
	}

	/**
	 * Null means inherit the global flag. Both true and false override it.
	 */
	public Boolean getSsiEnable() {
		return this.ssiEnable;
	}

	public void setSsiEnable(Boolean ssiEnable) {
		this.ssiEnable = ssiEnable;
	}

	/**
	 * Returns 0 unless changed, and 0 counts as a set value in the global lookup.
	 */
	public Integer getSsiMaxDepth() {
		return this.ssiMaxDepth;
	}

	/**
	 * Passing null is the only way to make this host use the global SSI depth.
	 */
	public void setSsiMaxDepth(Integer ssiMaxDepth) {
		this.ssiMaxDepth = ssiMaxDepth;
	}

	public Charset getContentCharset() {
		return this.contentCharset;
	}

	public void setContentCharset(Charset contentCharset) {
		this.contentCharset = contentCharset;
	}

	/**
	 * A blank language string counts as unset and defers to the global language.
	 */
	public String getContentLanguage() {
		return this.contentLanguage;
	}

	public void setContentLanguage(String contentLanguage) {
		this.contentLanguage = contentLanguage;
	}

	/**
	 * A non-empty array replaces the global deny list for this host.
	 */
	public StaticServerIpVo[] getDenyIpList() {
		return this.denyIpList;
	}

	public void setDenyIpList(StaticServerIpVo[] denyIpList) {
		this.denyIpList = denyIpList;
	}

	/**
	 * A non-empty array replaces the global allow list for this host.
	 */
	public StaticServerIpVo[] getAllowIpList() {
		return this.allowIpList;
	}

	public void setAllowIpList(StaticServerIpVo[] allowIpList) {
		this.allowIpList = allowIpList;
	}

	/**
	 * A non-empty array replaces the global index file names for this host.
	 */
	public String[] getDirectoryIndex() {
		return this.directoryIndex;
	}

	public void setDirectoryIndex(String[] directoryIndex) {
		this.directoryIndex = directoryIndex;
	}

	/**
	 * Null means this host uses the global security level.
	 */
	public SecurityLevelEnum getSecurityLevel() {
		return this.securityLevel;
	}

	public void setSecurityLevel(SecurityLevelEnum securityLevel) {
		this.securityLevel = securityLevel;
	}
}
