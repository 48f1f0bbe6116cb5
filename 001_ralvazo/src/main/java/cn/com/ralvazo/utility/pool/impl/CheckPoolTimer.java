/*
 * Timer task that runs one pool's validity check, auto-shrink and object monitor, in that order,
 * on each tick.
 */
package cn.com.ralvazo.utility.pool.impl;

import java.util.TimerTask;

/**
 * 定时检查池的状态
 */
public class CheckPoolTimer extends TimerTask{
	private OnePool onePool;
	
	public CheckPoolTimer(OnePool onePool) {
		this.onePool = onePool;
	}

	@Override
	public void run() {
		try {
			onePool.checkAllAvailable();
			onePool.autoShrink();
			onePool.objMonitor();
		} catch (Throwable e) {
			onePool.getLogger().error("执行定时检查时发生错误",e);
			e.printStackTrace();
		}
	}
	
}
