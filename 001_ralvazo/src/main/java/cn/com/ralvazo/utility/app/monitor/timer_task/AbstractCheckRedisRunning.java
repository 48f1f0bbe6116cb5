/*
 * Abstract subclass of AbstractCheck that keeps no state and just forwards the item id.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task;

public abstract class AbstractCheckRedisRunning extends AbstractCheck {

	public AbstractCheckRedisRunning(Integer _itemId) {
		super(_itemId);
	}
}
