/*
 * Cloneable logging settings for a pool: a level name, a log directory and a flag for console
 * output, with defaults of info and printing enabled.
 */
package cn.com.ralvazo.utility.pool.common;

import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.Serializable;

/**
 * 对象池配置日志设置
 */
@JavaDoc(make = true)
public class LogVo implements Serializable, Cloneable{

	private static final long serialVersionUID = 5019771771919169096L;

	/**
	 * 日志的级别，其级别有三个【debug，info，error】。
	 */
	@Comment(cname="日志的级别，其级别有三个【debug，info，error】。")
	private String logLevel = "info";

	/**
	 * 日志的存放目录，可以取值为【<>，绝对路径】。默认值为 catalina.home
	 */
	@Comment(cname="日志的存放目录，可以取值为【<>，绝对路径】。默认值为 catalina.home")
	private String logPath = "";

	/** 全局配置是否可以在后台输出日志 */
	@Comment(cname="全局配置是否可以在后台输出日志")
	private boolean enableSystemPrint = true;

	/**
	 * Shallow copy; the two String fields are shared, which is harmless because String is
	 * immutable.
	 */
	@Override
	public LogVo clone() {
		try {
			return (LogVo)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String getLogLevel() {
		return logLevel;
	}

	/**
	 * Any string is accepted; nothing here limits the value to debug, info or error.
	 */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public boolean isEnableSystemPrint() {
		return enableSystemPrint;
	}

	public void setEnableSystemPrint(boolean enableSystemPrint) {
		this.enableSystemPrint = enableSystemPrint;
	}

}
