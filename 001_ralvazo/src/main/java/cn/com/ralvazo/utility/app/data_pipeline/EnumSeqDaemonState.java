package cn.com.ralvazo.utility.app.data_pipeline;

/***
 * 进程状态
 */
public enum EnumSeqDaemonState{
	/***
	 * 运行状态 
	 */
	running,
	/***
	 * 等待状态
	 */
	waitting,
	/***
	 * 进程暂停状态 
	 */
	pause,
	/***
	 * 错误状态 
	 */
	error
}
