/*
 * Forwards the item id to AbstractCheck and adds no behaviour of its own.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckTomcatSetting extends AbstractCheck {

	public AbstractCheckTomcatSetting(Integer _itemId) {
		super(_itemId);
	}
}
