/*
 * Stored per WatchKey: the registered directory that event names are resolved against, plus the
 * user data copied into each reported change.
 */
package cn.com.ralvazo.utility.file.impl.file_change_monitor.vo;

import java.nio.file.Path;

/**
 * 存放监听目录节点的数据
 */
public class WatchKeyValueVo<T>
{
	/**
	 * 监听目录
	 */
	private Path path;

	/**
	 * 监听的项目
	 */
	private T targetObj;

	public Path getPath()
	{
		return path;
	}

	public void setPath(Path path)
	{
		this.path = path;
	}

	public T getTargetObj()
	{
		return targetObj;
	}

	public void setTargetObj(T targetObj)
	{
		this.targetObj = targetObj;
	}
}
