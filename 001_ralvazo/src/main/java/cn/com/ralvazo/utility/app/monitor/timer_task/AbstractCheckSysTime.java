/*
 * Thin abstract subclass of AbstractCheck that passes the item id to the parent constructor.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckSysTime extends AbstractCheck {

	public AbstractCheckSysTime(Integer _itemId) {
		super(_itemId);
	}
}
