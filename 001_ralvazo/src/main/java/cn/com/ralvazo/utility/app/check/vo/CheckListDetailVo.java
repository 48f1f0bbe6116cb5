/*
 * Holds a file's path name together with a check_sum string; plain getters and setters with no
 * validation.
 */
package cn.com.ralvazo.utility.app.check.vo;

public class CheckListDetailVo {
	private String pathFileName;

	private String check_sum;

	public String getPathFileName() {
		return this.pathFileName;
	}

	public void setPathFileName(String pathFileName) {
		this.pathFileName = pathFileName;
	}

	public String getCheck_sum() {
		return this.check_sum;
	}

	public void setCheck_sum(String check_sum) {
		this.check_sum = check_sum;
	}
}
