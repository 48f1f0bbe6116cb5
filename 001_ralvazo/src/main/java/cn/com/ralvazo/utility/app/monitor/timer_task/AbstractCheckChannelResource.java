/*
 * Abstract subclass of AbstractCheck that only passes the item id to the parent constructor.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckChannelResource extends AbstractCheck {

	public AbstractCheckChannelResource(Integer _itemId) {
		super(_itemId);
	}
}
