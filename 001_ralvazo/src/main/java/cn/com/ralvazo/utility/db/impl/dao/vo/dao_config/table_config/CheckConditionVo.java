/*
 * Holds the text of one condition node from a table config. It is empty until set.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config;

/**
 * 表配置中的一个检查条件，保存条件节点的文本。
 */
public class CheckConditionVo {

	private String condition = "";

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
