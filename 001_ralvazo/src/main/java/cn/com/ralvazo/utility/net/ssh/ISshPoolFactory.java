/*
 * Builds an SSH pool wrapper with the given adapter already registered in it.
 */
package cn.com.ralvazo.utility.net.ssh;

import cn.com.ralvazo.utility.net.ssh.impl.SshPool;
import cn.com.ralvazo.utility.net.ssh.impl.SshPoolAdapter;

public interface ISshPoolFactory {
	public SshPool getDbPool(SshPoolAdapter poolAdapter) throws Exception;
}
