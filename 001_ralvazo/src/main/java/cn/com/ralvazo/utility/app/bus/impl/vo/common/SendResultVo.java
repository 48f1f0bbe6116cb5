/*
 * Describes the result of a bus send. A new instance reads as success: result ok, error code 0, an
 * empty reason and no throwable. Only a failure needs its fields set, and a caller checking
 * failReason sees an empty string rather than null on success.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.common;

import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusSendResult;

/**
 * 总线发送结果
 */
public class SendResultVo {
	// 发送结果
	private EnumBusSendResult sendResult = EnumBusSendResult.ok;
	//错误代码
	private int errorCode = 0;
	//错误描述
	private String failReason = "";
	// 错误信息对象,如果有用到才设置
	private Throwable throwReason = null;

	public EnumBusSendResult getSendResult() {
		return sendResult;
	}

	public void setSendResult(EnumBusSendResult sendResult) {
		this.sendResult = sendResult;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public Throwable getThrowReason() {
		return throwReason;
	}

	public void setThrowReason(Throwable throwReason) {
		this.throwReason = throwReason;
	}
}
