/*
 * Scores CPU speed by timing CPUPerform threads that each sum 10^8 integers. A one-thread round
 * gives the single score, and doubling rounds give the max score, whose last thread count is kept
 * in threadCount.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.cpu;

import java.math.BigDecimal;

public class CPUPerformUtil {

	private static long MAX_END = 100000000;//10^8
	private static int MAX_THREAD_COUNT = 256 ;//最大线程数量
	
	/**
	 * Threads are built before the clock starts, so their creation is not timed; the cost in
	 * milliseconds runs from the first start to the last join.
	 */
	private long getCalcCost(int threadCount,long end) throws InterruptedException{
		Thread[] threads = new Thread[threadCount];
		for(int i=0;i<threads.length;i++) {
			threads[i] = new CPUPerform(end);
		}
		long cur = System.currentTimeMillis();
		
		for(int i=0;i<threads.length;i++) {
			threads[i].start();
		}
		for(int i=0;i<threads.length;i++) {
			threads[i].join();
		}
		long cost = System.currentTimeMillis()-cur;
		return cost;
	}

	private double getPreformance(int threadCount,long end) throws InterruptedException{
		long cost = getCalcCost(threadCount,end);
		return (double)threadCount*end/cost;
	}
	
	
	public double getSingleCpuPerformace() throws InterruptedException{
		long cost = getCalcCost(1,MAX_END);
		// Long division truncates at each step: a cost of 50 gives 10^8/50 = 2,000,000, times 1000
		// is 2*10^9, over 10^8 is 20. A cost of 0 throws ArithmeticException.
		return new BigDecimal(MAX_END/cost*1000/MAX_END).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	
	/**
	 * Written by getMaxCpuPerformace and returned by getThreadCount, so read it only after that
	 * call.
	 */
	int threadCount = 1;
	//线程数量每次x2，最多256个线程
	public double getMaxCpuPerformace() throws InterruptedException{
		long singleCost = getCalcCost(1,MAX_END);
		
		//当耗时达到单线程耗时的2倍时，停止增加线程数量测试
		long cost = 0;
		threadCount = 1;
		// Stops at 256 threads, or once a round takes at least twice singleCost: with singleCost
		// 100 and rounds of 100, 110 and 210 ms, threadCount ends at 8.
		while(cost < singleCost*2 && threadCount < MAX_THREAD_COUNT){
			threadCount*=2;
			cost = getCalcCost(threadCount,MAX_END);
		}
		//最大CPU性能
		return new BigDecimal( threadCount*MAX_END/cost*1000/MAX_END).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		
	}
	
	public int getThreadCount(){
		return threadCount;
	}
	
	public static void main(String[] args){
		 try {
			 for(int i=0;i<10;i++){
				 CPUPerformUtil cpu = new CPUPerformUtil();
				 int p = (int) (cpu.getSingleCpuPerformace()*1000 / 100000000);
				 System.out.println("single="+p);	
				 p = (int)(cpu.getMaxCpuPerformace()*1000 / 100000000);
				 System.out.println("max="+p);
				 System.gc();
			 }
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
