/*
 * Creates a new SshPool on each call and registers the given adapter in it before returning it.
 */
package cn.com.ralvazo.utility.net.ssh.impl;

import cn.com.ralvazo.utility.net.ssh.ISshPoolFactory;

/**
 * SSH连接池工厂实现类
 *
 */
public class SshPoolFactory implements ISshPoolFactory {

	@Override
	public SshPool getDbPool(SshPoolAdapter poolAdapter) throws Exception{
		SshPool dp = new SshPool();
		dp.reg(poolAdapter);
		return dp;
	}

}
