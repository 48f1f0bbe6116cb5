/*
 * Groups a database pool's configuration into three parts: connection parameters, generic pool
 * settings keyed by String, and connection-check settings. Callers reach each part through its
 * getter and setter.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

/**
 * 数据库连接池的配置信息。
 */
public class DbPoolConfigVo {

	/**
	 * Each part starts as a fresh default object, so its getter returns non-null until a setter is
	 * given null.
	 */
	private ConnParamVo connParam = new ConnParamVo();
	private PoolConfigVo<String> poolConfig = new PoolConfigVo<String>();
	private CheckConfigVo checkConfig = new CheckConfigVo();

	public ConnParamVo getConnParam() {
		return connParam;
	}

	public void setConnParam(ConnParamVo connParam) {
		this.connParam = connParam;
	}

	public PoolConfigVo<String> getPoolConfig() {
		return poolConfig;
	}

	public void setPoolConfig(PoolConfigVo<String> poolConfig) {
		this.poolConfig = poolConfig;
	}

	public CheckConfigVo getCheckConfig() {
		return checkConfig;
	}

	public void setCheckConfig(CheckConfigVo checkConfig) {
		this.checkConfig = checkConfig;
	}

}
