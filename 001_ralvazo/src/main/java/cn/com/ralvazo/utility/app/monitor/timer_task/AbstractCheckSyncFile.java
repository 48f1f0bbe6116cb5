/*
 * Abstract base over AbstractCheck whose constructor simply passes the item id upward.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckSyncFile extends AbstractCheck {

	public AbstractCheckSyncFile(Integer _itemId) {
		super(_itemId);
	}
}
