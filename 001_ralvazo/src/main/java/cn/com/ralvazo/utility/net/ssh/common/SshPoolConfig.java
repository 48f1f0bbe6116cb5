/*
 * Pairs an SSH pool configuration, whose pool name is a String, with the target host. Both fields
 * start as new empty instances, so the getters return null only after a setter is given null.
 */
package cn.com.ralvazo.utility.net.ssh.common;

import cn.com.ralvazo.utility.net.common.Host;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

/**
 * SSH连接池配置：池配置（池名为字符串）和要连接的主机（ip、用户名、密码）。
 */
public class SshPoolConfig {

	private PoolConfigVo<String> poolConfig = new PoolConfigVo<String>();

	private Host host = new Host();

	public PoolConfigVo<String> getPoolConfig() {
		return poolConfig;
	}

	public void setPoolConfig(PoolConfigVo<String> poolConfig) {
		this.poolConfig = poolConfig;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}
}
