package cn.com.ralvazo.utility.app.check.vo;

/**
 * Result of one program check: result 0 while unset (CheckService turns it into 1 = passed),
 * negative codes for failures; detail holds the failure text for -4.
 */
public class CheckResultVo {

	private int result = 0;

	/**
	 * detail stays null unless a failure sets it, so a passed check carries no text.
	 */
	private String detail;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
