/*
 * Samples every live JVM thread's state, stack and CPU/user time and keeps one record per thread
 * ID in two maps: threadMap, refreshed by each monitor call and returned filtered and sorted with
 * HTML line breaks, and taskThreadMap, refreshed every 10 seconds by a Timer task that writes text
 * reports to several loggers. monitor(true, ...) starts the timer once and monitor(false, ...)
 * cancels it and empties threadMap. Each count pass stores per-thread CPU and user deltas since
 * the previous pass on the same map, so the two maps are kept apart to hold their own last
 * samples. Memory figures come from MemoryMXBean.
 */
package cn.com.ralvazo.utility.opt;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.opt.timetask.LogTaskBlock;
import cn.com.ralvazo.utility.opt.timetask.LogTaskBlockStill;
import cn.com.ralvazo.utility.opt.timetask.LogTaskHasStackTrace;
import cn.com.ralvazo.utility.opt.timetask.LogTaskMemory;
import cn.com.ralvazo.utility.opt.timetask.LogTaskNoStackTrace;
import cn.com.ralvazo.utility.opt.timetask.LogTaskRestart;
import cn.com.ralvazo.utility.opt.timetask.LogTaskSizeBig;
import cn.com.ralvazo.utility.opt.timetask.LogTaskTimeout;
import cn.com.ralvazo.utility.opt.vo.thread.ThreadMonitorVo;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 线程管理器
 */
public class ThreadMonitor {
	/**
	 * One logger per report kind, each keyed by its own marker class.
	 */
	private static SysLogger loggerNoStackTrace = SysLogger.getLogger(LogTaskNoStackTrace.class);
	private static SysLogger loggerHasStackTrace = SysLogger.getLogger(LogTaskHasStackTrace.class);
	private static SysLogger loggerRestart = SysLogger.getLogger(LogTaskRestart.class);
	private static SysLogger loggerTimeout = SysLogger.getLogger(LogTaskTimeout.class);
	private static SysLogger loggerSizeBig = SysLogger.getLogger(LogTaskSizeBig.class);
	private static SysLogger logTaskMemory = SysLogger.getLogger(LogTaskMemory.class);
	private static SysLogger logTaskBlock = SysLogger.getLogger(LogTaskBlock.class);
	private static SysLogger loggerTaskBlockStill = SysLogger.getLogger(LogTaskBlockStill.class);	
	/**
	 * Keyed by thread ID; threadMap is refreshed only by monitor, taskThreadMap only by the timer
	 * task, so deltas from one caller never disturb the other's.
	 */
	private static Map<Long, ThreadMonitorVo> threadMap = new HashMap<Long, ThreadMonitorVo>();
	private static Map<Long, ThreadMonitorVo> taskThreadMap = new HashMap<Long, ThreadMonitorVo>();
	
	/**
	 * Non-null only while a sampling task is scheduled; running stops a second timer from being
	 * started.
	 */
	private static Timer timer;
	private static boolean restart = false;
	private static boolean running = false;
	private static long cycleTime = 10000000000L; // 整个周期，单位：纳秒
	/**
	 * Delay in milliseconds before the first timer run.
	 */
	private static long delayTime = 10; // 延时时间 单位：毫秒
	/**
	 * Sort keys are matched ignoring case; any other order value is treated as a thread state
	 * name.
	 */
	private static String LIST_ORDER_TOTAL_COST = "total";//线程当前转态执行所需的时间
	private static String LIST_ORDER_STATE = "state";//线程当前转态
	private static String LIST_ORDER_NAME = "name";//线程名称
	private static String LIST_ORDER_CPU_TIME_COST = "cpuTimeCost";//本次查询周期的cpuTime耗时
	private static String LIST_ORDER_USER_TIME_COST = "userTimeCost";//本次查询周期的userTime耗时
	private static String THREAD_STATE_ALL = "ALL"; //所有状态的线程
	private static String CUR_STATE_BLOCKED = "BLOCKED";
	public static long LAST_TIME = 0L;
	private static long times = 0;
	private static int sleepTime = 10000;
	/**
	 * Eleven seconds in nanoseconds, one second above the 10-second period, so a larger gap marks
	 * a late run.
	 */
	private static  long timeoutTime = 11L * 1000 * 1000 * 1000;//超时时间
	private static String lastLog = null;
	/**
	 * Nano time of the previous timer run; the gap to it is the denominator of every percentage.
	 */
	private static long lastRunNano =  System.nanoTime();

	/* 同步执行  */ 
	public synchronized static List<ThreadMonitorVo> monitor(boolean timerTaskOn, String threadState, String nameFilter, String traceFilter, final String order, String cycle) throws InterruptedException {
		// When on, refreshes threadMap with "<br/>" between stack frames, starting the timer only
		// if it is not already running.
		if (timerTaskOn) {
			count(threadMap, "<br/>");
			restart = true;
			if (!running) {
				loggerRestart.debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!重启时间：" + Beans.dateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss") + " !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				startTimerTask();
				running = true;
			}
			// Sorting works on the filtered copy, so threadMap itself is never reordered.
			List<ThreadMonitorVo> threadVos = filterThread(threadState, nameFilter, traceFilter, threadMap);
			sortThread(order, threadVos);
			return threadVos;
		} else {
			// Turning off resets running so a later call can start a new timer, and drops
			// threadMap so the next sample starts fresh; if no timer exists nothing changes and an
			// empty list is returned.
			if (timer != null) {
				timer.cancel();
				timer = null;
				running = false;
				threadMap = new HashMap<Long, ThreadMonitorVo>();
			}
		}
		return new ArrayList<ThreadMonitorVo>();
	}

	/*对前端的线程数据进行排序*/
	private synchronized static void sortThread(final String order, List<ThreadMonitorVo> threadVos) {
		// Time spent, CPU cost and user cost sort descending; name and state sort ascending.
		if (LIST_ORDER_TOTAL_COST.equalsIgnoreCase(order)) {
			Collections.sort(threadVos, new Comparator<ThreadMonitorVo>() {
				@Override
				public int compare(ThreadMonitorVo o1, ThreadMonitorVo o2) {
					return o1.getTotalCost() > o2.getTotalCost() ? -1 : (o1.getTotalCost() < o2.getTotalCost() ? 1 : 0);
				}
			});
		} else if (LIST_ORDER_NAME.equalsIgnoreCase(order)) {
			Collections.sort(threadVos, new Comparator<ThreadMonitorVo>() {
				@Override
				public int compare(ThreadMonitorVo o1, ThreadMonitorVo o2) {
					return o1.getThread().getName().compareTo(o2.getThread().getName());
				}
			});
		} else if (LIST_ORDER_STATE.equalsIgnoreCase(order)) {
			Collections.sort(threadVos, new Comparator<ThreadMonitorVo>() {
				@Override
				public int compare(ThreadMonitorVo o1, ThreadMonitorVo o2) {
					return o1.getCurState().compareTo(o2.getCurState());
				}
			});
		} else if (LIST_ORDER_CPU_TIME_COST.equalsIgnoreCase(order)) {
			Collections.sort(threadVos, new Comparator<ThreadMonitorVo>() {
				@Override
				public int compare(ThreadMonitorVo o1, ThreadMonitorVo o2) {
					return -(o1.getCpuTimeCost().compareTo(o2.getCpuTimeCost()));
				}
			});			
		} else if (LIST_ORDER_USER_TIME_COST.equalsIgnoreCase(order)) {
			Collections.sort(threadVos, new Comparator<ThreadMonitorVo>() {
				@Override
				public int compare(ThreadMonitorVo o1, ThreadMonitorVo o2) {
					return -(o1.getUserTimeCost().compareTo(o2.getUserTimeCost()));
				}
			});			
		} else {
			// Fallback treats order as a state name and sorts by time spent in that state, largest
			// first; a thread never seen in it counts as 0, so with "WAITING" costs 500 and none,
			// the 500 thread comes first.
			Collections.sort(threadVos, new Comparator<ThreadMonitorVo>() {
				@Override
				public int compare(ThreadMonitorVo o1, ThreadMonitorVo o2) {
					Map<String, Long> stateCost1 = o1.getStateCost();
					Map<String, Long> stateCost2 = o2.getStateCost();
					Long cost1 = stateCost1.get(order);
					Long cost2 = stateCost2.get(order);
					cost1 = cost1 == null ? 0 : cost1;
					cost2 = cost2 == null ? 0 : cost2;
					return (cost1.longValue() > cost2.longValue() ? -1 : (cost1.longValue() < cost2
							.longValue() ? 1 : 0));
				}
			});
		}
	}

	/* 按状态、名称和堆栈筛选线程 */ 
	private synchronized static List<ThreadMonitorVo> filterThread(String threadState, String nameFilter, String traceFilter,
			Map<Long, ThreadMonitorVo> threadMap) {
		List<ThreadMonitorVo> result = new ArrayList<ThreadMonitorVo>();
		// Runs under the class lock and the map's own monitor.
		synchronized (threadMap) {
			for (ThreadMonitorVo vo : threadMap.values()) {
				// State "ALL" in any case, or an equal current state ignoring case, passes; a
				// non-empty name or trace filter must appear as a substring, while null or empty
				// filters pass everything.
				if (((THREAD_STATE_ALL.equalsIgnoreCase(threadState)) || vo.getCurState().equalsIgnoreCase(threadState))
						&& !(Beans.strUtil.isNotEmpty(nameFilter) && vo.getThread().getName().indexOf(nameFilter) == -1)
						&& !(Beans.strUtil.isNotEmpty(traceFilter) && vo.getLastStackTrace().indexOf(traceFilter) == -1)) {
					result.add(vo);
				}
			}
		}
		return result;
	}

	private static void startTimerTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					// Collects this run's report line for each BLOCKED thread, by thread ID.
					Map<Long, String> blockedThreadMap = new HashMap<Long, String>();
					// Run counter shown as "(n)" in headers and as the "[n.i]" prefix of each
					// line.
					times++;
					// Refreshes taskThreadMap with CRLF between stack frames.
					count(taskThreadMap, "\r\n");
					Date date = new Date();
					String dateStr = Beans.dateUtil.dateToStr(date, "yyyy-MM-dd HH:mm:ss");
					long thisRunNano = System.nanoTime();
					// On the first run this spans only the initial delay, because startTimerTask
					// resets lastRunNano just before scheduling.
					long difference = thisRunNano - lastRunNano;
					// Sum of truncated per-thread CPU percentages; with several cores busy it can
					// exceed 100.
					long preTotal = 0;
					log("================================" + dateStr + " (" + times+ ") start=======================================\r\n");	
					List<ThreadMonitorVo> threadVos = filterThread("ALL", null, null, taskThreadMap);
					// Busiest threads by CPU delta come first in every report.
					sortThread(LIST_ORDER_CPU_TIME_COST, threadVos);
					String strNo = getHead(); //线程详情，不包含堆栈
					String strHas = getHead(); //线程详情，包含堆栈
					String strBlock = getHead(); //阻塞线程的详情
					boolean isSizeBig = false; //是否cpuTime耗时超过100%
					for (int i = 0; i < threadVos.size(); i++) {
						ThreadMonitorVo thread = threadVos.get(i); 
						preTotal += getPre(thread.getCpuTimeCost(), difference);
						// Times are in nanoseconds and divided by 1,000,000 for milliseconds; a
						// 2,500,000,000 ns delta over a 10,000,000,000 ns gap prints 2500 and 25%.
						strNo += "[" + times + "." + String.valueOf(i + 1) + "]" + "     " + thread.getCurState() + "     " + thread.getThread().getName() + "     "
									+ thread.getCpuTimeLast() / 1000000 + "     "+ thread.getCpuTimeCost() / 1000000 + "     " + getPre(thread.getCpuTimeCost(), difference) + "%     " 
									+ thread.getUserTimeLast() / 1000000 + "     "+ thread.getUserTimeCost() / 1000000 + "     " + getPre(thread.getUserTimeCost(), difference) + "%     \r\n";
						strHas += "[" + times + "." + String.valueOf(i + 1) + "]" + "     " + thread.getCurState() + "     " + thread.getThread().getName() + "     "
									+ thread.getCpuTimeLast() / 1000000 + "     "+ thread.getCpuTimeCost() / 1000000 + "     " + getPre(thread.getCpuTimeCost(), difference) + "%     " 
									+ thread.getUserTimeLast() / 1000000 + "     "+ thread.getUserTimeCost() / 1000000 + "     " + getPre(thread.getUserTimeCost(), difference) + "%     \r\n" + thread.getLastStackTrace() + "\r\n";
						// Blocked lines go both to the block report and into blockedThreadMap for
						// the still-blocked check.
						if(CUR_STATE_BLOCKED .equals(thread.getCurState())){
							String str = "[" + times + "." + String.valueOf(i + 1) + "]" + "     " + thread.getCurState() + "     " + thread.getThread().getName() + "     "
									+ thread.getCpuTimeLast() / 1000000 + "     "+ thread.getCpuTimeCost() / 1000000 + "     " + getPre(thread.getCpuTimeCost(), difference) + "%     " 
									+ thread.getUserTimeLast() / 1000000 + "     "+ thread.getUserTimeCost() / 1000000 + "     " + getPre(thread.getUserTimeCost(), difference) + "%     \r\n" + thread.getLastStackTrace() + "\r\n";
							strBlock+= str;
							blockedThreadMap.put(thread.getThread().getId(), str);
						}
						// A share above 100% can occur when a thread has no previous sample: its
						// delta is then its whole cumulative time while difference covers only the
						// time since the last run.
						if((getPre(thread.getCpuTimeCost(), difference) > 100 || getPre(thread.getUserTimeCost(), difference) > 100) && !isSizeBig){
							isSizeBig = true;
						}
					}
					strNo += "cpuTime耗时总占比:" + preTotal + "%\r\n";
					strHas += "cpuTime耗时总占比:" + preTotal + "%\r\n";
					loggerNoStackTrace.debug(strNo);
					loggerHasStackTrace.debug(strHas);
					// The block report is written only when at least one thread is BLOCKED in this
					// sample.
					if(blockedThreadMap.size() > 0){
						logTaskBlock.debug("================================" + dateStr + " (" + times+ ") start=======================================\r\n");	
						logTaskBlock.debug(strBlock);
						logTaskBlock.debug("================================" + dateStr + " (" + times+ ") end=======================================\r\n\r\n\r\n");
						getBlockedStill(blockedThreadMap, dateStr, times);
					}
					log("================================" + dateStr + " (" + times+ ") end=======================================\r\n\r\n\r\n");	
					loggerRestart.debug("记录一条：" + dateStr + " ("+times+")");
					// A gap longer than timeoutTime means this run started late; it is logged in
					// whole seconds.
					if (difference > timeoutTime){
						loggerTimeout.debug(difference + ">>>>>" + timeoutTime);
						loggerTimeout.debug("超时：" + dateStr + " ("+times+")间隔时长" + toSecond(difference) + "秒");
					}
					if(isSizeBig){
						loggerSizeBig.debug("================================超过100%" + dateStr + " (" + times+ ") start=======================================");	
						loggerSizeBig.debug(strNo);
						loggerSizeBig.debug("================================超过100%" + dateStr + " (" + times+ ") end=======================================");	
					}
					// Updated only after the reports, using the time taken at the start of this
					// run, so the next gap is measured start to start.
					lastRunNano = thisRunNano;	
					lastLog = "================================之前的信息" + dateStr + " (" + times+ ") start=======================================\r\n"
								+ strNo
								+ "======================================================之前的信息" + dateStr + " (" + times+ ") end=======================================";	
					// Logs the threads that are in blockedThreadMap and still BLOCKED in
					// taskThreadMap, then the memory table.
					logBlockedStill(blockedThreadMap, dateStr, times);
					logMemoryInfo(dateStr);
				} catch (Throwable e) {
					loggerRestart.debug(Beans.convertUtil.exceptionToString(e));
				}
			}
		};
		lastRunNano =  System.nanoTime();	
		timer = new Timer();
		// Fixed-delay schedule: first run after delayTime ms, later runs about 10 seconds after
		// the previous one started, all on the single Timer thread.
		timer.schedule(task, delayTime, 10000L);//每隔10秒执行一次
	}
	
	/*同时写入不含堆栈和含堆栈的日志*/
    private static void log(String msg) {
    	loggerNoStackTrace.debug(msg);
    	loggerHasStackTrace.debug(msg);
	}

	/* 获取系统的所有线程的信息 */
	private static synchronized void count(Map<Long, ThreadMonitorVo> threadMap, String seg) {
		// One snapshot of all live threads and their stacks drives both removal and update below.
		Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
		ThreadMXBean threadMXBeans = ManagementFactory.getThreadMXBean();
		
		// 将map中线程被销毁的线程删除
		List<Long> threadMapKeyList = new ArrayList<Long>();
		// Keys are copied so entries can be removed while looping.
		threadMapKeyList.addAll(threadMap.keySet());
		Set<Thread> stacksKeys = stacks.keySet();
		for (Long threadMapKey : threadMapKeyList) {
			boolean flag = false;
			for (Thread stacksKey : stacksKeys) {
				// The Long key unboxes here, so IDs compare by value; records of threads no longer
				// alive are dropped.
				if (threadMapKey == stacksKey.getId()) {
					flag = true;
					break;
				}
			}
			if (flag == false) {// 如果stack中没有找到对应的ID线程，则删除
				threadMap.remove(threadMapKey);
			}
		}

		// 检测当前所有的活动线程并逐个处理
		long now = System.currentTimeMillis();
		for (Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet()) {
			Thread thread = entry.getKey();
			ThreadMonitorVo vo = threadMap.get(thread.getId());
			long cpuTime = threadMXBeans.getThreadCpuTime(thread.getId());
			long userTime = threadMXBeans.getThreadUserTime(thread.getId());
			// A newly seen thread starts with zero total and a zero bucket for its current state.
			if (vo == null) {
				vo = new ThreadMonitorVo();
				threadMap.put(thread.getId(), vo);
				vo.setCurState(thread.getState().name());
				Map<String, Long> cost = vo.getStateCost();
				cost.put(vo.getCurState(), 0L);
				vo.setTotalCost(0L);
			} else if (thread.getState().name().equals(vo.getCurState())) {
				long timeAdd = now - vo.getCurTime();
				vo.setTotalCost(vo.getTotalCost() + timeAdd);
				Map<String, Long> cost = vo.getStateCost();
				cost.put(vo.getCurState(), cost.get(vo.getCurState()) + timeAdd);
			} else {
				vo.setCurState(thread.getState().name());
				Map<String, Long> cost = vo.getStateCost();
				String name = thread.getState().name();
				if (cost.get(name) == null) {
					cost.put(name, 0L);
				}
			}

			vo.setThread(thread);
			vo.setCurTime(now);
			// Frames are joined with seg, "<br/>" for monitor and CRLF for the timer task.
			StringBuffer sb = new StringBuffer();
			for (StackTraceElement element : entry.getValue()) {
				sb.append(element).append(seg);
			}
			vo.setLastStackTrace(sb.toString());
			// With no previous reading the delta is the thread's whole cumulative time;
			// ThreadMXBean returns -1 for a thread that is no longer alive or when CPU time
			// measurement is disabled, and that value is used as is.
			vo.setCpuTimeCost(cpuTime - (vo.getCpuTimeLast() == null ? 0 : vo.getCpuTimeLast()));
			vo.setCpuTimeLast(cpuTime);
			vo.setUserTimeCost(userTime - (vo.getUserTimeLast() == null ? 0 : vo.getUserTimeLast()));
			vo.setUserTimeLast(userTime);
		}
	}

	/* 获取线程信息 */
	public synchronized static String getThreadStackTrace(String tail) {
		// Returns the frames of the first thread, in the snapshot map's iteration order, whose
		// name ends with tail, separated by "<br />"; returns an empty string when none matches.
		Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
		StringBuilder sb = new StringBuilder("");
		for (Map.Entry<Thread, StackTraceElement[]> en : stacks.entrySet()) {
			Thread thread = en.getKey();
			if (!thread.getName().endsWith(tail))
				continue;
			for (StackTraceElement e : (StackTraceElement[]) en.getValue()) {
				sb.append(e).append("<br />");
			}
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Writes the memory table between numbered start and end markers for this run.
	 */
	private static void logMemoryInfo(String dateStr) {	
		logTaskMemory.debug("================================" + dateStr + " (" + times+ ") start=======================================\r\n");	
		logTaskMemory.debug(getMemoryInfo("\r\n"));
		logTaskMemory.debug("================================" + dateStr + " (" + times+ ") end=======================================\r\n\r\n\r\n");
	}
	
	public static String getMemoryInfo(String seg) {
		MemoryMXBean bean = ManagementFactory.getMemoryMXBean();
		// Both usages are converted with toM; an undefined max of -1 becomes 0 through integer
		// division.
		MemoryUsage mu = bean.getHeapMemoryUsage();
		MemoryUsage muNon = bean.getNonHeapMemoryUsage();
		String str = seg + "momoryType\t\tcommitted(MB)\tinit(MB)\tused(MB)\tmax(MB)"
				+ seg + "heapMemoryUsage   :\t" + toM(mu.getCommitted()) + "\t\t" + toM(mu.getInit()) + "\t\t"
				+ toM(mu.getUsed()) + "\t\t" + toM(mu.getMax()) + seg + "nonheapMemoryUsage:\t"
				+ toM(muNon.getCommitted()) + "\t\t" + toM(muNon.getInit()) + "\t\t" + toM(muNon.getUsed())
				+ "\t\t" + toM(muNon.getMax()) + seg + "未回收的对象(ObjectPendingFinalizationCount):\t"
				+ bean.getObjectPendingFinalizationCount()+seg;
		return str;
	}
	
	public static String getMemoryInfoTable() {
		MemoryMXBean bean = ManagementFactory.getMemoryMXBean();
		MemoryUsage mu = bean.getHeapMemoryUsage();
		MemoryUsage muNon = bean.getNonHeapMemoryUsage();
		// Same figures as getMemoryInfo, laid out as HTML table rows.
		String str = "<thead><tr><td>momoryType</td><td>committed(MB)</td><td>init(MB)</td><td>used(MB)</td><td>max(MB)</td></tr></head><tbody>"
				+ "<tr><td>heapMemoryUsage   :</td><td>" + toM(mu.getCommitted()) + "</td><td>" + toM(mu.getInit()) + "</td><td>"
				+ toM(mu.getUsed()) + "</td><td>" + toM(mu.getMax()) + "</td></tr><tr><td>nonheapMemoryUsage:</td><td>"
				+ toM(muNon.getCommitted()) + "</td><td>" + toM(muNon.getInit()) + "</td><td>" + toM(muNon.getUsed())
				+ "</td><td>" + toM(muNon.getMax()) + "</td></tr>未回收的对象(ObjectPendingFinalizationCount):\t"
				+ bean.getObjectPendingFinalizationCount()+"</tbody>";
		return str;
	}
	
	/**
	 * 记录持续阻塞的线程
	 * @param blockedThreadMap ：当前的阻塞的线程。
	 * @param dateStr 
	 * @param times 
	 */
	private static void logBlockedStill(Map<Long, String> blockedThreadMap, String dateStr, long times) {									
		// Logs only when at least one thread is still blocked.
		String msg = getBlockedStill(blockedThreadMap, dateStr, times);
		if(Beans.strUtil.isNotEmpty(msg)){
			loggerTaskBlockStill.debug("================================" + dateStr + " (" + times+ ") start=======================================\r\n");	
			loggerTaskBlockStill.debug(msg);
			loggerTaskBlockStill.debug("================================" + dateStr + " (" + times+ ") end=======================================\r\n\r\n\r\n");	
		}
	}
	
	public static String getBlockedStill(Map<Long, String> blockedThreadMap, String dateStr, long times) {									
		// Reads the latest taskThreadMap sample, so a thread counts only if it was put in
		// blockedThreadMap and its current state is still BLOCKED; results follow CPU-cost order.
		List<ThreadMonitorVo> threadVos = filterThread("ALL", null, null, taskThreadMap);
		sortThread(LIST_ORDER_CPU_TIME_COST, threadVos);
		String str = "";
		for (ThreadMonitorVo threadMonitorVo : threadVos) {
			if(CUR_STATE_BLOCKED .equals(threadMonitorVo.getCurState())){
				if(blockedThreadMap.containsKey(threadMonitorVo.getThread().getId())){
					str+= blockedThreadMap.get(threadMonitorVo.getThread().getId());
				}
			}
		}
		// The column header is added only when some line was found, so an empty result stays
		// empty.
		if(Beans.strUtil.isNotEmpty(str)){
			str = getHead() + str;
		}
		return str;
	}

	private static String getHead() {
		return "\r\n" + "ID     线程状态     最后一次cpuTime         cpuTime耗时     cpuTime耗时占比     最后一次userTime     userTime耗时     userTime耗时占比     \r\n";
	}
	
	private static long toM(long bytes) {
		// Decimal megabytes, truncated: 1,500,000 bytes gives 1.
		return bytes/1000/1000;
	}
	
	private static long toSecond(long nano) {
		// Truncated whole seconds: 11,900,000,000 ns gives 11.
		return nano/1000/1000/1000;
	}
	
	/* 计算耗时占间隔时长的百分比 */
	private static long getPre(long timeCost, long difference) {
		// Truncated percentage: 2,500,000,000 over 10,000,000,000 is 0.25, giving 25; a zero
		// difference yields infinity or NaN, which the cast turns into Long.MAX_VALUE or 0.
		double pre = (double) timeCost / difference;
		return (long) (pre * 100);	
	}
}
