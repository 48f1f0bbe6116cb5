/*
 * Plain holder for a form selector, a message language and an output choice. No defaults are set,
 * so each getter returns null until its setter runs.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo;

import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumJsValidateOutputInfo;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumLangType;

public class JavascriptValidateConfigVo {

	/**
	 * Fields are package-private, so classes in the same package can read them without the
	 * getters.
	 */
	String formSelector;

	EnumLangType lang;

	EnumJsValidateOutputInfo outputInfo;
	
	public String getFormSelector() {
		return formSelector;
	}

	public void setFormSelector(String formSelector) {
		this.formSelector = formSelector;
	}

	public EnumLangType getLang() {
		return lang;
	}

	public void setLang(EnumLangType lang) {
		this.lang = lang;
	}

	public EnumJsValidateOutputInfo getOutputInfo() {
		return outputInfo;
	}

	public void setOutputInfo(EnumJsValidateOutputInfo outputInfo) {
		this.outputInfo = outputInfo;
	}
	
}
