/*
 * Adds no fields or methods to AbstractCheck, only a constructor forwarding the item id.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckSql extends AbstractCheck {

	public AbstractCheckSql(Integer _itemId) {
		super(_itemId);
	}
}
