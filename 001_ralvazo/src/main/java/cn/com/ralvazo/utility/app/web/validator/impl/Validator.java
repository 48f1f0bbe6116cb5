/*
 * Validates any bean by flattening it into a property map with Beans.reflectUtil and running the
 * inherited map validation against the given rules. The result and any failure come straight from
 * AbstractJavaValidator.validateMap.
 */
package cn.com.ralvazo.utility.app.web.validator.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.validator.AbstractJavaValidator;
import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.data.ValidateResultVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.List;
import java.util.Map;

public class Validator extends AbstractJavaValidator {

	@Override
	public ValidateResultVo validate(Object vo,
			List<EuValidatorVo> rules) throws ValidateFailedException {
		Map<String,Object> voMap=Beans.reflectUtil.obj2Map(vo);

		return super.validateMap(voMap,rules);
	}

}
