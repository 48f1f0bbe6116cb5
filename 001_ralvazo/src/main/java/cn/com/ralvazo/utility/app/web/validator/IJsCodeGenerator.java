/*
 * Contract for turning a list of validator rules and a JS config object into JavaScript code,
 * returned as one string. Implementations may signal failure with ValidateFailedException.
 */
package cn.com.ralvazo.utility.app.web.validator;

import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.List;

/**
 * @Description : JS代码生成器接口
 */
public interface IJsCodeGenerator {
	public String generate(List<EuValidatorVo> validatorVos, JsValidateConfigVo configVo) throws ValidateFailedException;
}
