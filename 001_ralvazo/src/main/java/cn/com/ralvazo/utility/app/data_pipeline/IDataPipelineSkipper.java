/*
 * Declares a boolean process-or-skip decision plus a hook for the skipped case, both reading the
 * shared DataPipelineContext.
 */
package cn.com.ralvazo.utility.app.data_pipeline;

public interface IDataPipelineSkipper<DaemonVo, RecordVo> {
	//判断当前数据是否需要处理
	boolean ifProcess(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
	//当跳过不处理数据时，记录跳过处理的数据
	void doSkippedRecord(DataPipelineContext<DaemonVo, RecordVo> context) throws Exception;
}
