package cn.com.ralvazo.utility.db.impl.pool.timer_task;

import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.DbPoolRemoteAccessReceiverBus;

import java.util.Timer;
import java.util.TimerTask;

//自动释放池中与DB连接
public class AutoFreeConnTask extends TimerTask {
	
	/**
	 * Static, so only the first call in the whole process starts a timer; later calls on any
	 * instance do nothing.
	 */
	private static boolean isStart = false;
	
	public void run() {
		// Each tick uses a new receiver bus object.
		new DbPoolRemoteAccessReceiverBus().autoFreeConnX();
	}
	
	public void startAutoFreeConnTask() {
		if(!isStart) {
			// Daemon, so a program that registered a pool can still end when its main returns.
			Timer timer = new Timer(true);
			AutoFreeConnTask task = new AutoFreeConnTask();
			//定时任务,定时间隔  
		    timer.schedule(task, 0L,ConfigDbPool.REMOTE_DB_CONN_AUTO_FREE_INTERVAL);
			isStart = true;
		}
		
	}
	
    
}
