/*
 * Records one include tag found in file content: where it starts, where it ends, its raw text, the
 * file it includes and its virtual host name. The span covers end minus start characters; start 10
 * and end 40 covers 30. Both positions default to 0, which is an empty span.
 */
package cn.com.ralvazo.utility.staticserver.domain.other;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;

/**
 * 一个 SSI 包含标记(对象)：在文件内容中的起止位置、标记原文和包含的文件路径
 * 
 */

public class SSIVo extends AbstractStaticServerVo {

	private static final long serialVersionUID = 7390541282147105539L;

	/**
	 * 标记在内容中的起始位置
	 */
	private int start = 0;

	/**
	 * 标记在内容中的结束位置(不含)
	 */
	private int end = 0;

	/**
	 * 标记原文
	 */
	private String tag = null;

	/**
	 * 包含的文件路径
	 */
	private String filePath = null;

	/**
	 * 虚拟主机名称
	 */
	private String virtualHostName = null;

	public int getStart() {
		return this.start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return this.end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getVirtualHostName() {
		return this.virtualHostName;
	}

	public void setVirtualHostName(String virtualHostName) {
		this.virtualHostName = virtualHostName;
	}
}
