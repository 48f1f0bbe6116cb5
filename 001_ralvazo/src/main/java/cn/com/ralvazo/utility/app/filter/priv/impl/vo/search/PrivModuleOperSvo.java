/*
 * Search object whose constructor fixes the queried table to tpriv_module_oper.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;

/**
 * 模块操作配置的查询实体。
 */
public class PrivModuleOperSvo extends AbstractSearchVo{
	
	public PrivModuleOperSvo(){
		setTableName("tpriv_module_oper");
	}
}
