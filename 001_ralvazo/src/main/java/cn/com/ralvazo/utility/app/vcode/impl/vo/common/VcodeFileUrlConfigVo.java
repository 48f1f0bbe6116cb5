/*
 * Carries the path and URL strings for captcha files and for the servlet's service root, plus an
 * MD5 seed, as plain fields. Every field starts as the empty string rather than null, so callers
 * get a usable string even before configuration fills the field in.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

/**
 * <p>Description:验证码的文件配置</p>
 */

public class VcodeFileUrlConfigVo {
	// 发布路径
	private String pubPath = "";
	// 非发布路径
	private String unPubPath = "";
	// 当前发布路径 往往需要页面的上下文
	private String pubUrlRoot = "";
	// md5的种子
	private String md5Seed = "";
	// servlet的提供服务的根请求
	private String servletRoot = "";

	public String getPubPath() {
		return pubPath;
	}

	public void setPubPath(String pubPath) {
		this.pubPath = pubPath;
	}

	public String getUnPubPath() {
		return unPubPath;
	}

	public void setUnPubPath(String unPubPath) {
		this.unPubPath = unPubPath;
	}

	public String getPubUrlRoot() {
		return pubUrlRoot;
	}

	public void setPubUrlRoot(String pubUrlRoot) {
		this.pubUrlRoot = pubUrlRoot;
	}

	public String getMd5Seed() {
		return md5Seed;
	}

	public void setMd5Seed(String md5Seed) {
		this.md5Seed = md5Seed;
	}

	public String getServletRoot() {
		return servletRoot;
	}

	public void setServletRoot(String servletRoot) {
		this.servletRoot = servletRoot;
	}
}
