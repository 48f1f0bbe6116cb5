/*
 * Decides for each local file whether it goes into a directory sync.
 */
package cn.com.ralvazo.utility.net.ssh;

import java.io.File;

/**
 * 同步接口过滤器
 *
 */
public interface ISshSyncPathFileFilter {
	public boolean canSync(File file);
}
