/*
 * Search object whose constructor fixes the queried table to tpriv_page_rule.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;

/**
 * 配置页面权限配置规则配置的查询实体。
 */
public class PrivPageRuleSvo extends AbstractSearchVo{
	
	public PrivPageRuleSvo(){
		setTableName("tpriv_page_rule");
	}
}
