/*
 * Base class for validators. Subclasses implement validate for an object, and validateMap checks a
 * map of values against rules, one at a time in list order. The op name of each rule selects a
 * check on this instance's JavaValidatorImpl adapter. Checking stops at the first result that is
 * not passed.
 */
package cn.com.ralvazo.utility.app.web.validator;

import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.JavaValidatorImpl;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumCheckOp;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.data.ValidateResultVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.List;
import java.util.Map;

/**
 * @Description : 校验框架扩展基类
 */
public abstract class AbstractValidator {
	//校验过程适配器
	private JavaValidatorAdapter javaValidatorAdapter = new JavaValidatorImpl();
	
	//校验接口
	public abstract ValidateResultVo validate(Object vo,List<EuValidatorVo> validatorVos) throws ValidateFailedException;
	
	//校验接口(map)
	public ValidateResultVo validateMap(Map<String, Object> voMap, List<EuValidatorVo> validatorVos) throws ValidateFailedException {
		ValidateResultVo rtnVo = new ValidateResultVo();
		// Default result when the rule list is empty or every rule passes.
		rtnVo.setPassed(true);
		for(EuValidatorVo validatorVo:validatorVos){
			// Matching ignores case through toUpperCase. An unknown op name raises
			// IllegalArgumentException from valueOf, and a null op raises NullPointerException.
			EnumCheckOp checkOp = EnumCheckOp.valueOf(validatorVo.getValidatorOp().toUpperCase());
			switch(checkOp){
				case EQ		  	 : rtnVo = javaValidatorAdapter.eqValidateOperation(validatorVo, voMap); break;
				case NOTEQ 	 	 : rtnVo = javaValidatorAdapter.noteqValidateOperation(validatorVo, voMap); break;
				case IN			 : rtnVo = javaValidatorAdapter.inValidateOperation(validatorVo, voMap); break;
				// The five comparison ops share the same adapter method. The rule object carries
				// the op, so that method receives it along with the values.
				case BETWEEN 	 : rtnVo = javaValidatorAdapter.numberCompareValidateOperation(validatorVo, voMap); break;
				case GTEQ 		 : rtnVo = javaValidatorAdapter.numberCompareValidateOperation(validatorVo, voMap); break;
				case GT 		 : rtnVo = javaValidatorAdapter.numberCompareValidateOperation(validatorVo, voMap); break;
				case LTEQ		 : rtnVo = javaValidatorAdapter.numberCompareValidateOperation(validatorVo, voMap); break;
				case LT 		 : rtnVo = javaValidatorAdapter.numberCompareValidateOperation(validatorVo, voMap); break;
				case REQUIRED 	 : rtnVo = javaValidatorAdapter.requiredValidateOperation(validatorVo, voMap); break;
				case NUMBER 	 : rtnVo = javaValidatorAdapter.numberTypeValidateOperation(validatorVo, voMap); break;
				case MATCHREGX 	 : rtnVo = javaValidatorAdapter.regxValidateOperation(validatorVo, voMap); break;
				// A constant with no case here leaves rtnVo unchanged, so the earlier passing
				// result carries forward.
				default     	 : break;
			}
			//单条规则不通过则跳出循环
			if(!rtnVo.isPassed()){
				// Later rules are skipped once one fails, and the caller gets the failing rule's
				// own result.
				return rtnVo;
			}
		}
		return rtnVo;
	};
}
