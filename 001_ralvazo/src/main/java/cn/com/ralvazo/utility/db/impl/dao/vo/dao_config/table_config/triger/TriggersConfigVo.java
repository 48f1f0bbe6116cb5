/*
 * Groups trigger configuration by timing: before, after and after commit. Each timing is an
 * AllTypeTriggersVo that splits class names by operation. All three start empty, so a new config
 * can be filled through the getters without calling the setters.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger;

public class TriggersConfigVo {


	private AllTypeTriggersVo beforeTrigers = new AllTypeTriggersVo();
	
	private AllTypeTriggersVo afterTrigers = new AllTypeTriggersVo();

	private AllTypeTriggersVo afterCommitTrigers = new AllTypeTriggersVo();

	public AllTypeTriggersVo getBeforeTrigers() {
		return beforeTrigers;
	}

	public void setBeforeTrigers(AllTypeTriggersVo beforeTrigers) {
		this.beforeTrigers = beforeTrigers;
	}

	public AllTypeTriggersVo getAfterTrigers() {
		return afterTrigers;
	}

	public void setAfterTrigers(AllTypeTriggersVo afterTrigers) {
		this.afterTrigers = afterTrigers;
	}

	public AllTypeTriggersVo getAfterCommitTrigers() {
		return afterCommitTrigers;
	}

	public void setAfterCommitTrigers(AllTypeTriggersVo afterCommitTrigers) {
		this.afterCommitTrigers = afterCommitTrigers;
	}

	
}
