/*
 * Abstract AbstractCheck subclass whose only member forwards the item id to the parent
 * constructor.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckFileResource extends AbstractCheck {

	public AbstractCheckFileResource(Integer _itemId) {
		super(_itemId);
	}
}
