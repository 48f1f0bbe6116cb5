package cn.com.ralvazo.utility.app.monitor.timer_task;

import java.util.TimerTask;

/**
 * Base of every monitor check: a TimerTask bound to one tcm_item row (itemId).
 * Subclasses implement run() (usually calling execute()), init() to prepare the
 * check standard, check() and execute(), which runs the check once and returns
 * a MonitorConst.DO_* code.
 */
public abstract class AbstractCheck extends TimerTask {

	/** 检查项ID（tcm_item.item_id） */
	private Integer itemId;

	/**
	 * itemId is kept as given, null included. Being a TimerTask, an instance can be scheduled only
	 * once; scheduling it again throws IllegalStateException.
	 */
	public AbstractCheck(Integer _itemId) {
		this.itemId = _itemId;
	}

	/**
	 * 检查项ID
	 * @return
	 */
	public Integer getItemId() {
		return itemId;
	}

	/**
	 * 初始化（取得检查标准）
	 * @throws Exception
	 */
	public abstract void init() throws Exception;

	/**
	 * 检查
	 * @throws Exception
	 */
	public abstract void check() throws Exception;

	/**
	 * 执行一次检查，返回执行结果代码
	 * @return
	 * @throws Exception
	 */
	public abstract String execute() throws Exception;
}
