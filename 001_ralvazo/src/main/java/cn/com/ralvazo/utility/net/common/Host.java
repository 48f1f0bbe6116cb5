/*
 * Connection settings for a remote host, with equals and hashCode based on ip, port, username and
 * password. timeOut is left out of both, so hosts that differ only in timeout are equal. equals
 * requires the same runtime class, so a Host never equals a subclass instance. toString shows the
 * other fields but not the password.
 */
package cn.com.ralvazo.utility.net.common;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 远程主机的连接信息：地址、端口、用户名、密码和超时时间（毫秒）。
 * Subclasses are used as pool and map keys; equality uses ip, port, username and password.
 */
@JavaDoc(make = true)
public class Host {

	private String ip;

	private int port;

	private String username;

	private String password;

	/**
	 * Timeout in milliseconds.
	 */
	private int timeOut;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// An exact class match is required, not instanceof, so different subclasses with the same
		// fields are not equal.
		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		Host that = (Host) obj;
		return this.port == that.port
				&& eq(this.ip, that.ip)
				&& eq(this.username, that.username)
				&& eq(this.password, that.password);
	}

	/**
	 * Two nulls count as equal, and null never equals a non-null value.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals. Changing any of them while the object is a map key
		// changes its hash, and the entry can no longer be found.
		int result = port;
		result = 31 * result + (ip == null ? 0 : ip.hashCode());
		result = 31 * result + (username == null ? 0 : username.hashCode());
		result = 31 * result + (password == null ? 0 : password.hashCode());
		return result;
	}

	/**
	 * The password is left out.
	 */
	@Override
	public String toString() {
		return "ip:[" + ip + "], port:[" + port + "], username:[" + username + "], timeOut:[" + timeOut + "]";
	}
}
