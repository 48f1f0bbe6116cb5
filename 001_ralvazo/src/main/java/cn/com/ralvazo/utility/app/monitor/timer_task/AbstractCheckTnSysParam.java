/*
 * Abstract AbstractCheck subclass whose only member forwards the item id upward.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckTnSysParam extends AbstractCheck {

	public AbstractCheckTnSysParam(Integer _itemId) {
		super(_itemId);
	}
}
