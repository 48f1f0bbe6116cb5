/*
 * Runs a state-driven polling daemon whose steps are delegated to a pluggable retriever, filter,
 * skipper, processor and listener, which a subclass calls per batch and per record. The state
 * field is shared between the worker thread and outside callers: setSemaphore writes it and
 * notifies waiters, while continueProcess, waitMills and waitSemaphore read it under this object's
 * monitor. The retriever and processor are called without null checks, whereas a missing filter or
 * skipper lets every record through.
 */
package cn.com.ralvazo.utility.app.data_pipeline;

import cn.com.ralvazo.utility.app.globalparam.SysInitHelper;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.util.List;

public abstract class AbstractDataPipeLineDaemon<DaemonVo, RecordVo> {
	/**
	 * Upper bound of each single wait() call, so waiting threads recheck state at least once a
	 * second even without notifyAll.
	 */
	private static long WAIT_UNIT_MILLS = 1000;
	

	/**
	 * One minute: 1*60*1000 = 60000 ms.
	 */
	private static long DEFAULT_RETRY_INTERVAL = 1*60*1000;
	/***记录是否为调试状态*/
	public static boolean DEBUG_DATA_PIPE_DAEMON = false;

	private IDataPipelineRecordRetriever<DaemonVo, RecordVo> retriever;
	private IDataPipelineFilter<DaemonVo, RecordVo> filter;
	private IDataPipelineSkipper<DaemonVo, RecordVo> skipper;
	private IDataPipelineProcessor<DaemonVo, RecordVo> processor;
	private IDataPipelineListener<DaemonVo, RecordVo> listener;
	/**
	 * Null until the first setSemaphore call; waitSemaphore throws a RuntimeException while it is
	 * null.
	 */
	private EnumSeqDaemonState state =null;
	
	/***
	 * 若处理队列数长时间为0,则检查间隔时间
	 */
	protected long minWaitMills = WAIT_UNIT_MILLS;
	/***
	 * 若处理队列数长时间为0,则检查间隔时间
	 */
	protected long maxWaitMills = 5*60*1000;
	
	/***
	 * 当processor发生异常,转入error状态后的重试之间,单位毫秒
	 */
	protected long retryInterval = DEFAULT_RETRY_INTERVAL;
	private SysLogger logger = SysLogger.getLogger(AbstractDataPipeLineDaemon.class);
	/***
	 * 数据处理上下文
	 */
	protected DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext ;
	
	public void resetDataPipelineContext(DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		retriever.doResetContext(dataPipelineContext);
	}

	public List<RecordVo> retrieveSourceList(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		return retriever.doRetrieveSourceList(dataPipelineContext);
	}

	public boolean ifProcessRecordByFilter(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		if(null == filter) return true;
		return filter.ifProcess(dataPipelineContext);
	}

	public boolean ifProcessRecordBySkipper(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		if(null == skipper) return true;
		return skipper.ifProcess(dataPipelineContext);
	}

	public void preRecordProcess(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		processor.doPreProcess(dataPipelineContext);
	}
	public void process(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		processor.doProcess(dataPipelineContext);
	}

	public void postRecordProcess(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		processor.doPostProcess(dataPipelineContext);
	}

	/**
	 * Logs first, then forwards the exception to the listener when one is set.
	 */
	public void doOnException(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext,
			Throwable e) throws Exception {
		logger.error(e.getMessage(), e);
		if(null!=listener){
			listener.doOnExceptionProcess(dataPipelineContext, e);
		}
	}

	/**
	 * Empty hook called once per record before filtering; subclasses may override it.
	 */
	public void doIncRecord(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		
	}

	public void doOnChangeState(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext,EnumSeqDaemonState state, String desc)
			throws Exception {
		if(null!=listener){
			listener.doOnChangeStateProcess(dataPipelineContext, state, desc);
		}
	}

	public void doOnExit(DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext,Exception e) {
		logger.error(e.getMessage(), e);
		new SysInitHelper().exit(e, e.getMessage(), -1);
	}
	/**
	 * 对跳过的记录进行处理
	 * 
	 * @throws Exception
	 */
	public void doPostSkipRecordProcess(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		if(null == skipper)return;
		skipper.doSkippedRecord(dataPipelineContext);
	}
	/**
	 * 对被过滤掉的记录进行处理
	 * 
	 * @throws Exception
	 */
	public void doPostFilterRecordProcess(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		if(null == filter)return;
		filter.doFilteredRecord(dataPipelineContext);
	}
	/**
	 * Compares and assigns under the monitor but calls the listener outside it; setting the
	 * current state again triggers neither the listener nor notifyAll.
	 */
	public void setSemaphore(EnumSeqDaemonState newState, String string) throws Exception {
		boolean isChanged = false;
		synchronized (this) {
			if (newState!=state ) {
				state = newState;
				isChanged = true; // 仅限状态被改变时才需要notify所有线程.
			}
		}
		if(isChanged){
			doOnChangeState(dataPipelineContext,newState,string);
			
			synchronized (this) {
				// Cuts short any wait() in waitMills or the pause loop so the new state is seen at
				// once rather than after up to one second.
				notifyAll();// 通知其它线程.
			}
		}
	}

	public void postLoopProcess(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception {
		processor.doPostLoopProcess(dataPipelineContext);
	}
	/**
	 * 如果处于等待模式,则发送信号量唤醒
	 * @throws Exception
	 */
	public void wakeup() throws Exception{
		// Only a waitting daemon is moved to running; paused or errored daemons are left as they
		// are.
		boolean flag = false;
		synchronized (this) {
			if(state == EnumSeqDaemonState.waitting){
				flag = true;
			}
		}
		if(flag){
			setSemaphore(EnumSeqDaemonState.running, "");
		}
	}
	
	protected synchronized boolean  continueProcess() {
		// In debug mode the state is ignored and every call prints a warning line.
		if(DEBUG_DATA_PIPE_DAEMON){
			System.out.println("处于本地DataPineLine调试状态，不等待信号量，生产状态不应该看到此行代码!");
			return true;
		}else{
			return (EnumSeqDaemonState.running == state);
		}
	}
	
	private synchronized void waitMills(long minMills, long waitMills, boolean stopWaitIfRunning)
			throws InterruptedException {
		// Loops until waitMills have elapsed and the state is not pause, so a pause extends the
		// wait indefinitely; with stopWaitIfRunning, minMills 1000 and waitMills 300000, a wakeup
		// at 5 s ends the wait right after the notified wait() returns.
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < waitMills ||state==EnumSeqDaemonState.pause) {// 这里采用while确保wait方法退出后时间达到指定毫秒数.
			wait(WAIT_UNIT_MILLS);
			
			if(stopWaitIfRunning){
				// 若状态已变为running,且等待时间超过最小等待时间,则退出.
				if(state==EnumSeqDaemonState.running 
						&& ((System.currentTimeMillis() - start) >=minMills)){
					break;
				}
			}
		}
	}

	/***
	 * 根据当前状态等待信号量.
	 * @throws Exception
	 */
	protected synchronized void waitSemaphore() throws Exception {
		try {
			if (null == state) 
				throw new RuntimeException(getClass().toString()+" state is null!");
			
			if(DEBUG_DATA_PIPE_DAEMON){
				System.out.println("处于本地DataPineLine调试状态，不等待信号量，生产状态不应该看到此行代码!");
				return ;
			}
			if (state==EnumSeqDaemonState.error) {
				waitMills(retryInterval,retryInterval,false);
				// Assigned directly rather than through setSemaphore, so the listener is not told
				// of this change and no notifyAll is sent.
				state = EnumSeqDaemonState.running;
			} else if (state==EnumSeqDaemonState.running) {
				waitMills(minWaitMills,minWaitMills,false);
			} else if (state==EnumSeqDaemonState.waitting) {
				// Sleeps up to maxWaitMills, leaving early once a wakeup sets running and
				// minWaitMills have passed.
				waitMills(minWaitMills, maxWaitMills, true);
			} else if (state==EnumSeqDaemonState.pause) {
				// Only running releases this loop; setting waitting or error from pause keeps the
				// thread blocked.
				while (state!=EnumSeqDaemonState.running) {
					wait(WAIT_UNIT_MILLS);
				}
			} else {
				// 若出现未定义的状态,则抛出异常告警.
				throw new Exception("无效的线程等待状态:" + state);
			}
		} catch (InterruptedException e) {
			// Interruption is logged and swallowed, so the method returns as if the wait had
			// finished.
			logger.error(e.getMessage(),e);
		}
	}
	/***
	 * 当processor发生异常,转入error状态后的重试之间,单位毫秒
	 */
	public long getRetryInterval() {
		return retryInterval;
	}
	/***
	 * 若处理队列数长时间为0,则检查间隔时间
	 */
	public long getMaxWaitMills() {
		return maxWaitMills;
	}
	/***
	 * 若处理队列数长时间为0,则检查间隔时间
	 */
	public long getMinWaitMills() {
		return minWaitMills;
	}

	/***
	 * 指定主结构数据的获取器
	 */
	public IDataPipelineRecordRetriever<DaemonVo, RecordVo> getRetriever() {
		return retriever;
	}

	/***
	 * 指定主结构数据的获取器
	 */
	public void setRetriever(
			IDataPipelineRecordRetriever<DaemonVo, RecordVo> retriever) {
		this.retriever = retriever;
	}
	
	/***
	 * 指定主结构数据的过滤器
	 */
	public void setFilter(
			IDataPipelineFilter<DaemonVo, RecordVo> filter) {
		this.filter = filter;
	}
	/***
	 * 指定主结构数据的跳跃器
	 */
	public void setSkipper(
			IDataPipelineSkipper<DaemonVo, RecordVo> skipper) {
		this.skipper = skipper;
	}
	/***
	 * 主处理器
	 */
	public void setProcessor(
			IDataPipelineProcessor<DaemonVo, RecordVo> processor) {
		this.processor = processor;
	}

	/***
	 * 监听事件处理器
	 */
	public void setListener(
			IDataPipelineListener<DaemonVo, RecordVo> listener) {
		this.listener = listener;
	}
	
	public void setDataPipelineContext(
			DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) {
		// Listener callbacks from setSemaphore receive this context, so set it before the first
		// state change.
		this.dataPipelineContext = dataPipelineContext;
	}
}
