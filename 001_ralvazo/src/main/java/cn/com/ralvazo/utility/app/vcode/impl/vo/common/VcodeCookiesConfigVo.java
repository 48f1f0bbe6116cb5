/*
 * Three cookie settings, all kept as strings. maxAge starts as "-1" and has to be parsed by
 * whatever uses it, while domain and encodeKey start empty.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

/**
 * <p>Description:验证码的cookies配置，由global参数读入</p>
 */

public class VcodeCookiesConfigVo {
	// cookies的域
	private String domain = "";
	// cookies的有效期，单位是秒；-1 为浏览器关闭即失效
	private String maxAge = "-1";
	// 加密答案的密钥
	private String encodeKey = "";

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(String maxAge) {
		this.maxAge = maxAge;
	}

	public String getEncodeKey() {
		return encodeKey;
	}

	public void setEncodeKey(String encodeKey) {
		this.encodeKey = encodeKey;
	}
}
