/*
 * Forwards the item id to AbstractCheck and declares no further members of its own.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckMemoryResource extends AbstractCheck {

	public AbstractCheckMemoryResource(Integer _itemId) {
		super(_itemId);
	}
}
