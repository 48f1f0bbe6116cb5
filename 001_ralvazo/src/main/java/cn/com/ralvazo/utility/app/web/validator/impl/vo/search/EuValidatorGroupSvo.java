/*
 * Search criteria bound to the eu_validator_group table by setting its table name at construction.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;

public class EuValidatorGroupSvo extends AbstractSearchVo { 
	
	public EuValidatorGroupSvo(){
		setTableName( "eu_validator_group" );
	}
	
}
