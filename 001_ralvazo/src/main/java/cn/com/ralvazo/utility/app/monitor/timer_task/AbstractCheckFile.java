/*
 * Abstract subclass of AbstractCheck that adds nothing beyond passing the item id up.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckFile extends AbstractCheck {

	public AbstractCheckFile(Integer _itemId) {
		super(_itemId);
	}
}
