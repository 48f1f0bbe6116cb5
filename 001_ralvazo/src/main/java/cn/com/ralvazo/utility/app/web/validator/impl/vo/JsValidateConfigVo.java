/*
 * Holds the options for building client-side form validation script: the jQuery form selector,
 * which output form to produce, three display and event switches, and an optional message
 * converter.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo;

import cn.com.ralvazo.utility.app.web.validator.IMsgConverter;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumJsValidateOutputInfo;

public class JsValidateConfigVo {
	/**表单的选择器,是jQuery的选择器,例如form_id下的form名称为form_one则为#form_id form[name=form_one]
	 * */
	private String formSelector;
	/*输出的javascript的类型,EnumJsValidateOutputInfo.VALIDATE_RULES表示输出javascript后续使用的rules*/
	private EnumJsValidateOutputInfo outputInfo;
	
	/*是否在界面上输出错误信息*/
	private boolean showMsg = false;
	/**
	 * keyupValidate and allowAlert default to true and showMsg to false, so a fresh instance
	 * validates on key events and may alert, but shows no messages on the page.
	 */
	private boolean keyupValidate = true;//是否绑定键盘事件
	private boolean allowAlert = true;//是否允许显示报警窗口
	
	/**
	 * Stays null until set; no default converter is created here.
	 */
	private IMsgConverter msgConverter;
	
	public String getFormSelector() {
		return formSelector;
	}
	public void setFormSelector(String formSelector) {
		this.formSelector = formSelector;
	}
	public EnumJsValidateOutputInfo getOutputInfo() {
		return outputInfo;
	}
	public void setOutputInfo(EnumJsValidateOutputInfo outputInfo) {
		this.outputInfo = outputInfo;
	}
	public boolean isShowMsg() {
		return showMsg;
	}
	public void setShowMsg(boolean showMsg) {
		this.showMsg = showMsg;
	}
	public boolean isKeyupValidate() {
		return keyupValidate;
	}
	public void setKeyupValidate(boolean keyupValidate) {
		this.keyupValidate = keyupValidate;
	}
	public boolean isAllowAlert() {
		return allowAlert;
	}
	public void setAllowAlert(boolean allowAlert) {
		this.allowAlert = allowAlert;
	}
	public IMsgConverter getMsgConverter() {
		return msgConverter;
	}
	public void setMsgConverter(IMsgConverter msgConverter) {
		this.msgConverter = msgConverter;
	}
	
}
