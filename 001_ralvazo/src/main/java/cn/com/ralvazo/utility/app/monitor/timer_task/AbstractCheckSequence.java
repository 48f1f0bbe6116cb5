/*
 * Abstract AbstractCheck subclass; its constructor passes the item id straight to the parent.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckSequence extends AbstractCheck {

	public AbstractCheckSequence(Integer _itemId) {
		super(_itemId);
	}
}
