/*
 * Pairs one validator group row with one validator row so both travel together as a single value.
 * Neither is set by default, and the two are not checked against each other here.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo.data;

import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorGroupVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

public class ValidateDataVo {

	private EuValidatorGroupVo groupVo;
	private EuValidatorVo validatorVo;
	
	public EuValidatorGroupVo getGroupVo() {
		return groupVo;
	}
	public void setGroupVo(EuValidatorGroupVo groupVo) {
		this.groupVo = groupVo;
	}
	public EuValidatorVo getValidatorVo() {
		return validatorVo;
	}
	public void setValidatorVo(EuValidatorVo validatorVo) {
		this.validatorVo = validatorVo;
	}
	
}
