/*
 * Abstract AbstractCheck subclass whose constructor just hands the item id to its parent.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckCmsTimerRun extends AbstractCheck {

	public AbstractCheckCmsTimerRun(Integer _itemId) {
		super(_itemId);
	}
}
