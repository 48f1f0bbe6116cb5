/*
 * Turns a list of validation rules into front-end script text by picking one of four output levels
 * from the config and passing the rules to a JsValidatorImpl adapter. An unsupported level ends in
 * ValidateFailedException.
 */
package cn.com.ralvazo.utility.app.web.validator.impl;

import cn.com.ralvazo.utility.app.web.validator.IJsCodeGenerator;
import cn.com.ralvazo.utility.app.web.validator.JsValidatorAdapter;
import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumJsValidateOutputInfo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.List;

/**
 * js验证代码生成器-默认实现
 */

public class JsCodeGenerator implements IJsCodeGenerator {
	/**
	 * The adapter is fixed here and is not replaced anywhere in this class.
	 */
	private JsValidatorAdapter jsValidatorAdapter = new JsValidatorImpl();

	public JsCodeGenerator() {
	}

	@Override
	public String generate(List<EuValidatorVo> rules,JsValidateConfigVo config)
			throws ValidateFailedException {
		EnumJsValidateOutputInfo info = config.getOutputInfo();
		
		// A null output type makes the switch throw NullPointerException before any case is tried.
		// The throw below is reached only for a constant outside the four cases.
		switch (info) {
			 case ENTIRE:return jsValidatorAdapter.entire(rules, config);
			 case INIT_VALIDATOR:return jsValidatorAdapter.initValidator(rules, config);
			 case SETTING:return jsValidatorAdapter.settings(rules, config);
			 case VALIDATE_RULES:return jsValidatorAdapter.validateRules(rules, config);
		}
		throw new  ValidateFailedException("js输出内容类型应该为ENTIRE、INIT_VALIDATOR、SETTING、VALIDATE_RULES其中之一！");
	}

}
