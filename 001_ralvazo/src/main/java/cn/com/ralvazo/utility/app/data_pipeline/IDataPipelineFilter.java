package cn.com.ralvazo.utility.app.data_pipeline;

/***
 * 该类处于主记录获取后,对主记录进行过滤的过滤器,若记录被过滤掉,不影响该任务下次执行.
 * 
 * @param <DaemonVo> 送入处理器的流程编排进程数据库实体
 * @param <RecordVo> 数据库中取出待处理的数据库数据
 */
public interface IDataPipelineFilter <DaemonVo, RecordVo>{
	/***
	 * 是否处理当前记录
	 * @param dataPipelineContext
	 * @return true为继续处理,反之,不继续处理
	 */
	boolean ifProcess(DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext)throws Exception;
	/**
	 * 对被过滤掉的记录进行处理
	 * @param dataPipelineContext
	 */
	void doFilteredRecord(DataPipelineContext<DaemonVo, RecordVo> dataPipelineContext) throws Exception;
}
