package cn.com.ralvazo.utility.app.sms.vo;

/**
 * Reply of the SMS server ("true,msg"): success flag and message.
 */
public class ResultVo {

	/**
	 * Defaults to false, so a ResultVo never filled in reads as failed.
	 */
	private boolean success;

	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
