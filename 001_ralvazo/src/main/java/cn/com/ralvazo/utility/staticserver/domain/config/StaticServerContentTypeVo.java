/*
 * A MIME type split into its two parts. It has no setters, so both parts are fixed once it is
 * constructed.
 */
package cn.com.ralvazo.utility.staticserver.domain.config;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;

/**
 * <code>cn.com.ralvazo.utility.staticserver.domain.config.StaticServerContentTypeVo</code><br/>
 * 内容类型(MIME)，由类型组和具体类型组成，如 text/html
 *
 */
public class StaticServerContentTypeVo extends AbstractStaticServerVo {

	private static final long serialVersionUID = 4633318006785434219L;

	/**
	 * 类型组，如 text、image
	 */
	private String groupType = null;

	/**
	 * 具体类型，如 html、png
	 */
	private String artifactType = null;

	public StaticServerContentTypeVo(String groupType, String artifactType) {
		this.groupType = groupType;
		this.artifactType = artifactType;
	}

	public String getGroupType() {
		return this.groupType;
	}

	public String getArtifactType() {
		return this.artifactType;
	}

	/**
	 * 返回 Content-Type 头使用的形式 group/artifact
	 */
	@Override
	public String toString() {
		// Null parts print literally: new StaticServerContentTypeVo(null, "html") gives
		// "null/html".
		return this.groupType + "/" + this.artifactType;
	}
}
