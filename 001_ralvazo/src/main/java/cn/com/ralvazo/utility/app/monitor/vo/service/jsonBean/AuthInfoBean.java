/*
 * JSON carrier extending JsonBean for one record of authId, batchNum, authAbsEn, authState and
 * authDate. No field has an initializer, so the numbers read 0 and authAbsEn and authDate read
 * null until they are set.
 */
package cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean;

import java.util.Date;

public class AuthInfoBean extends JsonBean{

	private int authId;
	private long batchNum;
	private String authAbsEn;
	private int authState;
	private Date authDate;

	public int getAuthId() {
		return authId;
	}
	public void setAuthId(int authId) {
		this.authId = authId;
	}
	public long getBatchNum() {
		return batchNum;
	}
	public void setBatchNum(long batchNum) {
		this.batchNum = batchNum;
	}
	public String getAuthAbsEn() {
		return authAbsEn;
	}
	public void setAuthAbsEn(String authAbsEn) {
		this.authAbsEn = authAbsEn;
	}
	public int getAuthState() {
		return authState;
	}
	public void setAuthState(int authState) {
		this.authState = authState;
	}
	public Date getAuthDate() {
		return authDate;
	}
	public void setAuthDate(Date authDate) {
		this.authDate = authDate;
	}

}
