package cn.com.ralvazo.utility.app.data_pipeline;

/**
 * 用于在数据处理进程数据处理时发生异常时进行处理.如完善日志,发送短信;或维护状态表
 * @param <DaemonVo> 送入处理器的流程编排进程数据库实体
 * @param <RecordVo> 数据库中取出待处理的数据库数据
 */
public interface IDataPipelineListener <DaemonVo, RecordVo>{
	/**
	 * 状态发生变更
	 * @param newState
	 * @param desc 
	 * @throws Exception
	 */
	void doOnChangeStateProcess(DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext, EnumSeqDaemonState newState, String desc) throws Exception;

	/**
	 * 异常时的处理过程
	 * @param dataPipelineContext
	 * @param t 出现的异常类
	 * @throws Exception
	 */
	void doOnExceptionProcess(DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext, Throwable t) throws Exception;
}
