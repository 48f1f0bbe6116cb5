/*
 * Holds a user name and a login flag. The flag is a Boolean that starts null, so "not set" is
 * different from false.
 */
package cn.com.ralvazo.utility.staticserver.domain.user;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;

/**
 * 用户信息(对象)，由 IStaticServerHandler.getLoginUserInfo 提供
 * 
 */

public class UserInfoVo extends AbstractStaticServerVo {

	private static final long serialVersionUID = -6907623560398265207L;

	/**
	 * 用户名
	 */
	private String username = null;

	/**
	 * 是否已登录
	 */
	private Boolean isLogin = null;

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getIsLogin() {
		return this.isLogin;
	}

	public void setIsLogin(Boolean isLogin) {
		this.isLogin = isLogin;
	}
}
