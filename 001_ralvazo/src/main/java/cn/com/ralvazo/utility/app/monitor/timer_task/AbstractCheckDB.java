/*
 * Abstract base over AbstractCheck, extended by CheckTimeTaskCommon, forwarding only the item id
 * upward.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckDB extends AbstractCheck {

	public AbstractCheckDB(Integer _itemId) {
		super(_itemId);
	}
}
