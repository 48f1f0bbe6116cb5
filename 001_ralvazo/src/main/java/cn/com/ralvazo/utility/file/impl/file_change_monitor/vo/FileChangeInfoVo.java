/*
 * Carries one change to onFileChange: the event kind, the child path resolved against the watched
 * directory, and that directory's user data.
 */
package cn.com.ralvazo.utility.file.impl.file_change_monitor.vo;

import java.nio.file.WatchEvent;

/**
 * 事件变化时，通知外部的信息
 */
public class FileChangeInfoVo<T>
{
	// 在实体中传递，为了让外部用接口进行通信
	private T targetObj;

	// 文件名称
	private String filename = "";

	// 操作的Event
	private WatchEvent.Kind opKind;

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public WatchEvent.Kind getOpKind()
	{
		return opKind;
	}

	public void setOpKind(WatchEvent.Kind opKind)
	{
		this.opKind = opKind;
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
