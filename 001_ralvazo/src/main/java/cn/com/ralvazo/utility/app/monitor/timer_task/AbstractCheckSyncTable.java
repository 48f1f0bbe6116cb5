/*
 * Abstract AbstractCheck subclass that forwards the item id and defines nothing else.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckSyncTable extends AbstractCheck {

	public AbstractCheckSyncTable(Integer _itemId) {
		super(_itemId);
	}
}
