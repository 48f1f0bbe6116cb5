package cn.com.ralvazo.utility.app.web.validator;

import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.data.ValidateResultVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.Map;

/**
 * @Description : JAVA校验适配器
 */
public interface JavaValidatorAdapter {

	/**
	 * 数字比较校验操作
	 * 
	 * @param validatorVo
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 */
	ValidateResultVo numberCompareValidateOperation(EuValidatorVo validatorVo, Map<String, Object> voMap) throws ValidateFailedException;

	/**
	 * 等于号校验操作
	 * 
	 * @param validatorVo
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 */
	ValidateResultVo eqValidateOperation(EuValidatorVo validatorVo, Map<String, Object> voMap) throws ValidateFailedException;

	/**
	 * 不等于校验操作
	 * 
	 * @param validatorVo
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 */
	ValidateResultVo noteqValidateOperation(EuValidatorVo validatorVo, Map<String, Object> voMap) throws ValidateFailedException;

	/**
	 * 值位于字符串列表中校验操作
	 * 
	 * @param validatorVo
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 */
	ValidateResultVo inValidateOperation(EuValidatorVo validatorVo, Map<String, Object> voMap) throws ValidateFailedException;

	/**
	 * 非空校验操作
	 * 
	 * @param validatorVo
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 */
	ValidateResultVo requiredValidateOperation(EuValidatorVo validatorVo, Map<String, Object> voMap) throws ValidateFailedException;

	/**
	 * 属性是否为数字
	 * 
	 * @param validatorVo
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 */
	ValidateResultVo numberTypeValidateOperation(EuValidatorVo validatorVo, Map<String, Object> voMap) throws ValidateFailedException;

	/**
	 * 匹配正则校验操作
	 * 
	 * @param validatorVo
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 */
	ValidateResultVo regxValidateOperation(EuValidatorVo validatorVo, Map<String, Object> voMap) throws ValidateFailedException;

}
