/*
 * Declares four callbacks, all taking the same generic DataPipelineContext typed by daemon and
 * record value types; any of them may throw a checked Exception to its caller.
 */
package cn.com.ralvazo.utility.app.data_pipeline;

public interface IDataPipelineProcessor<DaemonVo, RecordVo> {
	//处理前的预处理
	void doPreProcess(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
	//数据处理
	void doProcess(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
	//处理后的后处理，可用于回写处理数据
	void doPostProcess(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
	//循环结束后的处理
	void doPostLoopProcess(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
}
