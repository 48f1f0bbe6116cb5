/*
 * Carries one user's permission check result: the user info, two Boolean flags for virtual host
 * and file access, and an optional property map. The flags stay null until set, and the map is
 * created on the first addProperty.
 */
package cn.com.ralvazo.utility.staticserver.domain.user;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户权限(对象)
 * 
 */

public class UserPermissionVo extends AbstractStaticServerVo {

	/**
	 * 版本化
	 */
	private static final long serialVersionUID = -2233593558927338812L;

	/**
	 * 用户信息
	 */
	private UserInfoVo userInfo = null;

	/**
	 * 虚拟主机权限
	 */
	private Boolean isVirtualHostPermission = null;

	/**
	 * 文件权限(特指访问的文件权限)
	 */
	private Boolean isFilePermission = null;

	/**
	 * 属性
	 */
	private Map<String, Object> propertyMap = null;

	/**
	 * 设值包含用户信息的构造方法
	 * 
	 * @param userInfo
	 */
	public UserPermissionVo(UserInfoVo userInfo) {

		// Only userInfo is set here; both permission flags and the property map stay null until
		// their setters or addProperty run.
		this.userInfo = userInfo;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public UserInfoVo getUserInfo() {

		return userInfo;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(UserInfoVo userInfo) {

		this.userInfo = userInfo;
	}

	/**
	 * 获取虚拟主机权限
	 * 
	 * @return
	 */
	public Boolean getIsVirtualHostPermission() {

		return isVirtualHostPermission;
	}

	/**
	 * 设置虚拟主机权限
	 * 
	 * @param isVirtualHostPermission
	 */
	public void setIsVirtualHostPermission(Boolean isVirtualHostPermission) {

		this.isVirtualHostPermission = isVirtualHostPermission;
	}

	/**
	 * 获取文件权限
	 * 
	 * @return
	 */
	public Boolean getIsFilePermission() {

		return isFilePermission;
	}

	/**
	 * 设置文件权限
	 * 
	 * @param isFilePermission
	 */
	public void setIsFilePermission(Boolean isFilePermission) {

		this.isFilePermission = isFilePermission;
	}

	/**
	 * 获取所有属性
	 * 
	 * @return
	 */
	public Map<String, Object> getPropertyMap() {

		// Returns the live map, not a copy, or null when no property was ever added.
		return this.propertyMap;
	}

	/**
	 * 获取单个属性
	 * 
	 * @param key
	 * @return
	 */
	public Object getProperty(String key) {

		// A null map and a missing key both return null, as does a key stored with a null value.
		if (null == this.propertyMap) {

			return null;
		}

		return this.propertyMap.get(key);
	}

	/**
	 * 设置单个属性
	 * 
	 * @param key
	 * @param value
	 */
	public void addProperty(String key, Object value) {

		if (null == this.propertyMap) {

			this.propertyMap = new HashMap<String, Object>();
		}

		// A duplicate key replaces the earlier value; HashMap accepts null keys and values.
		this.propertyMap.put(key, value);
	}
}
