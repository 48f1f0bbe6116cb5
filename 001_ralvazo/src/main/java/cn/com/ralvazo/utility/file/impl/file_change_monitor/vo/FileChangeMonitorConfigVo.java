/*
 * Holds the monitor settings: the root directories, walked recursively; the path prefixes that
 * canMonitor excludes; and the single user object attached to every registered directory. The
 * linked sets keep the roots in insertion order, so they are registered in that order.
 */
package cn.com.ralvazo.utility.file.impl.file_change_monitor.vo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 文件监控配置类
 * 
 * 
 */
public class FileChangeMonitorConfigVo<T>
{
	/**
	 * 路径列表,包含的子目录也会继续扫描
	 */
	private Set<String> paths = new LinkedHashSet<String>();

	/**
	 * 不需要监听的文件路径，可以放过滤后的路径
	 */
	private Set<String> noMonitorPaths = new LinkedHashSet<String>();

	/**
	 * 用户在当前环境下所需要提交的用户参数
	 */
	private T targetObj;

	public Set<String> getPaths()
	{
		return paths;
	}

	public void setPaths(Set<String> paths)
	{
		this.paths = paths;
	}

	public T getTargetObj()
	{
		return targetObj;
	}

	public void setTargetObj(T targetObj)
	{
		this.targetObj = targetObj;
	}

	public Set<String> getNoMonitorPaths()
	{
		return noMonitorPaths;
	}

	public void setNoMonitorPaths(Set<String> noMonitorPaths)
	{
		this.noMonitorPaths = noMonitorPaths;
	}
}
