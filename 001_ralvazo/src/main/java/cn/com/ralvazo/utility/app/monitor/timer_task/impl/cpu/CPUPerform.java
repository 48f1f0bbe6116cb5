/*
 * Busy-loop thread that adds the integers 0 to end−1 into a double, giving a fixed CPU load to
 * time.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.cpu;

class CPUPerform extends Thread{
	private long end = 0;
	private double sum = 0;
	
	public CPUPerform(long end){
		this.end = end;
	}
	
	public void run() {
		sum = 0;
		for(int i=0;i<end;i++){
			sum+=(double)i;
		}
	}
}
