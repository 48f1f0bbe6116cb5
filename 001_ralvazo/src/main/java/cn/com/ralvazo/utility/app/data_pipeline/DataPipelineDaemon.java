/*
 * Runs the daemon's endless loop: wait if needed, mark running, reset the context, retrieve a
 * batch, and pass each record through filter, then skipper, then pre-process, process and
 * post-process, ending with postLoopProcess. A failure moves the daemon to error, informs the
 * listener and waits the retry interval; an empty batch moves it to waitting.
 */
package cn.com.ralvazo.utility.app.data_pipeline;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.util.List;

public class DataPipelineDaemon<DaemonVo, RecordVo> 
extends AbstractDataPipeLineDaemon<DaemonVo, RecordVo>
implements Runnable{
	private SysLogger logger = SysLogger.getLogger(DataPipelineDaemon.class);
	
	@Override
	public void run() {
		try {
			// Starting at 1 skips the wait on the first pass.
			int listSize = 1;
			while(true){
				// Waits when the last retrieval returned nothing or processing was stopped, so a busy
				// queue is drained without pauses.
				if(listSize <=0 || !continueProcess())waitSemaphore();
				setSemaphore(EnumSeqDaemonState.running, "开始运行！");
				try {
					resetDataPipelineContext(dataPipelineContext);
					List<RecordVo> sourceList = retrieveSourceList(dataPipelineContext);
					listSize = sourceList.size();
					dataPipelineContext.setSourceList(sourceList);
					// continueProcess is checked per record, so a change away from running
					// mid-batch stops the remaining records, yet postLoopProcess still runs.
					while (dataPipelineContext.next() && continueProcess()){
						doIncRecord(dataPipelineContext);
						if (ifProcessRecordByFilter(dataPipelineContext)) {
							if (ifProcessRecordBySkipper(dataPipelineContext)) {
								preRecordProcess(dataPipelineContext);
								process(dataPipelineContext);
								postRecordProcess(dataPipelineContext);
							}else{
								doPostSkipRecordProcess(dataPipelineContext);
							}
						}else{
							doPostFilterRecordProcess(dataPipelineContext);
						}
					}
					postLoopProcess(dataPipelineContext);
					Thread.yield();
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
					setSemaphore(EnumSeqDaemonState.error, Beans.convertUtil.exceptionToString(e));
					doOnException(dataPipelineContext,e);
					waitSemaphore();//当遇到错误时,等待重试间隔后再尝试.
				}
				Thread.yield();
				if(continueProcess() && dataPipelineContext.getSourceList().size() == 0){
					setSemaphore(EnumSeqDaemonState.waitting, "进入等待状态");
				}
			}
		} catch (Exception e) {
			// Reached only by exceptions thrown outside the inner try; the loop ends and the
			// thread finishes after errorAndNoExit.
			errorAndNoExit(e);
		}
	}
	
	public void errorAndNoExit(Throwable t){
		for(int i=0;i<10;i++){
			logger.error(t.getMessage(),t);
			System.out.println(t.getMessage());
			t.printStackTrace();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
