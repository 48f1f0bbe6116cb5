/*
 * Adds no behaviour to AbstractCheck; its constructor passes the item id to the parent.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckDate extends AbstractCheck {

	public AbstractCheckDate(Integer _itemId) {
		super(_itemId);
	}
}
