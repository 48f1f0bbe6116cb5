/*
 * Declares how a pipeline gets records: a list of records, a long cursor position and a context
 * reset, each driven by the shared DataPipelineContext.
 */
package cn.com.ralvazo.utility.app.data_pipeline;

import java.util.List;

public interface IDataPipelineRecordRetriever<DaemonVo, RecordVo> {
	//检索待处理的record
	List<RecordVo> doRetrieveSourceList(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
	//获取处理的当前游标位置
	long getCurRecordId(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
	//用于重置context中的参数
	void doResetContext(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
}
