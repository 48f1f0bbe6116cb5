/*
 * Search criteria for eu_vcode_server_config: setEnable adds an equality condition on enable,
 * while the field default 0 adds no condition until the setter is called.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

public class EuVcodeServerConfigSvo extends AbstractSearchVo{
	public EuVcodeServerConfigSvo(){
		setTableName("eu_vcode_server_config");
	}
	
	private int		enable	=	0;	//是否启用
public int getEnable() {
        return enable;
    }
    
    public void setEnable(int enable) {
        this.andTerms("enable", EnumSqlOperator.eq, enable);
        this.enable = enable;
    }
}
