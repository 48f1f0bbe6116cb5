/*
 * Holds a program number, 1 by default, and a program name, empty by default; VcodeServletImpl
 * passes the number to the cookie id producer.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

/**
 * <p>Description:验证码的程序配置</p>
 */

public class VcodeProgConfigVo {
	private long progNum = 1;
	private String progname = "";

	public long getProgNum() {
		return progNum;
	}

	public void setProgNum(long progNum) {
		this.progNum = progNum;
	}

	public String getProgname() {
		return progname;
	}

	public void setProgname(String progname) {
		this.progname = progname;
	}
}
