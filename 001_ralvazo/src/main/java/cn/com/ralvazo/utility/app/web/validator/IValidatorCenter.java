package cn.com.ralvazo.utility.app.web.validator;

import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.data.ValidateResultVo;

import java.sql.SQLException;
import java.util.Map;

/**
 * @Description : 校验中心接口
 */
public interface IValidatorCenter {
	/**
	 * 初始化校验中心
	 * 
	 * @param owerSysEnName
	 */
	void init(String owerSysEnName);

	/**
	 * 校验MAP
	 * 
	 * @param javaValidator
	 * @param validatePosTypeName
	 * @param voMap
	 * @return
	 * @throws ValidateFailedException
	 * @throws SQLException
	 */
	ValidateResultVo validateMap(AbstractJavaValidator javaValidator, String validatePosTypeName, Map<String, Object> voMap) throws ValidateFailedException, SQLException;

	/**
	 * 校验BEAN
	 * 
	 * @param javaValidator
	 * @param validatePosTypeName
	 * @param vo
	 * @return
	 * @throws ValidateFailedException
	 * @throws SQLException
	 */
	ValidateResultVo validateBean(AbstractJavaValidator javaValidator, String validatePosTypeName, Object vo) throws ValidateFailedException, SQLException;

	/**
	 * 获取JS校验代码
	 * 
	 * @param jsCodeGenerator
	 * @param validatePosTypeName
	 * @param configVo
	 * @return JS校验代码
	 * @throws ValidateFailedException
	 * @throws SQLException
	 */
	String getValidateJs(IJsCodeGenerator jsCodeGenerator, String validatePosTypeName, JsValidateConfigVo configVo) throws ValidateFailedException, SQLException;
}
