/*
 * Abstract AbstractCheck subclass with a constructor that forwards the item id and nothing else.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckDebugParam extends AbstractCheck {

	public AbstractCheckDebugParam(Integer _itemId) {
		super(_itemId);
	}
}
