/*
 * Abstract subclass of AbstractCheck with a constructor that only forwards the item id.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckUserToken extends AbstractCheck {

	public AbstractCheckUserToken(Integer _itemId) {
		super(_itemId);
	}
}
