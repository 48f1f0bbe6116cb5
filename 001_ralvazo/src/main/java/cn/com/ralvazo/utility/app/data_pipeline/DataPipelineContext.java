/*
 * Carries one daemon's record list and a cursor through a processing pass: setSourceList or reset
 * rewinds the cursor to -1, next advances it, and getCurSource reads the record under it.
 */
package cn.com.ralvazo.utility.app.data_pipeline;

import java.util.ArrayList;
import java.util.List;

/***
 * 数据处理过程上下文
 * @param <DaemonVo> 送入处理器的流程编排进程数据库实体
 * @param <RecordVo> 数据库中取出待处理的数据库数据
 */
public class DataPipelineContext<DaemonVo ,RecordVo>{
	/***
	 * 扫描进程
	 */
	private AbstractDataPipeLineDaemon<DaemonVo, RecordVo> dataPipeLineDaemon;
	/***
	 * 流程编排进程数据
	 */
	private DaemonVo daemonVo;
	/***
	 * 待处理的数据列表
	 */
	private List<RecordVo> sourceList = null ;
	/***
	 * 当前处理的记录的索引
	 */
	private int curIndex;

	public DaemonVo getDaemonVo() {
		return daemonVo;
	}

	public AbstractDataPipeLineDaemon<DaemonVo, RecordVo> getDataPipeLineDaemon() {
		return dataPipeLineDaemon;
	}

	public void setDataPipeLineDaemon(
			AbstractDataPipeLineDaemon<DaemonVo, RecordVo> dataPipeLineDaemon) {
		this.dataPipeLineDaemon = dataPipeLineDaemon;
	}

	public void setDaemonVo(DaemonVo daemonVo) {
		this.daemonVo = daemonVo;
	}
	
	public RecordVo getCurSource(){
		// Returns null before the first next() call, when curIndex is -1.
		if(curIndex >= 0)return this.sourceList.get(curIndex);
		return null;
	}
	public List<RecordVo> getSourceList() {
		return sourceList;
	}

	public void setSourceList(List<RecordVo> sourceList) {
		this.sourceList = sourceList;
		resetCurIndex();
	}
	/***
	 * 重置处理上下文
	 */
	public void reset() {
		sourceList = new ArrayList<RecordVo>();
		resetCurIndex();
	}
	
	private void resetCurIndex() {
		this.curIndex = -1;
	}
	
	public boolean hasNextSource(){
		// With three records, true while curIndex is -1, 0 or 1; an empty list gives -1 < -1,
		// false. A null list set through setSourceList makes this throw.
		return curIndex<sourceList.size()-1;
	}
	
	public boolean next(){
		if(hasNextSource()){
			curIndex++;
			return true;
		}
		return false;
	}
	
	public DataPipelineContext() {
		reset();
	}
}
