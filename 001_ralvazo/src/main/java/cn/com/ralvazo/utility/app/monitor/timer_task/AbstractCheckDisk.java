/*
 * Thin abstract layer over AbstractCheck; its constructor forwards the item id unchanged.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckDisk extends AbstractCheck {

	public AbstractCheckDisk(Integer _itemId) {
		super(_itemId);
	}
}
